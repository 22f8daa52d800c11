/*
 * Runs a background thread that drains the shared Receive.originalData byte buffer, splits it into
 * device frames and turns each frame into calls on an IPC700CallBack listener. run polls the
 * buffer and calls analyse, which asks the Verifier how many whole frames are waiting, then for
 * each frame removes the header, command, length and sub-command bytes, reads the payload for that
 * command and removes one trailing byte. Some state lasts across frames: the old-machine flag that
 * changes temperature scaling, the ID-card packet buffer that getIDCardInfo assembles, and
 * per-type timestamps that throttle repeated results. Static helpers grade blood pressure
 * readings.
 */
package com.fennolor.pc700;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.fennolor.base.BYTEO;
import com.fennolor.base.BaseDate;
import com.fennolor.base.BaseProtocol;
import com.fennolor.base.BaseThread;
import com.fennolor.base.Ianalyse;
import com.fennolor.base.Receive;
import com.hdos.idCardUartDevice.publicSecurityIDCardLib;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every frame handled here is laid out as two header bytes, a command byte, a length byte, then
 * length more bytes made of the sub-command, the payload and one trailing byte, so the payload is
 * length - 2 bytes; receiveLog prints 4 + length bytes on the same basis.
 */
public class AnalyseData extends BaseThread implements Ianalyse {
    private static final String TAG = "AnalyseData";
    /**
     * Receives every decoded result; analyse never checks it for null, so the constructor must be
     * given a real listener.
     */
    private IPC700CallBack mCallBack;
    private BaseProtocol mVerifier;
    /**
     * Set to true once a device-version reply (0xFF/0x02) arrives with length 4, meaning no MAC
     * bytes; this class only ever sets it to true. While set, temperature raw values are divided
     * by 10 instead of 100.
     */
    private boolean isOldMachine = false;
    /**
     * Collects ID-card bytes across several 0x60/0x40 packets: the text part first, then the image
     * part, in arrival order. Cleared when packet 1 arrives, when it grows past the announced
     * total, and by getIDCardInfo.
     */
    private List<Byte> idCardInfo = new ArrayList<>();
    /**
     * Byte counts of the ID-card text and image parts, rewritten from the header of each packet;
     * getIDCardInfo requires the buffer to hold exactly their sum.
     */
    private int idCardInfoTextLength = 0;
    private int idCardInfoIMGLength = 0;
    /**
     * Number of packets announced for the current ID card; the packet whose index equals it
     * triggers assembly.
     */
    private int idCardPackageCount = 0;
    /**
     * Starts as a fixed buffer but getBitmap replaces it with whatever HdosIdUnpack returns.
     */
    private byte[] bmpFile = new byte[38556];
    /**
     * Path of the native library handed to HdosIdUnpack; stays null until setPkName is called, and
     * while null no head photo is produced.
     */
    private static String mPkName;
    /**
     * Static, so each new AnalyseData replaces the instance used by every other one.
     */
    public static publicSecurityIDCardLib iDCardDevice ;
    
    /**
     * Keys for filterCallBackCnt; each selects its own timestamp among the pre*Time fields below.
     */
    private final byte nibp_type = 0;
    private final byte temp_type = 1;
    private final byte ecg_type = 2;
    private final byte glu_type = 3;
    private final byte chol_type = 4;
    private final byte ua_type = 5;
    /**
     * Time in milliseconds of the last filterCallBackCnt call per type. Starting at 0 makes the
     * first result of each type pass the throttle.
     */
    private long preNibpTime = 0, preTempTime = 0, preEcgTime = 0, preGluTime = 0, preCholTime = 0, preUaTime = 0;
    

    /**
     * Builds the Verifier that counts complete frames and the ID-card library used later to turn
     * photo bytes into pixels.
     */
    public AnalyseData(IPC700CallBack callBack) {
        mCallBack = callBack;
        mVerifier = new Verifier();
        iDCardDevice = new publicSecurityIDCardLib();

    }


    @Override
    public void run() {

        try {
            while (!stop) {
                synchronized (this) {
                    // While the inherited pause flag is set the thread waits on this object, so
                    // another thread must call notify on it to resume.
                    if (pause) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // More than five bytes are required before parsing, since five bytes are read
                    // from every frame before its payload; with less the thread sleeps 50 ms and
                    // checks again.
                    if (Receive.originalData.size() > 5) {
                        analyse();
                    } else Thread.sleep(50);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCallBack.onException(e.getMessage());
            Log.e(TAG, TAG + " Exception:" + e.getMessage());

        } finally {
            Log.d(TAG, TAG + " exit");
        }

    }

    @Override
    public void analyse() throws Exception {
        int messageCnt = mVerifier.checkIntactCnt(Receive.originalData);
        for (int i = 0; i < messageCnt; i++) {
            try {
                // Must run before any removal because it reads the frame by index without
                // consuming it.
                receiveLog();
                // The two removals drop the header bytes, whose values are not checked here.
                Receive.originalData.remove(0);
                Receive.originalData.remove(0);
                byte cmdByte = Receive.originalData.remove(0);
                // Masked with 0xff so a length byte such as 0x80 reads as 128 rather than -128;
                // subByte is masked the same way.
                int length = Receive.originalData.remove(0) & 0xff;
                int subByte = Receive.originalData.remove(0) & 0xff;
                // Commands with the top bit set are written as (byte) casts because cmdByte is
                // signed; 0xE2 compares as -30.
                switch (cmdByte) {
                    case 0x3a:
                        // Sub-command 1 clears the stored ECG wave and marks the measurement
                        // started; 2 marks it stopped. Any other value changes nothing.
                        if (subByte == 0x01) {
                            StatusMsg.cleanECGWAVE();
                            StatusMsg.ECG_MEAUSESTATE = StatusMsg.MEASUR_START;
                            mCallBack.onGetECGAction(1);
                        } else if (subByte == 0x02) {
                            StatusMsg.ECG_MEAUSESTATE = StatusMsg.MEASUR_NONAR;
                            mCallBack.onGetECGAction(2);
                        }
                        break;
                    case 0x30:
                        // 1 and 2 report start and stop; every other sub-command value is handed
                        // to onECG_FilterOrHardwareResponse as is.
                        if (subByte == 1) {
                            mCallBack.ECG12_StartMeasure();
                        } else if (subByte == 2) {
                            mCallBack.ECG12_StopMeasure();
                        } else {
                            mCallBack.onECG_FilterOrHardwareResponse(subByte);
                        }
                        break;
                    case 0x31:
                        // Version reply: two payload bytes, with the second byte's
                        // BYTEO.getH4/getL4 results passed before the first byte's.
                        if (subByte == 1 && length == 4) {
                            byte firstVersion = Receive.originalData.remove(0);
                            byte secondVersion = Receive.originalData.remove(0);
                            mCallBack.onGetECGVer(BYTEO.getH4(secondVersion), BYTEO.getL4(secondVersion),
                                    BYTEO.getH4(firstVersion), BYTEO.getL4(firstVersion));
                        } else if (subByte == 2) {
                            // State byte: bit 7 says whether a measurement is running, bit 6
                            // whether the leads are attached. For 0xC0 both are 1, so the wave is
                            // cleared, measurement starts and the lead status is on.
                            int ecgState = Receive.originalData.remove(0) & 0xff;
                            int measureFlag = (ecgState & 0x80) >>> 7;//心率成功测量标志位
                            if (measureFlag == 0) {
                                StatusMsg.ECG_MEAUSESTATE = StatusMsg.MEASUR_NONAR;
                                Log.d(TAG, "type == 0x02,待机中");
                                mCallBack.onGetECGAction(0);
                            } else if (measureFlag == 1) {
                                StatusMsg.cleanECGWAVE();
                                StatusMsg.ECG_MEAUSESTATE = StatusMsg.MEASUR_START;
                                mCallBack.onGetECGAction(1);
                            }
                            int leadFlag = (ecgState & 0x40) >>> 6;//导联状态
                            if (leadFlag == 0) {
                                StatusMsg.ECG_DEVICE_STATUS = StatusMsg.ECG_LEAD_OFF;
                                Log.d(TAG, "type == 0x02,导联脱落");
                            } else if (leadFlag == 1)
                                StatusMsg.ECG_DEVICE_STATUS = StatusMsg.ECG_LEAD_ON;
                        }
                        break;
                    case 0x32:
                        // Length 55 gives 53 payload bytes: a frame number, 25 two-byte samples
                        // ((55 - 5) / 2) and two trailing status bytes. Length 4 instead carries
                        // one 16-bit filter value.
                        if (length == 55) {
                            StatusMsg.ECG_MEAUSESTATE = StatusMsg.MEASUR_ING;
                            BaseDate.ECGData ecgData = new BaseDate.ECGData();
                            ecgData.frameNum = Receive.originalData.remove(0) & 0xff;
                            int leadState = 0;
                            for (int loc = 0; loc < (length - 5) / 2; loc++) {
                                BaseDate.Wave wave = new BaseDate.Wave();
                                int flag = Receive.originalData.remove(0) & 0xff;
                                int num = Receive.originalData.remove(0) & 0xff;

                                // Bit 7 of the first byte picks the sample width. Clear: the
                                // second byte alone is the sample and leadState becomes 0xff. Set:
                                // the low nibble of the first byte is the high part, so 0x83, 0x20
                                // gives (3 << 8) + 32 = 800 and leadState becomes 0xfff. Bit 6 is
                                // the wave flag in both cases, and leadState keeps the width of
                                // the last sample.
                                if ((flag & 0x80) == 0) {
                                    wave.flag = (flag & 0x40) >>> 6;
                                    wave.data = num;
                                    leadState = 0xff;
                                } else if ((flag & 0x80) == 0x80) {
                                    wave.flag = (flag & 0x40) >>> 6;
                                    wave.data = ((flag & 0x0f) << 8) + num;
                                    leadState = 0xfff;
                                }
                                ecgData.data.add(wave);
                            }
                            int hrHighestRange = Receive.originalData.remove(0) & 0xff;
                            // Bit 7 of the second status byte is read here; onGetECGRealTime
                            // receives true when that bit is 0.
                            int measureComplete = (Receive.originalData.remove(0) & 0x80) >>> 7;
                            mCallBack.onGetECGRealTime(ecgData, hrHighestRange, measureComplete == 0, leadState);
                        } else if (length == 4) {
                            // Big-endian 16-bit value: 0x01, 0x2C gives 256 + 44 = 300.
                            int olddeviceFilter = (Receive.originalData.remove(0) & 0xff) * 256;
                            olddeviceFilter += (Receive.originalData.remove(0) & 0xff);
                            mCallBack.onECG_FilterOrHardware(olddeviceFilter);

                        }
                        break;
                    case 0x33:
                        StatusMsg.ECG_MEAUSESTATE = StatusMsg.MEASUR_NONAR;
                        // Heart rate, one byte skipped, then the warning byte.
                        int heartRate = Receive.originalData.remove(0) & 0xff;
                        Receive.originalData.remove(0);
                        int nibpWarn = Receive.originalData.remove(0) & 0xff;
                        mCallBack.onGetECGResult(heartRate, nibpWarn);
                        break;
                    case 0x34:
                        // Java evaluates the left operand first, so the first payload byte is the
                        // high byte of the gain value.
                        int gainData = ((Receive.originalData.remove(0) & 0xff) << 8) + (Receive.originalData.remove(0) & 0xff);
                        int gainNum = Receive.originalData.remove(0) & 0xff;
                        mCallBack.onGetECGGain(gainData, gainNum);
                        break;
                    case 0x50:
                        if (subByte == 0x01) {
                            mCallBack.SPO_GetMode(Receive.originalData.remove(0) & 0xff);
                        }
                        break;
                    case 0x52:
                        List<BaseDate.Wave> waves = new ArrayList<>();
                        // One wave point per payload byte: low 7 bits are the value and bit 7 the
                        // flag, since >>> binds tighter than &, giving 0 or 1. Byte 0x85 gives
                        // value 5, flag 1.
                        for (int j = 0; j < length - 2; j++) {
                            BaseDate.Wave pulse = new BaseDate.Wave();
                            int d = Receive.originalData.remove(0) & 0xff;
                            pulse.data = d & 0x7f;
                            pulse.flag = d >>> 7 & 0xff;
                            waves.add(pulse);
                        }
                        mCallBack.SPO_GetWave(waves);
                        break;
                    case 0x53:
                        // The rate arrives low byte first: 0x48, 0x00 gives 72. The fourth byte is
                        // divided by 10, so 25 becomes 2.5.
                        int spo2 = Receive.originalData.remove(0) & 0xff;
                        int prLow = Receive.originalData.remove(0) & 0xff;
                        int pr = ((Receive.originalData.remove(0) & 0xff) << 8) + prLow;
                        float blood = (float) (Receive.originalData.remove(0) & 0xff) / 10;
                        int flagBits = Receive.originalData.remove(0) & 0xff;
                        // Bit 1 of the flag byte clear is passed as true; bits 6 and 7 are passed
                        // as a value from 0 to 3.
                        mCallBack.SPO_GetParam(spo2, pr, blood, ((flagBits >>> 1) & 1) == 0, flagBits >>> 6 & 0x03);
                        break;
                    case 0x54:
                        int spoState = Receive.originalData.remove(0) & 0xff;
                        int spoVersion = Receive.originalData.remove(0) & 0xff;
                        int spoSn = Receive.originalData.remove(0) & 0xff;
                        // Version and serial go out as hex text without padding: 0x12 becomes
                        // "12", 0x05 becomes "5".
                        mCallBack.SPO_GetState(spoState, Integer.toHexString(spoVersion), Integer.toHexString(spoSn));
                        break;
                    case 0x40:
                        int nibpDataHigh, nibpDataLow;
                        boolean isSuccess;
                        // Sub-commands 0x01 to 0x16 carry no payload and map straight to
                        // callbacks; only 0x17 reads a 16-bit big-endian leak result. Unlisted
                        // sub-commands read nothing.
                        switch (subByte) {
                            case 0x01:
                                mCallBack.NIBP_StartMeasure();
                                break;
                            case 0x02:
                                mCallBack.NIBP_StopMeasure();
                                break;
                            case 0x03:
                                mCallBack.NIBP_PressureSet();
                                break;
                            case 0x04:
                                mCallBack.NIBP_PatientTypeSet();
                                break;
                            case 0x11:
                                mCallBack.NIBP_StartStaticAdjusting();
                                break;
                            case 0x13:
                                mCallBack.NIBP_StartDynamicAdjusting();
                                break;
                            case 0x15:
                                mCallBack.NIBP_startCheckLeakage();
                                break;
                            case 0x16:
                                mCallBack.NIBP_stopCheckLeakage();
                                break;
                            case 0x17:
                                nibpDataHigh = Receive.originalData.remove(0) & 0xff;
                                nibpDataLow = Receive.originalData.remove(0) & 0xff;
                                mCallBack.NIBP_CheckLeakageResult((nibpDataHigh << 8) + nibpDataLow);
                                break;
                        }

                        break;
                    case 0x41:
                        // 0x01 reports one state byte; 0x02 reports the module type byte and two
                        // version bytes as hex text.
                        switch (subByte) {
                            case 0x01:
                                mCallBack.NIBP_GetState(Receive.originalData.remove(0) & 0xff);
                                break;
                            case 0x02:
                                byte module_type = Receive.originalData.remove(0);
                                int version_high = Receive.originalData.remove(0) & 0xff;
                                int version_low = Receive.originalData.remove(0) & 0xff;
                                mCallBack.NIBP_GetModule(module_type, Integer.toHexString(version_high),
                                        Integer.toHexString(version_low));
                                break;
                        }
                        break;
                    case 0x42:
                        nibpDataHigh = Receive.originalData.remove(0) & 0xff;
                        nibpDataLow = Receive.originalData.remove(0) & 0xff;
                        // Only the low 12 bits form the live pressure: 0x12, 0x34 gives (0x2 << 8)
                        // + 0x34 = 564.
                        mCallBack.NIBP_GetRealData(((nibpDataHigh & 0x0f) << 8) + nibpDataLow);
                        break;
                    case 0x43:
                        switch (subByte) {
                            case 0x01:
                                nibpDataHigh = Receive.originalData.remove(0) & 0xff;
                                nibpDataLow = Receive.originalData.remove(0) & 0xff;
                                // Bit 7 of the high byte clear means success; the other 15 bits
                                // with the low byte give the systolic value. The grade is taken
                                // from the systolic and diastolic values as received, even when
                                // the flag reports failure.
                                isSuccess = (nibpDataHigh >>> 7) == 0;
                                int SYS = ((nibpDataHigh & 0x7f) << 8) + nibpDataLow;
                                int DIA = Receive.originalData.remove(0) & 0xff;
                                int HR = Receive.originalData.remove(0) & 0xff;
                                int MEAN = Receive.originalData.remove(0) & 0xff;
                                mCallBack.NIBP_GetMeasureResult(SYS, MEAN, DIA, HR, isSuccess, getGrade(SYS, DIA));
                                break;
                            case 0x02:
                                byte measureError = Receive.originalData.remove(0);
                                // Only the low nibble of the error byte is reported.
                                mCallBack.NIBP_GetMeasureERROR(measureError & 0x0f);
                                break;
                        }
                        break;
                    case 0x60:
                        // Smart-card replies: sub-commands 0x30, 0x32 and 0x33 report codes 1, 2
                        // and 3 without data; 0x12 with length 3 drops its single payload byte and
                        // reports code 4. Code 0 is used later for a finished ID card.
                        switch (subByte) {
                            case 0x12:
                                if (length == 3) {
                                    Receive.originalData.remove(0);
                                    mCallBack.SMA_GetInfo(4, null);
                                }
                                break;
                            case 0x30:
                                mCallBack.SMA_GetInfo(1, null);
                                break;
                            case 0x32:
                                mCallBack.SMA_GetInfo(2, null);
                                break;
                            case 0x33:
                                mCallBack.SMA_GetInfo(3, null);
                                break;
                            case 0x40://身份证信息分包
                                // Each packet repeats the full header: text length, image length,
                                // packet count and packet index, six bytes in all, which is why
                                // length - 8 card bytes follow.
                                idCardInfoTextLength = ((Receive.originalData.remove(0) & 0xff) << 8) + (Receive.originalData.remove(0) & 0xff);
                                idCardInfoIMGLength = ((Receive.originalData.remove(0) & 0xff) << 8) + (Receive.originalData.remove(0) & 0xff);
                                idCardPackageCount = Receive.originalData.remove(0) & 0xff;
                                int idCardPackageIndex = Receive.originalData.remove(0) & 0xff;
                                // Index 1 starts a new card. If a later packet pushes the buffer
                                // past text + image, the partial card is thrown away and the final
                                // packet will then fail the size check in getIDCardInfo.
                                if (idCardPackageIndex == 1) {
                                    idCardInfo.clear();
                                }
                                for (int j = 0; j < length - 8; j++) {
                                    byte id = Receive.originalData.remove(0);
                                    idCardInfo.add(id);
                                }
                                if (idCardInfo.size() > idCardInfoTextLength + idCardInfoIMGLength) {
                                    idCardInfo.clear();
                                }
                                if (idCardPackageIndex == idCardPackageCount) {
                                    getIDCardInfo();
                                }
                                break;

                            case 0x41://RFID卡号
                                String cardNo = "";
                                // Four bytes become eight lowercase hex digits: 0x0A, 0xFF, 0x00,
                                // 0x01 gives "0aff0001".
                                for (int j = 0; j < 4; j++) {
                                    cardNo += String.format("%02x", Receive.originalData.remove(0) & 0xff);
                                }
                                mCallBack.RFID_GetInfo(cardNo);
                                break;

                        }
                        break;
                    case 0x74:
                        byte tempHead = Receive.originalData.remove(0);
                        int tempHigh = Receive.originalData.remove(0) & 0xff;
                        int tempLow = Receive.originalData.remove(0) & 0xff;
                        // The head byte is signed, but the mask keeps only bits 1 and 2 as the
                        // error code, so sign extension does not matter. A non-zero code is
                        // reported with a zero value.
                        int tempErr = (tempHead >>> 1) & 0x03;
                        if (tempErr != 0) {
                            if (filterCallBackCnt(temp_type))
                                mCallBack.TMP_GetResult(tempErr, 0.0f, 0);
                        } else {
                            // Bit 0 of the head byte is the unit passed along with the value.
                            int tempUnit = tempHead & 0x01;
                            //老机分辨率0.1，新机0.01，结果截取到一位小数
                            double temp = Math.floor((isOldMachine ? ((tempHigh << 8) + tempLow) / 10.0f
                                    : ((tempHigh << 8) + tempLow) / 100.0f) * 10.0f) / 10.0;
                            // Truncates, not rounds, to one decimal: new-machine raw 3695 / 100 =
                            // 36.95, times 10 floors to 369, giving 36.9. The same raw value on an
                            // old machine would read 369.5 and report 369.5.
                            if (filterCallBackCnt(temp_type))
                                mCallBack.TMP_GetResult(0, (float) temp, tempUnit);
                        }
                        break;
                    case (byte) 0xFF:
                        if (subByte == 0x01) {
                            // The name is the whole payload, decoded with the platform default
                            // charset.
                            length -= 2;
                            byte[] nameBytes = new byte[length];
                            for (int j = 0; j < length; j++) {
                                nameBytes[j] = Receive.originalData.remove(0);
                            }
                            mCallBack.onGetDeviceName(new String(nameBytes));
                        } else if (subByte == 0x02) {
                            // Payload is two version bytes plus length - 4 MAC bytes printed as
                            // lowercase hex; length 6 gives four MAC bytes, and length 4 gives
                            // none.
                            int bleHighVersion = Receive.originalData.remove(0) & 0xff;
                            int bleLowVersion = Receive.originalData.remove(0) & 0xff;
                            String bleMacAddr = "";
                            if (length == 4) {
                                isOldMachine = true; //早期老机Mac地址不能获取。
                            }
                            for (int j = 0; j < length - 4; j++) {
                                bleMacAddr += String.format("%02x", Receive.originalData.remove(0) & 0xff);
                            }
                            mCallBack.onGetDeviceVersion(Integer.toHexString(bleHighVersion), Integer.toHexString(bleLowVersion), bleMacAddr);
                        } else if (subByte == 0x03) {
                            int batteryStatus = Receive.originalData.remove(0) & 0xff;
                            // Bits 0 to 2 are passed as the first value, bit 7 as the second and
                            // bit 6 as the third.
                            mCallBack.onBatteryStatus(batteryStatus & 0x07, batteryStatus >> 7 & 1, batteryStatus >> 6 & 1);
                        } else if (subByte == 0x05) {
                            // Both bytes are consumed but only logged to standard output; no
                            // callback is made.
                            int sleep_state = Receive.originalData.remove(0) & 0xff;
                            int wake_reson = Receive.originalData.remove(0) & 0xff;
                            if(sleep_state == 0)
                                System.out.println("machine sleep!");
                            else if(wake_reson == 0x60){
                                System.out.println("machine wake up!");
                            }
                        } else {
                            // Unknown sub-commands have their payload discarded so the buffer
                            // stays lined up on the next frame.
                            for (int j = 0; j < length - 2; j++) {
                                Receive.originalData.remove(0);
                            }
                        }
                        break;
                    case (byte) 0xF0:
                        // Payload is a flag byte, optionally four version bytes, then bytes that
                        // are skipped; payload is length - 2, so after the flag byte length - 3
                        // bytes remain, or length - 7 when the version was read.
                        if (subByte == 0x01) {
                            byte data = Receive.originalData.remove(0);
                            // Version data (four bytes) is read when the high nibble is zero or
                            // bit 4 is set. The bytes left after what was read are skipped.
                            if ((data & 0xf0) == 0) {
                                analyseVersion(data);
                                length -= 4;
                            } else if (((data >> 4) & 1) == 1) {
                                analyseVersion(data);
                                length -= 4;
                            }
                            for (int j = 0; j < length - 3; j++) {
                               Receive.originalData.remove(0);
                            }
                        }
                        break;
                    case (byte) 0xE0:
                        // The type byte is reported as an unsigned value.
                        mCallBack.GLU_GetType(Receive.originalData.remove(0) & 0xff);
                        break;
                    case (byte) 0xE3:
                        int typeAndUnit = Receive.originalData.remove(0) & 0xff; //类型
                        int valueHigh = Receive.originalData.remove(0) & 0xff;
                        int valueLow = Receive.originalData.remove(0) & 0xff;
                        // High nibble of the first byte selects the case: 5 and 6 are reported as
                        // error codes 1 and 2 with zero values; any other nibble is a reading. Low
                        // nibble is the unit.
                        int bloodType = (typeAndUnit >>> 4) & 0x0f;
                        int unint = typeAndUnit & 0x0f;
                        int error_data = 0;
                        float dataMgdl = 0, dataMmol = 0;
                        if (bloodType == 5) {
                            error_data = 1;
                        } else if (bloodType == 6) {
                            error_data = 2;
                        } else {
                            // The reading is a 16-bit mg/dL value, turned into mmol/L by dividing
                            // by 18 and rounding to one decimal through a Locale.US string so the
                            // decimal point always parses: 90 gives 5.0.
                            dataMgdl = (valueHigh * 256) + valueLow;
                            dataMmol = Float.valueOf(String.format(Locale.US, "%.1f", dataMgdl / 18));
                            Log.d(TAG, "sdk dataMgdl:" + dataMgdl + ",dataMmol:" + dataMmol);
                        }
                        // Unit 1 reports the mg/dL value, any other unit the mmol/L value.
                        mCallBack.GLU_GetGLUResult(error_data, unint == 1 ? dataMgdl : dataMmol, unint);
                        break;
                    case (byte) 0xE2://全血尿酸胆固醇血糖
                        byte head3 = Receive.originalData.remove(0);
                        int head2 = Receive.originalData.remove(0) & 0xff;
                        int head1 = Receive.originalData.remove(0) & 0xff;
                        // When bit 7 of the head byte is set nothing is reported. Otherwise bits 4
                        // and 5 are the error code and bit 0 the unit.
                        int isOrNot = (head3 >>> 7) & 0x01;
                        if (isOrNot != 1) {
                            int errType = (head3 >>> 4) & 0x03;
                            if (errType != 0) {
                                if (filterCallBackCnt(glu_type))
                                    mCallBack.GLU_GetGLUResult(errType, 0.0f, 0);

                            } else {
                                int unit = head3 & 0x01;
                                float refer = 0;
                                if (unit == 0) {
                                    //十六进制数字按十进制读取
                                    refer = (Integer.valueOf(String.format("%02x", head2))*100 +
                                            Integer.valueOf(String.format("%02x", head1)) )/ 10.0f;
                                } else if (unit == 1) {//毫克dl    
                                    // Unit 1 takes the two bytes as a plain big-endian number:
                                    // 0x00, 0xC8 gives 200.
                                    refer = (head2 << 8) + head1;

                                }
                                // The sub-command picks the test and its throttle; uric acid is
                                // divided by 10 again, so 56.2 is reported as 5.62.
                                if (subByte == 0x01) {
                                    if (filterCallBackCnt(glu_type))
                                        mCallBack.GLU_GetGLUResult(0, refer, unit);

                                } else if (subByte == 0x02) {
                                    if (filterCallBackCnt(ua_type))
                                        mCallBack.GLU_GetUAResult(0, refer / 10f, unit);

                                } else if (subByte == 0x03) {
                                    if (filterCallBackCnt(chol_type))
                                        mCallBack.GLU_GetCHOLResult(0, refer, unit);
                                }
                            }
                        }
                        break;
                    
                    default:
                        break;
                }
                // Drops the trailing byte that closes every frame; cases that leave payload unread
                // would shift this onto a payload byte.
                Receive.originalData.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

    }
    /**
     * Reads two version pairs of two bytes each and weights the four BYTEO.getH4/getL4 results as
     * thousands, hundreds, tens and units; the low nibble of the flag byte goes along with them.
     */
    private void analyseVersion(byte data) {
        byte hver = Receive.originalData.remove(0);
        byte lver = Receive.originalData.remove(0);
        int Bluver = BYTEO.getH4(hver) * 1000 + BYTEO.getL4(hver) * 100 + BYTEO.getH4(lver) * 10 + BYTEO.getL4(lver);
        byte bhver = Receive.originalData.remove(0);
        byte blver = Receive.originalData.remove(0);
        int BMver = BYTEO.getH4(bhver) * 1000 + BYTEO.getL4(bhver) * 100 + BYTEO.getH4(blver) * 10 + BYTEO.getL4(blver);
        mCallBack.onIAP_version(Bluver, BMver, (byte) (data & 0x0f));
    }

    private void getIDCardInfo() {

        // Requires the buffer to hold exactly the announced text and image bytes and at least 220
        // text bytes, since the last field below ends at offset 204 + 16 = 220; otherwise the card
        // is dropped without a callback.
        if (idCardInfo.size() != (idCardInfoTextLength + idCardInfoIMGLength)
                || idCardInfoTextLength < 220) {
            idCardInfo.clear();
            return;
        }
        IDCard card = new IDCard();
        byte[] contentBytes = new byte[idCardInfoTextLength];
        // Removing from the front splits the buffer in order, text bytes first and image bytes
        // after, and leaves it empty.
        for (int i = 0; i < idCardInfoTextLength; i++) {
            contentBytes[i] = idCardInfo.remove(0);
        }
        byte[] wltBytes = new byte[idCardInfoIMGLength];
        for (int i = 0; i < idCardInfoIMGLength; i++) {
            wltBytes[i] = idCardInfo.remove(0);
        }

        // Offsets and sizes are in bytes of UTF-16LE text, so the 30-byte name holds 15 UTF-16
        // units and the 36-byte number 18.
        card.setName(getInfo(contentBytes, 30, 0));//姓名
        card.setSex(getInfo(contentBytes, 2, 30));//性别
        card.setNation(getInfo(contentBytes, 4, 32));//民族
        card.setBirthday(getInfo(contentBytes, 16, 36));//出生
        card.setAddress(getInfo(contentBytes, 70, 52));//住址
        card.setIDCardNo(getInfo(contentBytes, 36, 122));//身份证号码
        card.setGrantDept(getInfo(contentBytes, 30, 158));//发证机关
        card.setUserLifeBegin(getInfo(contentBytes, 16, 188));//起始日期
        card.setUserLifeEnd(getInfo(contentBytes, 16, 204));//到期日期
        card.setHeadBitmap(getBitmap(wltBytes));
        mCallBack.SMA_GetInfo(0, card);
    }

    /**
     * Copies size bytes starting at skip and decodes them as UTF-16LE; arraycopy throws if skip +
     * size exceeds the array.
     */
    private String getInfo(byte[] bytes, int size, int skip) {
        byte[] backBytes = new byte[size];

        System.arraycopy(bytes, skip, backBytes, 0, size);
        String value = null;
        try {
            value = new String(backBytes, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    private Bitmap getBitmap(byte[] bytes) {
        // Without a library path from setPkName, or without the card library, the card is still
        // reported but with a null photo.
        if (TextUtils.isEmpty(mPkName) || iDCardDevice == null) {
            return null;
        }
        bmpFile = iDCardDevice.HdosIdUnpack(bytes, mPkName);
        int[] binbmp = iDCardDevice.convertByteToColor(bmpFile);
        Bitmap bitmap;
        // The converted colors fill a 102 by 126 ARGB bitmap, which is then turned 180 degrees.
        bitmap = Bitmap.createBitmap(binbmp, 102, 126, Bitmap.Config.ARGB_8888);
        bitmap = rotateBitmap(bitmap, 180);
        return bitmap;
    }

    /**
     * Static so it can be set before any AnalyseData exists; blank names are ignored and keep the
     * previous path. Builds the path to libwlt2bmp.so under the app's data folder.
     */
    public static void setPkName(String packageName) {
        if(TextUtils.isEmpty(packageName))
            return;
        mPkName = "/data/data/" + packageName + "/lib/libwlt2bmp.so";
    }
    /**
     * Rotates by alpha degrees about the origin through a Matrix. createBitmap may hand back the
     * same object, so the source is recycled only when a new bitmap was made; recycling it
     * otherwise would destroy the result.
     */
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }


    /**
     * Returns the higher of the systolic and diastolic levels, each from 1 to 6: systolic 135 is
     * level 3 and diastolic 92 is level 4, so the grade is 4.
     */
    public static int getGrade(int sysdata, int dia) {
        return getLevelSYS(sysdata) >= getLevelDIA(dia) ? getLevelSYS(sysdata) : getLevelDIA(dia);
    }
    /**
     * Returns true only when more than 3000 ms have passed since the previous call for the same
     * type. The timestamp is updated on every call, passed or not, so results every 2 seconds stay
     * suppressed after the first: calls at 0, 2000 and 4000 ms pass, fail, fail, while a call at
     * 7500 ms passes. Unknown types return false.
     */
    private boolean filterCallBackCnt(byte type) {
        boolean value = false;
        switch (type) {
            case nibp_type:
                if (System.currentTimeMillis() - preNibpTime > 3000) {
                    value = true;
                }
                preNibpTime = System.currentTimeMillis();
                break;
            case temp_type:
                if (System.currentTimeMillis() - preTempTime > 3000) {
                    value = true;
                }
                preTempTime = System.currentTimeMillis();
                break;
            case ecg_type:
                if (System.currentTimeMillis() - preEcgTime > 3000) {
                    value = true;
                }
                preEcgTime = System.currentTimeMillis();
                break;
            case glu_type:
                if (System.currentTimeMillis() - preGluTime > 3000) {
                    value = true;
                }
                preGluTime = System.currentTimeMillis();
                break;
            case chol_type:
                if (System.currentTimeMillis() - preCholTime > 3000) {
                    value = true;
                }
                preCholTime = System.currentTimeMillis();
                break;
            case ua_type:
                if (System.currentTimeMillis() - preUaTime > 3000) {
                    value = true;
                }
                preUaTime = System.currentTimeMillis();
                break;
        }
        return value;
    }

    private void receiveLog() {
        // Does nothing unless SendCMDThread.bPrint is set.
        if(!SendCMDThread.bPrint)
            return;
        String str = "";
        // Byte 3 is the length, so the frame is 4 + length bytes; the buffer must already hold
        // them, which checkIntactCnt is relied on for.
        int dataLength = Receive.originalData.get(3) & 0xff;
        for (int i = 0; i < 4 + dataLength; i++) {
            str += String.format("%02x", Receive.originalData.get(i)) + " ";
        }
        Log.d(TAG, "receive->" + str);
    }

    /**
     * Diastolic rank from 0 to 5: below 80 is 0, 80-84 is 1, 85-89 is 2, 90-99 is 3, 100-109 is 4,
     * 110 and above is 5. For 95 it returns 3.
     */
    public static int DIARank(int dia) {
        int Rank = 0;
        if (dia >= 80) {

            if (dia >= 80 && dia <= 84)
                Rank = 1;
            else if (dia >= 85 && dia <= 89)
                Rank = 2;
            else if (dia >= 90 && dia <= 99)
                Rank = 3;
            else if (dia >= 100 && dia <= 109)
                Rank = 4;
            else if (dia >= 110)
                Rank = 5;
        }
        return Rank;
    }

    /**
     * Systolic rank from 0 to 5: below 120 is 0, then 120, 130, 140, 160 and 180 start ranks 1 to
     * 5. For 150 it returns 3.
     */
    public static int SYSRank(int sys) {
        int Rank = 0;
        if (sys >= 120) {
            if (sys >= 120 && sys < 130)
                Rank = 1;
            else if (sys >= 130 && sys < 140)
                Rank = 2;
            else if (sys >= 140 && sys < 160)
                Rank = 3;
            else if (sys >= 160 && sys < 180)
                Rank = 4;
            else if (sys >= 180)
                Rank = 5;
        }
        return Rank;
    }

    /**
     * Diastolic level from 1 to 6 used by getGrade; the bands match DIARank shifted up by one, so
     * 95 gives 4.
     */
    private static int getLevelDIA(int extract) {
        int i = 0;

        if (extract < 80) {
            i = 1;
        } else if (extract < 85) {
            i = 2;
        } else if (extract >= 85 && extract <= 89) {
            i = 3;
        } else if (extract <= 99 && extract >= 90) {
            i = 4;
        } else if (extract >= 100 && extract <= 109) {
            i = 5;
        } else if (extract >= 110) {
            i = 6;
        } else
            i = 2;

        return i;
    }

    /**
     * Systolic level from 1 to 6 used by getGrade; the bands match SYSRank shifted up by one, so
     * 150 gives 4.
     */
    private static int getLevelSYS(int extract) {

        int i = 0;

        if (extract < 120) {
            i = 1;
        } else if (extract < 130) {
            i = 2;
        } else if (extract >= 130 && extract <= 139) {
            i = 3;
        } else if (extract <= 159 && extract >= 140) {
            i = 4;
        } else if (extract <= 179 && extract >= 160) {
            i = 5;
        } else if (extract >= 180) {
            i = 6;
        } else
            i = 2;
        return i;

    }

}
