/*
 * Holds shared constants for measurement modes and states, patient types, results, ECG lead status
 * and ID-card error codes, along with mutable static ECG state. ECG packets collected in
 * ECGDATA_WAVE can be checked for gaps in their frame numbers with getOmitPackage. cleanECGWAVE
 * empties that list and resets the ECG state to MEASUR_NONAR.
 */
package com.fennolor.pc700;

import com.fennolor.base.BaseDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StatusMsg {
    public static final int Mode_OVER = 0;
    public static final int Mode_ING = 1;
    public static final int Mode_NULL = 255;

    public static final int MEASUR_START = 8193;
    public static final int MEASUR_ING = 8194;
    public static final int MEASUR_STOP = 8195;
    public static final int MEASUR_OVER = 8196;
    public static final int MEASUR_TIMEOUT = 8197;
    public static final int MEASUR_NONAR = 8198;
    /**
     * Mutable; it starts at the same value as MEASUR_NONAR, and cleanECGWAVE sets it back to that
     * constant.
     */
    public static int ECG_MEAUSESTATE = 8198;

    public static final int PATIENT_TYPE_ADULT = 0;
    public static final int PATIENT_TYPE_NEONATE = 1;
    public static final int PATIENT_TYPE_NEONATALS = 2;

    public static final int MEASURE_RESULT_NORMAL = 0;
    public static final int MEASURE_RESULT_LOW = 1;
    public static final int MEASURE_RESULT_HIGH = 2;

    public static final int ECG_LEAD_ON = 1;
    public static final int ECG_LEAD_OFF = 2;

    /**
     * Mutable statuses; both start at 2, which is the same value as ECG_LEAD_OFF.
     */
    public static int ECG_DEVICE_STATUS = 2;
    public static int ECG_LEAD_STATUS = 2;
    /**
     * Static and shared by every user of the class; this class only reads and clears it.
     */
    protected static List<BaseDate.ECGData> ECGDATA_WAVE = new ArrayList<BaseDate.ECGData>();




    public static class IDCardErrorCode
    {
        public static final int ERROR_NORMAL = 0;
        public static final int ERROR_MODEERROR = 1;
        public static final int ERROR_MODEBUSY = 2;
        public static final int ERROR_NOFIND = 3;
        public static final int ERROR_CHARGE_LOW = 4;
    }

    public static class NIBP_RESULT{
        public static final int NIBP_RESULT_01 = 1;
        public static final int NIBP_RESULT_02 = 2;
        public static final int NIBP_RESULT_03 = 3;
        public static final int NIBP_RESULT_04 = 4;
        public static final int NIBP_RESULT_05 = 5;
        public static final int NIBP_RESULT_06 = 6;
        public static final int NIBP_RESULT_07 = 7;
        public static final int NIBP_RESULT_08 = 8;
        public static final int NIBP_RESULT_09 = 9;
        public static final int NIBP_RESULT_10 = 10;
        public static final int NIBP_RESULT_11 = 11;
        public static final int NIBP_RESULT_12 = 12;
        public static final int NIBP_RESULT_14 = 14;
        public static final int NIBP_RESULT_15 = 15;
    }

    // Frame numbers missing between consecutive received ECG packets.
    public static Vector<Integer> getOmitPackage() {
        Vector<Integer> mOmit = new Vector<Integer>();
        // Compares adjacent frames in list order. For frames 3, 4, 7 the pair (3, 4) is
        // consecutive and skipped, while (4, 7) adds 5 and 6. A pair whose next frame is 0 is
        // skipped, and when next is below cur the inner loop adds nothing. Empty or one-item lists
        // give an empty vector.
        if ((ECGDATA_WAVE != null) && (ECGDATA_WAVE.size() > 0)) {
            for (int i = 0; i < ECGDATA_WAVE.size() - 1; i++) {
                int cur = ECGDATA_WAVE.get(i).frameNum;
                int next = ECGDATA_WAVE.get(i + 1).frameNum;
                if ((next == 0) || (cur == next - 1))
                    continue;
                for (int j = cur + 1; j < next; j++) {
                    mOmit.add(j);
                }
            }
            return mOmit;
        }else
            return mOmit;
    }

    public static void cleanECGWAVE() {
        // Resets the measure state and empties the shared wave list in place, so references to the
        // list that others hold see it emptied.
        ECG_MEAUSESTATE = MEASUR_NONAR;
        if(ECGDATA_WAVE != null) {
            ECGDATA_WAVE.clear();
        }
    }
}
