/*
 * Wraps an OutputStream as an Isender. Each send writes the whole frame and flushes it, so nothing
 * waits in a buffer.
 */
package com.fennolor.base;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Isender over a stream (serial port or Bluetooth socket).
 */
public class OutputStreamSender implements Isender {
    private OutputStream mOutputStream;

    public OutputStreamSender(OutputStream outputStream) {
        this.mOutputStream = outputStream;
    }

    @Override
    public void send(byte[] data) throws IOException {
        mOutputStream.write(data);
        mOutputStream.flush();
    }

    @Override
    public void close() {
        try {
            // Close errors are printed, not thrown.
            mOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
