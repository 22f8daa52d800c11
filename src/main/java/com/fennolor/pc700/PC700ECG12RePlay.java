/*
 * Replays stored 12-lead ECG data. A worker thread drains Integer values from PC700FileOperation's
 * static replay queue in chunks and expands each chunk with SmoothControl.NineToThirteenData. It
 * then reports ECG12Data frames and detected heart rates through the file-operation callback. The
 * thread is stopped only through the static bStopReplay flag, and initECGConfig runs before the
 * thread so HRDetect is initialised first.
 */
package com.fennolor.pc700;

import android.content.Context;

import dalretra.BIECGDeviceInterface;
import dalretra.SmoothControl;

import com.fennolor.base.BaseThread;
import com.fennolor.filemanage.PC700FileOperation;

public class PC700ECG12RePlay {
	private static final String TAG = "frf";
	private int mBaseValue = 0;
	private int mAdValue = 0;
	private int mSampleRate = 0;
	private PC700FileOperation.IFileOperateCallBack mCallback;
	/**
	 * Static, so each new instance replaces the interface object used by all instances.
	 */
	private static BIECGDeviceInterface mBiInterface;
	private SmoothControl smoothControl = null;
	int avgCollectCount = 20;
	private ReplayThread replayThread;

	public PC700ECG12RePlay(Context context,
			PC700FileOperation.IFileOperateCallBack callback) {
		mCallback = callback;
		mBiInterface = BIECGDeviceInterface.getInterfaceObject(context);
		if (smoothControl == null)
			smoothControl = new SmoothControl();
	}

	private void startReplay() {
		initECGConfig();

		if (replayThread != null)
			Stop();

		replayThread = new ReplayThread();
		replayThread.start();
	}

	private class ReplayThread extends BaseThread {
		@Override
		public void run() {
			super.run();
			setName("replayECGData Thread");
			try {
				sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			while (!PC700FileOperation.bStopReplay) {
				try {
					int[] data = null;
					int size = PC700FileOperation.getReplayQueue().size();
					// A full chunk is avgCollectCount * 9 = 180 values. A shorter queue is drained
					// whole, and setting the stop flag makes this the last pass.
					if (size < (avgCollectCount * 9)) {
						data = new int[size];
						PC700FileOperation.bStopReplay = true;
					} else
						data = new int[avgCollectCount * 9];
					for (int i = 0; i < data.length; i++) {
						Integer t = PC700FileOperation.getReplayQueue().poll();
						// A null from poll makes the unboxing throw NullPointerException, which
						// the catch below logs before the loop retries.
						data[i] = t;
					}
					// Each sample becomes 13 values. The first 12 are copied as channels, and
					// leadData[index + 10] feeds heart-rate detection.
					int[] leadData = smoothControl.NineToThirteenData(data, mBaseValue);
					int ecgChannelCount = 12;
					// A 260-value result gives 20 entries; a tail shorter than 13 is dropped by
					// integer division.
					int sampleCount = leadData.length / 13;// 除以13代表数据中心导联数，参见回调函数

					ECG12Config.ECG12Data[] ecgData = new ECG12Config.ECG12Data[sampleCount];
					long now = System.currentTimeMillis();
					for (int i = 0; i < sampleCount && !PC700FileOperation.bStopReplay; i++) {
						int index = 13 * i;
						int heartRate = mBiInterface.HRDetect(leadData[index + 10]);
						if (heartRate > 0) {
							mCallback.ECG12_HeartRateReplay(heartRate);
						}
						ecgData[i] = new ECG12Config.ECG12Data();
						for (int j = 0; j < ecgChannelCount; j++) {
							ecgData[i].buf[j] = leadData[index + j];
						}
					}
					// 处理完一帧立即上传显示
					mCallback.ECG12_ReplayData(ecgData, mBaseValue);

					// The pacing sleep applies only when building and reporting the frame took
					// under 2 ms.
					if ((System.currentTimeMillis() - now) < 2) {
						sleep(38);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (PC700FileOperation.getReplayQueue() != null) {
				PC700FileOperation.getReplayQueue().clear();
			}
		}
	}

	private void initECGConfig() {
		ECG12Config ecgConfig = new ECG12Config();
		ecgConfig.ADValue = 262;
		ecgConfig.BaseValue = 32768;
		ecgConfig.OneSamplingByte = 16;
		ecgConfig.SampleRate = 500;
		ecgConfig.ChannelNum = 9;
		mBaseValue = ecgConfig.BaseValue;
		mAdValue = ecgConfig.ADValue;
		mSampleRate = ecgConfig.SampleRate;
		// HRDetect is set up with rate 500 and AD value 262 before any sample reaches it.
		mBiInterface.HRDetectInit(mSampleRate, mAdValue);
		mCallback.ECG12_ReplayConfig(ecgConfig);
	}

	public void Start() {
		startReplay();
	}

	public void Stop() {
		// Only sets the shared flag and drops the reference; the thread is not joined.
		PC700FileOperation.bStopReplay = true;
		replayThread = null;
	}

}
