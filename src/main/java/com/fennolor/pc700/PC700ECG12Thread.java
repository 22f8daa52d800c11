/*
 * Runs a 12-lead ECG capture over a serial device interface and reports its results to an
 * IPC700CallBack. Start opens the device and launches a countdown thread that waits for the device
 * and then requests its info and data. GetDeviceInfo sets up the smoothing filter and heart-rate
 * detector. Once an "ACTION_DRAW" broadcast sets TimmerInit, each raw buffer reaching
 * GetDataCallBack is smoothed, expanded to 13-int frames and split by getECGData into lead
 * samples, heart rate, saturation and lead-off reports. The interface, filter, filter settings and
 * both sample vectors are static and shared by all instances, and Stop releases them so later data
 * callbacks return early.
 */
package com.fennolor.pc700;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import dalretra.BIECGDeviceInterface;
import dalretra.DeviceInfoEntity;
import dalretra.DeviceType;
import dalretra.ICollectDataInterface;
import dalretra.IGetDataCallBack;
import dalretra.IGetInfoCallBack;
import dalretra.SmoothControl;

import com.fennolor.filemanage.PC700FileOperation;

import java.util.Vector;

/**
 * com.fennolor.pc700 PC700ECG线程
 */
public class PC700ECG12Thread implements IGetDataCallBack, IGetInfoCallBack,
        ICollectDataInterface {

    /**
     * When another class sets this non-null, getECGData appends a copy of every buffer's frames to
     * it; while it is null, no copy is made.
     */
    public static Vector<ECG12Config.ECG12Data[]> mArrayECG12;
    private MyBroadCastReceiver mReceiver;
    private IntentFilter mIntentFilter;
    private boolean bRegister = false;
    /**
     * Shared by all instances; the static setTranslateData reaches the device through it, so it
     * must be null-checked there.
     */
    private static BIECGDeviceInterface mBiInterface;
    private static final String TAG = "sdk";
    private int mBaseValue = 0;
    private int mADValue = 0;
    private IPC700CallBack mCallback;
    /**
     * Counts the 1.5 s waits in startTimmer; after three, the thread gives up without requesting
     * data. Start and Stop reset it to 0.
     */
    private static int mTimeout = 0;
    /**
     * Static so that the static setFilterParam can re-initialise the filter with the rate last
     * reported in GetDeviceInfo.
     */
    private static int mSampleRate = 0;
    private boolean bGetDeviceInfo;
    private Context mContext;
    /**
     * Filled through CollectDataClallBack while PC700FileOperation.bStopSave is false, and emptied
     * by Stop.
     */
    public static Vector<int[]> mEcgVec = new Vector<int[]>();

    int byLength = 0;
    StringBuffer stringBuffer = new StringBuffer();
    private static SmoothControl smoothControl = null;
    /**
     * Gate for GetDataCallBack, set only by an "ACTION_DRAW" broadcast; Stop does not clear it.
     */
    public boolean TimmerInit = false;
    // [SMOOTH FILTER ] filter param
    private static boolean smoothDouble = true;
    /**
     * Holds the most recent smoothed and expanded buffer, 13 ints per frame.
     */
    private int[] dataInt = null;

    /**
     * Default filter settings, kept in static fields so that values passed to setFilterParam
     * before device info arrives are the ones GetDeviceInfo applies.
     */
    private static int mSmoothL = 30;
    private static float mSmoothP = 50;
    private static boolean mLSmooth = true;
    private static boolean mHSmooth = true;
    private static int mflag = 0;
    private static double mder_val = 300000.0;
    private static int mts = 30;
    private static int mrecover_ts = 5000;
    private static float mreset_freq = 0.667f;
    /**
     * Per-lead lead-off labels for the latest frame, each either empty or the lead name with a
     * trailing comma.
     */
    String strLA, strLL, strRA, strV1, strV2, strV3, strV4, strV5, strV6, strEnd = "", strRL = "";
    StringBuffer sleadFallBuffer = new StringBuffer();
    /**
     * Lead-off state of the latest frame, indexed by status bit: 0 V3, 1 V4, 2 V5, 3 V1, 4 V6, 5
     * LA, 6 LL, 7 V2, 8 RA, 9 RL.
     */
    byte[] mFallMark = new byte[10];

    /**
     * @Description PC700ECG线程构造函数
     */

    public PC700ECG12Thread(Context context, IPC700CallBack cb) {
        this.mContext = context;
        mCallback = cb;
        mReceiver = new MyBroadCastReceiver();

        // bRegister is a new instance field and is false here, so every construction registers the
        // receiver; Stop unregisters it and Start registers it again.
        if (!bRegister) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MESSAGE_DEVICE_CLOSE");
            intentFilter.addAction("action_UsbSerialport_Opend");
            intentFilter.addAction("com.bi.www.stop.answer"); // 停止发送命令反馈
            intentFilter.addAction("ACTION_DRAW"); // 绘图
            intentFilter.addAction("com.bi.www.isBI");
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, intentFilter);
            mIntentFilter = intentFilter;
            bRegister = true;
        }
        // Static and shared by all instances; Stop sets it to null, which setTranslateData checks
        // for, and Start takes it again.
        mBiInterface = BIECGDeviceInterface.getInterfaceObject(context);
    }

    /**
     * @Description 开始测量
     */
    private void startGetECG12Data() {
        // Opens the gate in GetDataCallBack; buffers that arrive before this are dropped.
        TimmerInit = true;
        mCallback.ECG12_StartMeasure();
    }

    /**
     * @Description 广播接收者
     */
    public class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Of the five registered actions, only "ACTION_DRAW" changes anything here.
            if (action.equals("ACTION_DRAW")) {
                startGetECG12Data();
            }else if (action.equals("action_UsbSerialport_Opend")) {

            }
        }
    }
    /**
     * @Description 开启服务
     */
    public void Start() {
        bGetDeviceInfo = false;
        mTimeout = 0;
        // Stop lets the receiver and the shared interface go, so a Start after Stop takes them
        // again.
        if (!bRegister) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiver, mIntentFilter);
            bRegister = true;
        }
        mBiInterface = BIECGDeviceInterface.getInterfaceObject(mContext);
        mBiInterface.setCallBack(this);
        mBiInterface.setInfoCallBack(this);
        // Fixed port path, device type and baud rate; the data and info callbacks set just above
        // must be in place before the device starts delivering.
        mBiInterface.opentDevice("/dev/ttyMT1", DeviceType.UsbSerialPort, 460800);
        if(smoothControl == null) {
            smoothControl = new SmoothControl();
        }
        // The timer thread runs the countdown and the device wait off the caller's thread, so
        // Start returns at once.
        new Thread(new startTimmer()).start();
    }
    /**
     * @Description 开始计时
     */
    class startTimmer implements Runnable {
        @Override
        public void run() {
            // Reports 3, 2, 1, 0 to the callback, one second apart, before any data is requested.
            for(int i = 3;i >= 0;i--){
                try {
                    Thread.sleep(1000);
                    mCallback.ECG12_PrepareMeasure(i);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Leaves the loop as soon as a non-null interface reports isBLUETOOTH_STATE false. A
            // null interface counts as not ready, so the loop retries until the limit.
            do {
                if ((mBiInterface != null) && (!mBiInterface.isBLUETOOTH_STATE()))
                    break;
                try {
                    // mTimeout rises before the sleep, so an interrupted sleep still counts toward
                    // the limit of three waits.
                    if( mTimeout < 3 ){ // 尝试连接串口
                        mTimeout++;
                        Thread.sleep(1500);
                    }else{
                        return;
                    }

                } catch (InterruptedException e){
                    e.printStackTrace();
                }
            } while (true);
            // Device info is requested before streaming starts; GetDataCallBack drops buffers
            // until GetDeviceInfo has set bGetDeviceInfo.
            mBiInterface.requestRecodInfoCmd();
            mBiInterface.startGetData();
        }
    }

    /**
     * @param dataBuf
     * @param flagArray param
     * @Description flag位排列：从左到右III、V1、V5、V4、V3、V2、II、I、V6、
     */
    private void getECGData(int[] dataBuf, int[] flagArray) {

        // Runs over every frame first, so mFallMark holds the lead-off state of the last frame
        // when the saturation loop below checks it.
        checkLeadfall(dataBuf);

        int dataLen = 0;
        if (dataBuf != null) {
            dataLen = dataBuf.length;
        } else {
            return;
        }
        // Each frame is 12 lead samples plus one status word; leftover ints past the last whole
        // frame are ignored. For example, 27 ints give 2 frames.
        int byLength = dataLen / 13;
        ECG12Config.ECG12Data[] ecgDatas = new ECG12Config.ECG12Data[byLength];
        ECG12Config.ECG12Data[] ecgDatasToCSV = null;
        if (mArrayECG12 != null) {
            ecgDatasToCSV = new ECG12Config.ECG12Data[byLength];
        }
        int j = 0;
        while (j < byLength) {
            // The sample at offset 10 of each frame feeds the heart-rate detector; only positive
            // results are reported.
            int heart = mBiInterface.HRDetect(dataBuf[j * 13 + 10]);
            if (heart > 0) {
                mCallback.ECG12_GetHeartRate(heart);
            }

            stringBuffer.delete(0, stringBuffer.length());
            if (flagArray != null) {
                boolean bTrue = false;
                // Shifting left by 23 moves flag bit 8 into the sign bit, so a negative value
                // means that bit was set. Each later shift by one tests the next lower bit, down
                // to bit 0. For example, 0x100 becomes 0x80000000 and reports III. The entries of
                // flagArray are overwritten in place.
                flagArray[j] = flagArray[j] << 23;
                if (flagArray[j] < 0) {
                    stringBuffer.append("III,");
                    bTrue = true;
                }
                flagArray[j] = flagArray[j] << 1;
                if (flagArray[j] < 0) {
                    if (mFallMark[3] != 0x01) {
                        stringBuffer.append("v1,");
                        bTrue = true;
                    }
                }
                flagArray[j] = flagArray[j] << 1;
                if (flagArray[j] < 0) {
                    if (mFallMark[2] != 0x01) {
                        stringBuffer.append("v5,");
                        bTrue = true;
                    }
                }
                flagArray[j] = flagArray[j] << 1;
                if (flagArray[j] < 0) {
                    if (mFallMark[1] != 0x01) {
                        stringBuffer.append("v4,");
                        bTrue = true;
                    }
                }
                flagArray[j] = flagArray[j] << 1;
                if (flagArray[j] < 0) {
                    if (mFallMark[0] != 0x01) {
                        stringBuffer.append("v3,");
                        bTrue = true;
                    }
                }
                flagArray[j] = flagArray[j] << 1;
                if (flagArray[j] < 0) {
                    if (mFallMark[7] != 0x01) {
                        stringBuffer.append("v2,");
                        bTrue = true;
                    }
                }
                flagArray[j] = flagArray[j] << 1;
                if (flagArray[j] < 0) {
                    if (mFallMark[8] != 0x01) {
                        stringBuffer.append("II,");
                        bTrue = true;
                    }
                }
                flagArray[j] = flagArray[j] << 1;
                if (flagArray[j] < 0) {
                    if (mFallMark[5] != 0x01) {
                        stringBuffer.append("I,");
                        bTrue = true;
                    }
                }
                flagArray[j] = flagArray[j] << 1;
                if (flagArray[j] < 0) {
                    if (mFallMark[4] != 0x01) {
                        stringBuffer.append("v6");
                        bTrue = true;
                    }
                }
                // The suffix is added only if at least one lead was listed. Otherwise the callback
                // still receives an empty string for that frame.
                if(bTrue){
                    stringBuffer.append("饱和");
                }
                mCallback.ECG12_GetSaturation(stringBuffer.toString());
            }

            if (mArrayECG12 != null) {
                ecgDatasToCSV[j] = new ECG12Config.ECG12Data();
            }
            ecgDatas[j] = new ECG12Config.ECG12Data();
            // Only offsets 0 to 11 are copied; the status word at offset 12 is consumed by
            // checkLeadfall alone.
            for (int i = 0; i < 12; i++) {
                ecgDatas[j].buf[i] = dataBuf[j * 13 + i];
                if (mArrayECG12 != null) {
                    ecgDatasToCSV[j].buf[i] = dataBuf[j * 13 + i];
                }
            }
            j++;
        }

        // One array per incoming buffer is appended, so each vector entry holds byLength frames.
        if (mArrayECG12 != null) {
            mArrayECG12.add(ecgDatasToCSV);
        }
        mCallback.ECG12_GetData(ecgDatas, mBaseValue);
    }

    /**
     * @Description 停止服务
     */
    public void Stop() {
        // Clearing bRegister lets the next Start register the same receiver again.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiver);
        bRegister = false;
        if (mEcgVec != null && mEcgVec.size() > 0) {
            mEcgVec.clear();
        }
        // The device is told to stop sending and its buffer is flushed before it is closed and the
        // shared reference is dropped.
        mBiInterface.TranslateData(false);
        mBiInterface.ClearBuffer();
        mBiInterface.CloseDevice();
        // With the interface and filter set to null and bGetDeviceInfo false, data callbacks that
        // arrive late return at the first check.
        mBiInterface = null;
        mTimeout = 0;
        smoothControl = null;
        bGetDeviceInfo = false;
        System.gc();
    }

    private void setEcgData(int[] ecgData) {
        // Samples are stored only while saving is active and the shared vector exists.
        if (!PC700FileOperation.bStopSave) {
            if (mEcgVec != null)
                mEcgVec.add(ecgData);
        }
    }

    @Override
    public void GetDeviceInfo(DeviceInfoEntity info) {
        // Device fields arrive as strings and are parsed with Integer.valueOf, which throws
        // NumberFormatException on text that is not a number.
        mADValue = Integer.valueOf(info.getaDValue());
        mSampleRate = Integer.valueOf(info.getSampleRate());

        ECG12Config conf = new ECG12Config();
        // Integer division; for example, an AD value of 6400 gives 100. The heart-rate detector
        // below receives the same divided value.
        conf.ADValue = mADValue / 64;
        conf.ChannelE = info.getChannelMark();
        conf.OneSamplingByte = Integer.valueOf(info.getaDDataBite());
        conf.SampleRate = mSampleRate;
        conf.ChannelNum = Integer.valueOf(info.getChannelNum());
        conf.SN = info.getSn();
        mBaseValue = Integer.valueOf(info.getBaseValue());
        conf.BaseValue = mBaseValue;
        mCallback.ECG12_GetECGConfig(conf);

        // Start normally creates the filter, but a Stop in between sets it to null, so it is
        // created again here.
        if (smoothControl == null)
            smoothControl = new SmoothControl();
        smoothControl.SetCollectDataCallBack(this);
        // Re-applies the stored filter settings now that mSampleRate holds the device's real rate.
        setFilterParam(mSmoothL, mLSmooth, mHSmooth, mSmoothP, mflag, mder_val,
                mts, mrecover_ts, mreset_freq);
        bGetDeviceInfo = true;
        // Set last, so GetDataCallBack accepts data only after the config has been sent and the
        // filter and detector are set up.
        mBiInterface.HRDetectInit(mSampleRate, mADValue / 64);
    }

    private void checkLeadfall(int[] dataBuf) {
        // Reads the status word at offset 12 of each frame; an empty buffer makes no callbacks.
        // Example: a status of 0x21 sets V3 and LA and reports "V3,LA,脱落".
        int byLength = dataBuf.length / 13;
        if (dataBuf.length > 0) {
            for (int i = 0; i < byLength; i++) {
                boolean bDrawSaturation = false;
                if ((dataBuf[12 + 13 * i] & 0x01) == 0x01) {
                    bDrawSaturation = true;
                    strV3 = "V3,";
                    mFallMark[0] = 1;
                } else {
                    strV3 = "";
                    mFallMark[0] = 0;
                }

                if (((dataBuf[12 + 13 * i] >>> 1) & 0x01) == 0x01) {
                    strV4 = "V4,";
                    mFallMark[1] = 1;
                    bDrawSaturation = true;
                } else {
                    strV4 = "";
                    mFallMark[1] = 0;
                }

                if (((dataBuf[12 + 13 * i] >>> 2) & 0x01) == 0x01) {
                    strV5 = "V5,";
                    mFallMark[2] = 1;
                    bDrawSaturation = true;
                } else {
                    strV5 = "";
                    mFallMark[2] = 0;
                }

                if (((dataBuf[12 + 13 * i] >>> 3) & 0x01) == 0x01) {
                    strV1 = "V1,";
                    bDrawSaturation = true;
                    mFallMark[3] = 1;
                } else {
                    strV1 = "";
                    mFallMark[3] = 0;
                }

                if (((dataBuf[12 + 13 * i] >>> 4) & 0x01) == 0x01) {
                    strV6 = "V6,";
                    mFallMark[4] = 1;
                    bDrawSaturation = true;
                } else {
                    strV6 = "";
                    mFallMark[4] = 0;
                }

                if (((dataBuf[12 + 13 * i] >>> 5) & 0x01) == 0x01) {
                    strLA = "LA,";
                    mFallMark[5] = 1;
                    bDrawSaturation = true;
                } else {
                    strLA = "";
                    mFallMark[5] = 0;
                }

                if (((dataBuf[12 + 13 * i] >>> 6) & 0x01) == 0x01) {
                    strLL = "LL,";
                    mFallMark[6] = 1;
                    bDrawSaturation = true;
                } else {
                    strLL = "";
                    mFallMark[6] = 0;
                }

                if (((dataBuf[12 + 13 * i] >>> 7) & 0x01) == 0x01) {
                    strV2 = "V2,";
                    bDrawSaturation = true;
                    mFallMark[7] = 1;
                } else {
                    strV2 = "";
                    mFallMark[7] = 0;
                }

                if (((dataBuf[12 + 13 * i] >>> 8) & 0x01) == 0x01) {
                    strRA = "RA,";
                    bDrawSaturation = true;
                    mFallMark[8] = 1;
                } else {
                    strRA = "";
                    mFallMark[8] = 0;
                }

                if (((dataBuf[12 + 13 * i] >>> 9) & 0x01) == 0x01) {
                    strRL = "RL,";
                    mFallMark[9] = 1;
                    bDrawSaturation = true;
                } else {
                    strRL = "";
                    mFallMark[9] = 0;
                }

                // The suffix is added if any of the ten lead-off bits is set.
                if(bDrawSaturation){
                    strEnd = "脱落";
                }else{
                    strEnd = "";
                }

                //脉冲
                if (((dataBuf[12 + 13 * i] >>> 13) & 0x01) == 0x01 && ((dataBuf[12 + 13 * i] >>> 14) & 0x01) == 0x01) {
                    // Pulse is reported as 1 only when bits 13 and 14 are both set, and as 0
                    // otherwise, once per frame.
                    mCallback.ECG12_GetPulse(1);
                } else {
                    mCallback.ECG12_GetPulse(0);
                }

                // The buffer is reused across frames, so it is emptied first; leads are listed in
                // the fixed order V1 to V6, then LA, RL, LL, RA.
                sleadFallBuffer.delete(0,sleadFallBuffer.length());
                sleadFallBuffer.append(strV1).append(strV2).append(strV3).append(strV4).append(strV5).append(strV6)
                        .append(strLA).append(strRL).append(strLL).append(strRA).append(strEnd);
                mCallback.ECG12_GetLeadFall(sleadFallBuffer.toString());
            }
        }
    }

    /***
     * @Description smooths the 9 leads buffer, converts it to 13 leads and passes it on
     * @param datas    the 9 leads buffer
     * @param dataIdx  the datas' length
     * @param dataIdex the saturation flags
     */
    @Override
    public void GetDataCallBack(int[] datas, int dataIdx, int[] dataIdex) {

        // All four must hold: a buffer was given, a filter exists, "ACTION_DRAW" has arrived and
        // device info has been applied.
        if (datas == null || smoothControl == null || !TimmerInit || !bGetDeviceInfo) {
            return;
        }

        // While the static flag is set, the same buffer runs through the filter three extra times
        // and those results are thrown away, so the filter has advanced before the first kept
        // output. The flag is then cleared for every instance until setSmoothDouble sets it again.
        if (smoothDouble) {
            smoothControl.SmoothData(datas, dataIdx);
            smoothControl.SmoothData(datas, dataIdx);
            smoothControl.SmoothData(datas, dataIdx);
            smoothDouble = false;
        }

        // A null result means the filter has no output for this buffer, and nothing is reported.
        dataInt = smoothControl.SmoothData(datas, dataIdx);
        if (dataInt != null) {
            // Expands the smoothed 9-lead data into 13-int frames using the base value from device
            // info.
            dataInt = smoothControl.NineToThirteenData(dataInt, mBaseValue);
        } else {
            return;
        }

        // The saturation flags are indexed per frame, so the array needs at least one entry for
        // each expanded frame.
        getECGData(dataInt, dataIdex);
    }

    @Override
    public void CollectDataClallBack(int[] data) {
        // The filter calls this after GetDeviceInfo has registered this object with
        // SetCollectDataCallBack.
        setEcgData(data);
    }

    /**
     * @param smoothLeverL     smooth level
     * @param LSmooth          true lowsmooth
     * @param HSmooth          true hwsmooth
     * @param SNT              default value is 50.0
     * @param PowerLineValue   power line value
     * @param DerivativeValue  default value is 300 000
     * @param ts               ts
     * @param RecoverTime      5000ms
     * @param ResetFrequency   default value is 0.667
     * @Description [SMOOTH FILTER ] filter param
     */
    public static void setFilterParam(int smoothLeverL, boolean LSmooth,
                                      boolean HSmooth, float SNT, int PowerLineValue, double DerivativeValue,
                                      int ts, int RecoverTime, float ResetFrequency) {
        // Values are stored even when no filter exists yet, and GetDeviceInfo passes them back in
        // once the sample rate is known.
        mSmoothL = smoothLeverL;
        mSmoothP = SNT;
        mLSmooth = LSmooth;
        mHSmooth = HSmooth;
        mflag = PowerLineValue;
        mder_val = DerivativeValue;
        mts = ts;
        mrecover_ts = RecoverTime;
        mreset_freq = ResetFrequency;

        // With a live filter the change takes effect at once, using the sample rate from the last
        // GetDeviceInfo.
        if (smoothControl != null)
            smoothControl.InitAllSmooth(mSampleRate, mSmoothL, LSmooth, HSmooth,
                    SNT, DeviceType.UsbSerialPort, PowerLineValue,
                    DerivativeValue, ts, RecoverTime, ResetFrequency);
    }

    public static void setSmoothDouble(boolean smoothDouble) {
        // Setting this to true makes the next accepted buffer go through the three extra filter
        // passes again.
        PC700ECG12Thread.smoothDouble = smoothDouble;
    }

    public static void setTranslateData(boolean pause) {
        // Does nothing before the interface is taken or after Stop has set it to null.
        if (mBiInterface != null) {
            mBiInterface.TranslateData(pause);
        }
    }
}
