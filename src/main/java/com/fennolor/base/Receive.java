/*
 * Polls the reader, sleeping 10 ms when nothing is waiting, and copies each byte read into the
 * static originalData. The analyse thread drains that buffer. A paused loop waits on this object
 * until Continue. The loop ends on stop, end of stream, an I/O error or an interrupt.
 */
package com.fennolor.base;

import android.util.Log;

import java.io.IOException;
import java.util.Vector;

/**
 * Reader thread: appends every byte read from the link to originalData, where the analyse thread
 * takes whole frames from.
 */
public class Receive extends BaseThread {
    private static final String TAG = "Receive";
    /**
     * A static, synchronized Vector: one buffer shared by every instance, which the analyse thread
     * can read while this thread adds.
     */
    public static Vector<Byte> originalData = new Vector<>();
    private Ireader mReader;
    private IBaseCallBack mCallBack;
    /**
     * At most 1024 bytes are moved per read.
     */
    private byte[] buff = new byte[1024];

    public Receive(Ireader reader, IBaseCallBack callBack) {
        mReader = reader;
        mCallBack = callBack;
        // The buffer is shared, so bytes left from an earlier link are dropped.
        originalData.clear();
    }

    @Override
    public void run() {
        super.run();
        try {
            while (!stop) {
                // wait needs this object's monitor, the same one Continue notifies. continue
                // rechecks stop after waking.
                synchronized (this) {
                    if (pause) {
                        wait();
                        continue;
                    }
                }
                if (mReader.available() > 0) {
                    int read = mReader.read(buff);
                    // -1 means the other end closed the stream, which is reported as a lost
                    // connection.
                    if (read < 0) {
                        mCallBack.OnConnectLose();
                        break;
                    }
                    for (int i = 0; i < read; i++) {
                        originalData.add(buff[i]);
                    }
                } else {
                    // Sleeping instead of a blocking read keeps the loop checking stop and pause.
                    sleep(10);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O error after Stop was called is not reported as a lost connection.
            if (!stop)
                mCallBack.OnConnectLose();
        } catch (InterruptedException e) {
            // An interrupt ends the thread without any callback.
            Log.d(TAG, "interrupted");
        }
        Log.d(TAG, "Receive exit");
    }
}
