/*
 * Wraps ECG device access behind one shared instance. Device commands, callbacks and the reading
 * thread all go to the object returned by DeviceConnection.getInstance(), while heart-rate
 * detection runs on this object's own EcgAnalyzer. Callers get the object with getInterfaceObject,
 * register the data callback, open the device and then call startGetData to launch the
 * connection's read task. HRDetectInit zeroes the analyzer's RR history, counters and thresholds,
 * so detection started after it begins from empty history.
 */
package dalretra;

import android.content.Context;
import android.hardware.usb.UsbManager;

/**
 * 心电数据获取接口 使用此类前，先使用setCallBack()函数设置回调函数，
 * 当接收到心电、终端返回的数据、设备信息以及相关消息通知后会调用回调函数。
 */
public class BIECGDeviceInterface {
	/**
	 * 安卓设备选择USB串口设备后，需要发送给广播此消息，内容包括USB串口通信参数
	 */
	public static final String ACTION_USBSERIAL_OPENED = "action_UsbSerialport_Opend";
	/**
	 * BI程序通知外部程序采集的数据无法按时向FIFO写入，导致采集数据丢失
	 */
	public static final String ACTION_DATA_MISS = "ACTION_DATA_MISS";
	/**
	 * 画图
	 */
	public final static String ACTION_DRAW = "ACTION_DRAW";
	/**
	 * 设备脱机（与设备的连接中断）
	 */
	public final static String ACTION_DEVICE_OFFLINE = "ACTION_DEVICE_OFFLINE";
	/**
	 * 终端返回的数据解析失败
	 */
	public final static String ACTION_PARSE_ERROR = "ACTION_PARSE_ERROR";

	/**
	 * Reuses the platform USB attach and detach broadcast actions, so receivers can filter on them
	 * through this class.
	 */
	public final static String ACTION_USB_DEVICE_ATTACHED = UsbManager.ACTION_USB_DEVICE_ATTACHED;

	public final static String ACTION_USB_DEVICE_DETACHED = UsbManager.ACTION_USB_DEVICE_DETACHED;

	public final static String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

	public final static String ACTION_RECORD_INFO = "com.bi.www.getSN";// 请求获取机身上记录的信息的广播

	public final static String ACTION_RECORD_PAUSE = "com.bi.www.stop.answer";// 暂停回复广播
	/**
	 * 通道关闭后发出的消息
	 */
	public final static String ACTION_DEVICE_CLOSE = "MESSAGE_DEVICE_CLOSE";

	/**
	 * Obtained from DeviceConnection.getInstance(); the callbacks and context set through this
	 * class are written into that object.
	 */
	private DeviceConnection deviceController = null;
	private EcgAnalyzer heartRateDetector = null;
	private int adValue;
	private int sampleRate;
	private int spareCounter;
	int heartRate = 0;
	/**
	 * Created lazily by getInterfaceObject; it is public, so it can also be read or replaced
	 * directly.
	 */
	public static BIECGDeviceInterface biInterface;

	private BIECGDeviceInterface(Context context) {
		deviceController = DeviceConnection.getInstance();
		deviceController.context = context;
		heartRateDetector = new EcgAnalyzer();
	}

	/** 获取接口对象 **/
	public static BIECGDeviceInterface getInterfaceObject(Context context) {
		// Only the first call builds the object; later calls return it unchanged and do not use
		// their context argument.
		if (biInterface == null)
			biInterface = new BIECGDeviceInterface(context);
		return biInterface;
	}

	/**
	 * 设置回调接口
	 */
	public void setCallBack(IGetDataCallBack dataCallback) {
		deviceController.dataCallBack = dataCallback;
	}

	public void setInfoCallBack(IGetInfoCallBack infoCallBack) {
		deviceController.infoCallBack = infoCallBack;
	}

	/**
	 * 打开心电通道并且开启数据转换，开启数据接收线程前需要先设置通信连接
	 * 
	 * @param deviceType
	 *            设备待机标识
	 * @param sendCMDType
	 *            开机发送指令类型
	 * @param openWay
	 *            开机方式 = 0（心电内接通道）| 1（加速传感器）|
	 */
	public void opentDevice(String deviceType, DeviceType sendCMDType,
			int openWay) {
		deviceController.connect(deviceType,sendCMDType,openWay);
	}

	/**
	 * 转换数据
	 * 
	 * @param isTimeCMD
	 *            是否发送对时指令
	 */
	public void TranslateData(boolean isTimeCMD) {
		deviceController.sendStopCommand(isTimeCMD);
	}

	/**
	 * 清除缓存
	 */
	public void ClearBuffer() {
		deviceController.clearBuffers();
	}

	/**
	 * 关闭数据获取通道
	 */
	public void CloseDevice() {
		deviceController.disconnect();
	}

	/**
	 * 获取读写锁的状态
	 */
	public boolean isBLUETOOTH_STATE() {
		return deviceController.isReady();
	}
	/**
	 * 设置读写锁的控制状态
	 */
	public void setBLUETOOTH_STATE(boolean ready) {
		deviceController.setReady(ready);
	}

	public void getRecordInfoCMD() {
		deviceController.sendCommandD();
	}
	/**
	 * 对心电数据进行QRS检测，返回检测结果
	 * 
	 * @param ecgSample
	 *            心电数据样本
	 * @return 检测结果
	 */
	public int Detect(int ecgSample) {
		return heartRateDetector.computeHeartRate(ecgSample);
	}

	/**
	 * 对心电数据进行QRS检测，返回当前心率数值
	 * 
	 * @param ecgSample
	 *            心电数据样本
	 * @return 计算出的心率数值
	 */
	public int HRDetect(int ecgSample) {
		// Reset on every call, so the result is 0 unless this sample makes computeHeartRate return
		// a positive value, in which case the analyzer's current pulse rate is returned.
		heartRate = 0;
		int length = heartRateDetector.computeHeartRate(ecgSample);
		if (length > 0) {
			heartRate = heartRateDetector.m_pulseRate;
		}
		return heartRate;
	}

	/**
	 * 初始化心率检测
	 * 
	 * @param sampleRate
	 *            采样率（心率检测重采样的输入采样率，调用方传 SampleRate）
	 * @param adValue
	 *            AD值（幅度窗口，调用方传 ADValue）
	 */

	public void HRDetectInit(int sampleRate, int adValue) {
		this.sampleRate = sampleRate;
		this.adValue = adValue;
		int i;
		heartRateDetector.processSample(0, 1);
		// Clears m_historySize entries of each of the three RR arrays, so each array must hold at
		// least that many elements.
		for (i = 0; i < heartRateDetector.m_historySize; ++i) {
			heartRateDetector.m_rrHistory[i] = 0;
			heartRateDetector.m_rrChange[i] = 0;
			heartRateDetector.m_rrClass[i] = 0;
		}
		heartRateDetector.m_rrCount = 0;
		heartRateDetector.m_rateBpm = 0;
		heartRateDetector.m_avgInterval = 0;
		heartRateDetector.m_pulseRate = 0;
		heartRateDetector.m_shortAvg = 0;
		// The input rate is taken straight from the argument with no range check, so 0 or a
		// negative rate is passed on as it is.
		heartRateDetector.m_inputRate = sampleRate;
		heartRateDetector.m_index = 0;
		// Half the AD value (second argument), at least 2. At 262: limit 131, learnMax 26, threshold 13.
		heartRateDetector.m_peakLimit = adValue / 2;
		if (heartRateDetector.m_peakLimit < 2)
			heartRateDetector.m_peakLimit = 2;
		heartRateDetector.m_learnMax = adValue / 10;
		if (heartRateDetector.m_learnMax < 2)
			heartRateDetector.m_learnMax = 2;
		heartRateDetector.m_threshold = heartRateDetector.m_learnMax >> 1;
		if (heartRateDetector.m_threshold < 2)
			heartRateDetector.m_threshold = 2;
	}

	/**
	 * 设置平均心率间隔
	 * 
	 * @param value
	 *            进行几次心率平均
	 */
	public void setAvgHRBeatNum(int value) {
		// Zero or negative counts are ignored, and the previous averaging count stays in effect.
		if (value > 0)
			heartRateDetector.m_avgCount = value;
	}

	/**
	 * 请求获取机身完整的记录数据
	 */
	public void requestRecodInfoCmd() {
		deviceController.sendCommandA();
	}

	/**
	 * 打印Info级别的类文字描述
	 * 
	 * @param tag
	 *            类文字描述
	 * @param msg
	 *            要打印的信息
	 */
	public void LogI(String tag, String msg) {
		LogUtil.info(tag, msg);
	}

	/**
	 * 打印Warning级别的类文字描述
	 * 
	 * @param tag
	 *            类文字描述
	 * @param msg
	 *            要打印的信息
	 */
	public void LogW(String tag, String msg) {
		LogUtil.warn(tag, msg);
	}

	/**
	 * 打印Error级别的类文字描述
	 * 
	 * @param tag
	 *            类文字描述
	 * @param msg
	 *            要打印的信息
	 */
	public void LogE(String tag, String msg) {
		LogUtil.error(tag, msg);
	}

	/**
	 * 打印Debug级别的类文字描述
	 * 
	 * @param tag
	 *            类文字描述
	 * @param msg
	 *            要打印的信息
	 */
	public void LogD(String tag, String msg) {
		LogUtil.debug(tag, msg);
	}

	/**
	 * 日志控制
	 * 
	 * @param logManager
	 *            未被使用
	 */
	public void LogManage(boolean logManager) {
		LogUtil.manage();
	}

	/**
	 * 开始回调函数的数据上传
	 */
	public void startGetData() {
		// Does nothing when the connection has no executor. Otherwise the static running flag is
		// set before the read task is submitted, and the executor is shut down right after this
		// single submission.
		if (deviceController.executor != null) {
			DeviceConnection.running = true;
			Runnable r = deviceController.readTask;
			// The Thread is handed to the executor as a Runnable, so its run() forwards to
			// readTask on whichever thread the executor uses.
			Thread t = new Thread(r, "PCsocketThread");
			deviceController.executor.execute(t);
			deviceController.executor.shutdown();
		}
	}
}
