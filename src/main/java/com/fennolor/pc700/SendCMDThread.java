/*
 * Builds device command packets from fixed byte templates and sends them through one Isender
 * stored in a static field. Whichever instance was constructed last decides where every packet
 * goes, including those from the static ECG methods. Each public method picks a template, may
 * write a caller-supplied value into one slot, and passes the array to SendCommand, which finishes
 * the packet, sends it and may log it. The templates are reused and changed in place, so a value
 * written by one call stays in the array until another call overwrites it. Send failures are only
 * printed and never reach callers.
 */
package com.fennolor.pc700;

import android.util.Log;

import com.fennolor.base.BaseProtocol;
import com.fennolor.base.BaseThread;
import com.fennolor.base.Isender;

import java.io.IOException;

public class SendCMDThread extends BaseThread {
    private static final String TAG = "ApSpSendCMDThread";
    /**
     * Static and shared by all instances. It stays null until a constructor runs, and while it is
     * null every send is silently dropped.
     */
    private static Isender sender;
    /**
     * Global switch read by cmdLog; while it is false, sent packets are not logged.
     */
    public static boolean bPrint = false;
    /**
     * Command templates: each array is sent as-is, apart from the slots the setter methods
     * overwrite and whatever SendCommand fills in before sending.
     */
    private byte[] sleepMachine = new byte[]{-86, 85, -1, 4, 5, 0, 0, 0};
    private byte[] handShake = new byte[]{-86, 85, -1, 2, 1, -54};
    private byte[] queryVersion = new byte[]{-86, 85, -1, 2, 2, 40};
    private byte[] queryBattery = new byte[]{-86, 85, -1, 2, 3, 118};
    private byte[] bNIBP_PressureSetting = new byte[]{-86, 85, 64, 3, 3, 0, 0};
    private byte[] bNIBP_PatientType = new byte[]{-86, 85, 64, 3, 4, 0, 0};
    private byte[] bNIBP_StaticAdjustingStart = new byte[]{-86, 85, 64, 2, 17, 0};
    private byte[] bNIBP_StaticAdjustingStop = new byte[]{-86, 85, 64, 2, 18, 0};
    private byte[] bNIBP_DynamicAdjustingStart = new byte[]{-86, 85, 64, 2, 19, 0};
    private byte[] bNIBP_DynamicAdjustingStop = new byte[]{-86, 85, 64, 2, 20, 0};
    private byte[] bNIBP_CheckLeakageStart = new byte[]{-86, 85, 64, 2, 21, 0};
    private byte[] bNIBP_CheckLeakageStop = new byte[]{-86, 85, 64, 2, 22, 0};
    private byte[] bNIBP_StartMeasureNIBP = new byte[]{-86, 85, 64, 2, 1, 0};
    private byte[] bNIBP_StopMeasureNIBP = new byte[]{-86, 85, 64, 2, 2, 0};
    private byte[] bNIBP_QueryMeasureNIBP = new byte[]{-86, 85, 67, 2, 1, 0};
    private byte[] bNIBP_QueryNIBPState = new byte[]{-86, 85, 65, 2, 1, 0};
    private byte[] bNIBP_QueryNIBPTypeVer = new byte[]{-86, 85, 65, 2, 2, 0};
    private byte[] bSPO_SetWorkMode = new byte[]{-86, 85, 80, 3, 1, 0, 0};
    private byte[] bSPO_QueryState = new byte[]{-86, 85, 84, 2, 1, 0};
    private byte[] bGLU_SetType = new byte[]{-86, 85, -32, 3, 1, 0, 0};
    private byte[] bGLU_QueryType = new byte[]{-86, 85, -32, 2, 2, 0};
    private byte[] bGLU_QueryResult = new byte[]{-86, 85, -30, 2, 0, 0};
    private byte[] bECG12_StartMeasure = new byte[]{-86, 85, 48, 2, 1, 0};
    private byte[] bECG12_StopMeasure = new byte[]{-86, 85, 48, 2, 2, 0};
    private byte[] bIDCard_StartScan = new byte[]{-86, 85, 96, 2, 17, 0};
    private byte[] bIDCard_StopScan = new byte[]{-86, 85, 96, 2, 18, 0};
    /**
     * These templates are static, unlike the fields above, so the static ECG methods can send them
     * without an instance. Changes made to MCU_Version and ECG_filterOrHardware_mode are seen by
     * every instance.
     */
    static byte[] bStartECG = new byte[]{-86, 85, 58, 2, 1, -58};
    static byte[] bStopECG = new byte[]{-86, 85, 58, 2, 2, 36};
    static byte[] bVerECG = new byte[]{-86, 85, 49, 2, 1, 109};
    static byte[] bStatusECG = new byte[]{-86, 85, 49, 2, 2, -113};
    static byte[] ECG_filterOrHardware_mode = new byte[]{-86, 85, 48, 2, 3, 0};
    static byte[] MCU_Version = new byte[]{-86, 85, -16, 3, 1, 2, 0};

    /**
     * Assigns the static field, so this also replaces the sender for every instance that already
     * exists.
     */
    public SendCMDThread(Isender sender) {
        SendCMDThread.sender = sender;
    }

    /**
     * The body is empty, so starting this thread sends nothing. Every command goes out on the
     * calling thread, except in queryVersion, which starts its own thread.
     */
    public void run() {
    }

    public void sendHandShakePackage() {
        try
        {
            SendCommand(handShake);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void sendSleepMachine()
    {
        try
        {
            SendCommand(sleepMachine);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Returns at once while a separate thread waits 2000 ms and then sends the version query. If
     * that thread is interrupted during the wait, the query is never sent.
     */
    public void queryVersion(){
        new Thread(){
            @Override
            public void run() {
                try {
                    sleep(2000);
                    SendCommand(queryVersion);
                } catch (InterruptedException | IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Writes 2 for MAIN and 18 for any other type into slot 5 of the shared static template, then
     * sends it. The value stays in the array for later sends.
     */
    public void queryMcuVersion(IAP.MCUType mcuType)
    {
        try {
            if (mcuType== IAP.MCUType.MAIN) {
                MCU_Version[5] = 2;
            } else {
                MCU_Version[5] = 18;
            }
            SendCommand(MCU_Version);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void queryBattery()
    {
        try
        {
            SendCommand(queryBattery);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Only the low 8 bits of pressure fit in slot 5. For example, 300 is sent as 44 (300 - 256),
     * and values from 128 to 255 are stored as negative bytes with the same bits.
     */
    public void nibp_setPressure(int pressure)
    {
        try
        {
            bNIBP_PressureSetting[5] = ((byte)pressure);
            SendCommand(bNIBP_PressureSetting);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same one-byte truncation as nibp_setPressure: patientType is cast to a byte and stored in
     * slot 5.
     */
    public void nibp_setPatientType(int patientType)
    {
        try
        {
            bNIBP_PatientType[5] = ((byte)patientType);
            SendCommand(bNIBP_PatientType);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_startStaticAdjusting()
    {
        try
        {
            SendCommand(bNIBP_StaticAdjustingStart);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_stopStaticAdjusting()
    {
        try
        {
            SendCommand(bNIBP_StaticAdjustingStop);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_startDynamicAdjusting()
    {
        try
        {
            SendCommand(bNIBP_DynamicAdjustingStart);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_stopDynamicAdjusting()
    {
        try
        {
            SendCommand(bNIBP_DynamicAdjustingStop);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_startCheckLeakage()
    {
        try
        {
            SendCommand(bNIBP_CheckLeakageStart);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_stopCheckLeakage()
    {
        try
        {
            SendCommand(bNIBP_CheckLeakageStop);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_startMeasure()
    {
        try
        {
            SendCommand(bNIBP_StartMeasureNIBP);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_stopMeasure()
    {
        try
        {
            SendCommand(bNIBP_StopMeasureNIBP);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_queryMeasure()
    {
        try
        {
            SendCommand(bNIBP_QueryMeasureNIBP);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void nibp_queryState()
    {
        try
        {
            SendCommand(bNIBP_QueryNIBPState);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * mode is truncated to one byte in slot 5 before sending, and it stays there for later calls.
     */
    public void spo_SetWorkMode(int mode)
    {
        try
        {
            bSPO_SetWorkMode[5] = ((byte)mode);
            SendCommand(bSPO_SetWorkMode);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void spo_QueryState()
    {
        try
        {
            SendCommand(bSPO_QueryState);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * type is truncated to one byte in slot 5 before sending.
     */
    public void glu_SetType(int type)
    {
        try
        {
            bGLU_SetType[5] = ((byte)type);
            SendCommand(bGLU_SetType);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void glu_QueryType()
    {
        try
        {
            SendCommand(bGLU_QueryType);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other setters, index goes into slot 4, not slot 5, and is truncated to one byte.
     */
    public void glu_QueryResult(int index)
    {
        try
        {
            bGLU_QueryResult[4] = ((byte)index);
            SendCommand(bGLU_QueryResult);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void ecg12_StartMeasure()
    {
        try
        {
            SendCommand(bECG12_StartMeasure);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void ecg12_StopMeasure()
    {
        try
        {
            SendCommand(bECG12_StopMeasure);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The ECG methods are static so they can be called without an instance, but nothing is sent
     * until some constructor has set the sender.
     */
    protected static void ecg_Ver() {
        try {
            SendCommand(bVerECG);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches any Exception, not just IOException, so runtime errors raised while sending are
     * printed rather than thrown to the caller.
     */
    public static void ecg_StartMeasure() {
        try {
            SendCommand(bStartECG);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public static void ecg_StopMeasure() {
        try {
            SendCommand(bStopECG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void ecg_QueryStatus() {
        try {
            SendCommand(bStatusECG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes mode into slot 4 of a static template, so the last mode written is shared by all
     * instances.
     */
    public void ecg_FilterOrHardware(int mode)
    {
        try
        {
            ECG_filterOrHardware_mode[4] = ((byte)mode);
            SendCommand(ECG_filterOrHardware_mode);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void IDCard_StartScan()
    {
        try
        {
            SendCommand(bIDCard_StartScan);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }


    public void IDCard_StopScan()
    {
        try
        {
            SendCommand(bIDCard_StopScan);
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    // Fills in the packet checksum before sending it.
    private static void SendCommand(byte[] cmd) throws IOException {
        // With no sender, the packet is neither finished, sent nor logged. getCRC runs before
        // send, so the bytes sent include its changes. Logging comes last, so a packet whose send
        // throws is not logged.
        if(sender != null) {
            BaseProtocol.getCRC(cmd, cmd.length);
            sender.send(cmd);
            cmdLog(cmd);
        }
    }

    /**
     * Prints each byte as two lowercase hex digits followed by a space, so 4 becomes "04" and -1
     * becomes "ff". The string is built only when bPrint is true.
     */
    private static void cmdLog(byte[] cmd)
    {
        if (!bPrint) {
            return;
        }
        String str = "";
        for (int i = 0; i < cmd.length; i++) {
            str = str + String.format("%02x", cmd[i]) + " ";
        }
        Log.i(TAG, "send cmd->" + str);
    }
}
