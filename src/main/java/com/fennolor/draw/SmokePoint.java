/*
 * Down-samples interleaved frames of 13 channels, by default from 500 to 250 per second, using one
 * Smoke per channel. The first frame ever seen seeds every resampler. Each call then feeds frames
 * in order and appends each channel's vout[0] whenever any channel produced output for that frame.
 * The returned array has the input's length, but only its first getSmokeCount values are filled.
 */
package com.fennolor.draw;

public class SmokePoint {
	private int[] resultArray = null;
	int inputCount = 0;
	private Smoke[] smokes = null;

	int samplerate = 500;
	int outputSampleRate = 250;
	int smokeCount = 0;
	private int inputDataLength = 0;

	public SmokePoint() {
		smokes = new Smoke[13];
		for (int i = 0; i < smokes.length; i++) {
			smokes[i] = new Smoke();
		}
	}

	/**
	 * Read only when the resamplers are seeded from the first frame, so it must be set before the
	 * first smokePoint call.
	 */
	public void setSmokeSampling(int sampleRate) {
		samplerate = sampleRate;
	}

	public int[] smokePoint(int[] recv) {
		int temp = 0;
		inputDataLength = recv.length;
		resultArray = new int[inputDataLength];
		// Values past the last whole frame of 13 are ignored.
		inputDataLength = inputDataLength / 13;

		smokeCount = 0;

		for (int i = 0; i < inputDataLength; i++) {
			if (inputCount == 0) {
				for (int j = 0; j < 13; j++) {
					smokes[j].ResampleInit(recv[i * 13 + j], samplerate,
							outputSampleRate);
				}
				inputCount = 1;
			}

			temp = 0;
			for (int j = 0; j < 13; j++) {
				temp += smokes[j].ResampleNextData(recv[i * 13 + j]);
			}

			if (temp > 0) {
				for (int j = 0; j < 13; j++) {
					resultArray[smokeCount] = smokes[j].vout[0];
					smokeCount++;
				}
			}
		}
		return resultArray;
	}
	
	public int getSmokeCount()
	{
		return smokeCount;
	}

}
