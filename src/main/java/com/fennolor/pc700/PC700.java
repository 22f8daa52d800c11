/*
 * Owns the serial link to the device and the workers around it. Start opens /dev/ttyMT1 at 460800
 * baud, runs a Receive and an AnalyseData thread, creates the SendCMDThread, then wakes the device
 * and queries its version and battery. Stop tears all of this down, and Start can run again
 * afterwards. A 12-lead ECG measurement swaps the serial side for a PC700ECG12Thread and swaps it
 * back when the measurement stops.
 */
package com.fennolor.pc700;

import android.content.Context;
import android.serialport.SerialPort;

import com.fennolor.base.InputStreamReader;
import com.fennolor.base.Ireader;
import com.fennolor.base.Isender;
import com.fennolor.base.OutputStreamSender;
import com.fennolor.base.Receive;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Arrays;

public class PC700 {

	private SerialPort mSerialPort;
	private Ireader mReader;
	private Isender mSender;
	private Receive mRecvTh;
	private AnalyseData mAnalyseTh;
	private SendCMDThread mSendTh;
	private IPC700CallBack mCallBack;
	private PC700ECG12Thread mEcg12Thread;
	private String mVersionCode = "1.2";
	private String mUpdeMessage = "增加蓝牙尿液分析仪";

	private static Context mContext;
	private static PC700 mPC700;

	/**
	 * Singleton: the context and package name are refreshed on every call, but the callback is
	 * kept only from the first call.
	 */
	public static PC700 getInstance(Context context, IPC700CallBack callback)
			throws InvalidParameterException, SecurityException, IOException {
		mContext = context;
		AnalyseData.setPkName(context.getPackageName());
		if (mPC700 == null) {
			mPC700 = new PC700(callback);
		}
		return mPC700;
	}

	private PC700(IPC700CallBack callback) {
		mCallBack = callback;
	}

	private void initSerialPort() throws InvalidParameterException,
			SecurityException, IOException {
		// The port is opened only when none is held, but new reader and sender wrappers are made
		// on every call.
		if (mSerialPort == null)
			mSerialPort = new SerialPort(new File("/dev/ttyMT1"), 460800);
		mReader = new InputStreamReader(mSerialPort.getInputStream());
		mSender = new OutputStreamSender(mSerialPort.getOutputStream());
	}

	public void Start() throws InvalidParameterException, SecurityException,
			IOException {
		initSerialPort();
		if (mRecvTh != null) {
			mRecvTh.Stop();
			mRecvTh = null;
		}
		mRecvTh = new Receive(mReader, mCallBack);
		mRecvTh.start();
		// mSendTh must exist before wakeUp, which uses it for the handshake, and before the
		// version and battery queries.
		mSendTh = new SendCMDThread(mSender);
		if (mAnalyseTh != null) {
			mAnalyseTh.Stop();
			mAnalyseTh = null;
		}
		mAnalyseTh = new AnalyseData(mCallBack);
		mAnalyseTh.setName("analyse thread");
		mAnalyseTh.start();

		wakeUp();
		mSendTh.queryVersion();
		mSendTh.queryBattery();
	}

	public void Stop() {
		// Streams and port are closed before the threads are stopped; mSendTh is only dropped, so
		// getSendCMDThread returns null until Start runs again.
		if (mSender != null) {
			mSender.close();
			mSender = null;
		}

		if (mReader != null) {
			mReader.close();
			mReader = null;
		}

		if (mSerialPort != null) {
			mSerialPort.close();
			mSerialPort = null;
		}

		if (mAnalyseTh != null) {
			mAnalyseTh.Stop();
			mAnalyseTh = null;
		}

		mSendTh = null;

		if (mRecvTh != null) {
			mRecvTh.Stop();
			mRecvTh.interrupt();
			mRecvTh = null;
		}
		System.gc();
	}

	public void Pause() {
		if (mRecvTh != null) {
			mRecvTh.Pause();
		}
		if (mAnalyseTh != null) {
			mAnalyseTh.Pause();
		}
	}

	public void Continue() {
		if (mRecvTh != null) {
			mRecvTh.Continue();
		}
		if (mAnalyseTh != null) {
			mAnalyseTh.Continue();
		}
	}

	public SendCMDThread getSendCMDThread() {
		return mSendTh;
	}

	public void startECG12Measure() {
		// The start command goes out before Stop, because Stop nulls mSendTh and closes the port.
		if (mSendTh != null)
			mSendTh.ecg12_StartMeasure();

		Stop();

		if (mEcg12Thread != null) {
			mEcg12Thread.Stop();
			mEcg12Thread = null;
		}
		mEcg12Thread = new PC700ECG12Thread(mContext, mCallBack);
		mEcg12Thread.Start();
	}

	public void stopECG12Measure() throws InvalidParameterException,
			SecurityException, IOException {
		if (mEcg12Thread != null) {
			mEcg12Thread.Stop();
			mEcg12Thread = null;
		}

		if (mCallBack != null)
			mCallBack.ECG12_StopMeasure();

		// Start reopens the port and builds a new mSendTh, which carries the stop command; if
		// Start throws, that command is not sent.
		Start();
		if (mSendTh != null)
			mSendTh.ecg12_StopMeasure();
		System.gc();
	}
	
	public SerialPort getSerialPort(){
		return mSerialPort;
	}

	/**
	 * 唤醒设备
	 */
	public void wakeUp() {
		try {
			// Writes 80 zero bytes straight to the port, bypassing mSender, then blocks the caller
			// for 600 ms before the handshake.
			byte[] wakeup = new byte[80];
			Arrays.fill(wakeup, (byte) 0x00);
			if (mSerialPort != null)
				mSerialPort.getOutputStream().write(wakeup);
			Thread.sleep(600);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		if (mSendTh != null)
			mSendTh.sendHandShakePackage();

	}

	/**
	 * 休眠
	 */
	public void sleep() {
		if (mSendTh != null)
			mSendTh.sendSleepMachine();
	}

	public String getVersionInfo() {
		return "VersionCode=" + mVersionCode + "\nUpdaeMessage:" + mUpdeMessage;
	}

}
