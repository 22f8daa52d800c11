/*
 * Serializable settings record holding a channel string and count, bytes per sample, base and AD
 * values, sample rate and SN, plus a nested twelve-int holder; toString prints every field.
 */
package com.fennolor.pc700;

import java.io.Serializable;

public class ECG12Config implements Serializable{
	private static final long serialVersionUID = -7096263111582960794L;
	public String ChannelE = null;
	public int ChannelNum = 0;
	public int OneSamplingByte;
	
	public int BaseValue;
	public int ADValue;
	public int SampleRate;
	
	public String SN = null;

	@Override
	public String toString() {
		return "ECG12Config [ADValue=" + ADValue + ", BaseValue=" + BaseValue
				+ ", ChannelE=" + ChannelE + ", ChannelNum=" + ChannelNum
				+ ", OneSamplingByte=" + OneSamplingByte + ", SampleRate="
				+ SampleRate + ", SN=" + SN + "]";
	}
	
	public static class ECG12Data{
		/**
		 * Always twelve slots, whatever ChannelNum holds.
		 */
		public int[] buf = new int[12];
	}
}
