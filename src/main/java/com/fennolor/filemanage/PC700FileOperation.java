/*
 * Static flags and a lock-free queue shared by the recording thread, the replay thread and the
 * code that feeds them. The flags are volatile, so a stop set on one thread is seen by the others.
 */
package com.fennolor.filemanage;

import com.fennolor.pc700.ECG12Config;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * State shared by the ECG12 recording and its replay.
 */
public class PC700FileOperation {
    /** While false, PC700ECG12Thread keeps the frames it receives. */
    public static volatile boolean bStopSave = false;
    /** The replay thread runs while false. */
    public static volatile boolean bStopReplay = false;
    /** Interleaved 9-channel samples waiting to be replayed. */
    private static final Queue<Integer> mReplayQueue = new ConcurrentLinkedQueue<>();

    /**
     * Returns the same queue instance on every call; callers add to it and poll it directly.
     */
    public static Queue<Integer> getReplayQueue() {
        return mReplayQueue;
    }

    /**
     * Receives the replay output: heart rates, sample arrays with a base value, and the
     * recording's config.
     */
    public interface IFileOperateCallBack {
        void ECG12_HeartRateReplay(int heartRate);

        void ECG12_ReplayData(ECG12Config.ECG12Data[] data, int baseValue);

        void ECG12_ReplayConfig(ECG12Config config);
    }
}
