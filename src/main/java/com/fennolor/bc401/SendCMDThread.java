/*
 * Builds fixed command frames for the device and writes them through a static Isender. The
 * constructor only stores that sender, which every static send method then uses, so a command sent
 * before any instance exists is dropped without error. Each send method passes one shared static
 * array to SendCommand, which writes the checksum into its last byte and sends it. IOExceptions
 * are printed and not passed on, so callers cannot tell that a send failed.
 */
package com.fennolor.bc401;

import android.util.Log;

import com.fennolor.base.Isender;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class SendCMDThread {
    /**
     * Frame layout: two header bytes, a length byte counting from itself through the last payload
     * byte, two fixed bytes, the command type, any payload, then the checksum; readTime, with
     * length 4, is 7 bytes.
     */
    private static byte[] systemInfo = new byte[]{-109, -114, 5, 0, 9, 0, 0, -114};
    private static byte[] devAck = new byte[]{-109, -114, 8, 0, 9, 1, 67, 79, 78, 84, 70};
    /**
     * Bytes 6 to 11 are overwritten with the current time on each sendSynTime call.
     */
    private static byte[] synTime = new byte[]{-109, -114, 10, 0, 9, 2, 0, 0, 0, 0, 0, 0, 0};
    private static byte[] readTime = new byte[]{-109, -114, 4, 0, 9, 3, 16};
    private static byte[] oneTrans = new byte[]{-109, -114, 4, 0, 9, 4, 17};
    private static byte[] allTrans = new byte[]{-109, -114, 4, 0, 9, 5, 18};
    private static byte[] delData = new byte[]{-109, -114, 4, 0, 9, 6, 19};
    private static byte[] offBle = new byte[]{-109, -114, 4, 0, 9, 9, 22};
    private static byte[] offDev = new byte[]{-109, -114, 4, 0, 9, 10, 23};
    private static byte[] startMeasure = new byte[]{-109, -114, 4, 0, 9, 11, 24};
    private static Isender sender;
    private static final String TAG = "frf";

    public SendCMDThread(Isender sender) {
        SendCMDThread.sender = sender;
    }

    public static void sendDevAck() {
        try {
            SendCommand(devAck);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void sendSynTime() {
        Date date = new Date(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The year is sent as an offset from 2000 and the month made one-based.
        synTime[6] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        synTime[7] = (byte) (calendar.get(Calendar.MONTH) + 1);
        synTime[8] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        synTime[9] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        synTime[10] = (byte) calendar.get(Calendar.MINUTE);
        synTime[11] = (byte) calendar.get(Calendar.SECOND);

        try {
            SendCommand(synTime);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void getDeviceTime() {
        try {
            SendCommand(readTime);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void startMeasure() {
        try {
            SendCommand(startMeasure);
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

    public static void sendDelData() {
        try {
            SendCommand(delData);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void sendOffBlueTooth() {
        try {
            SendCommand(offBle);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void sendOffDev() {
        try {
            SendCommand(offDev);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void getOneTransData() {
        try {
            SendCommand(oneTrans);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void getAllTransData() {
        try {
            SendCommand(allTrans);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private static void SendCommand(byte[] command) throws IOException {
        // Without a sender nothing is written and nothing is raised; with one, the checksum is
        // recomputed into the shared array before each send.
        if (sender != null) {
            getCheckSum(command, command.length);
            sender.send(command);
        }

    }

    /**
     * Takes a wrapping byte sum from the length byte at index 2 up to the byte before the last and
     * stores it in the last byte; for readTime, 4 + 0 + 9 + 3 = 16. Verifier checks replies with
     * the same sum.
     */
    public static void getCheckSum(byte[] command, int length) {
        byte sum = 0;

        for (int i = 2; i < length - 1; ++i) {
            sum = (byte) (sum + command[i]);
        }

        command[length - 1] = sum;
    }
}
