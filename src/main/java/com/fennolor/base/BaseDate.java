/*
 * Plain holders with public fields. Wave is one sample and its marker bit; ECGData is a frame
 * number with its samples in arrival order.
 */
package com.fennolor.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Data carried by the device callbacks.
 */
public class BaseDate {

    /**
     * One wave sample; flag is the marker bit that came with it (SpO2: pulse beat, ECG: lead).
     */
    public static class Wave {
        public int data;
        public int flag;
    }

    /**
     * One real-time ECG frame: its frame number and its samples.
     */
    public static class ECGData {
        public int frameNum;
        /**
         * Starts as an empty list, never null.
         */
        public List<Wave> data = new ArrayList<>();
    }
}
