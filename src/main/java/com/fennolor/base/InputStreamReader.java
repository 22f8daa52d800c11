/*
 * Forwards the Ireader calls to the wrapped stream, so Receive can poll available without
 * blocking. The class shares its simple name with java.io.InputStreamReader, so imports must pick
 * this package's one.
 */
package com.fennolor.base;

import java.io.IOException;
import java.io.InputStream;

/**
 * Ireader over a stream (serial port or Bluetooth socket).
 */
public class InputStreamReader implements Ireader {
    private InputStream mInputStream;

    public InputStreamReader(InputStream inputStream) {
        this.mInputStream = inputStream;
    }

    @Override
    public int available() throws IOException {
        return mInputStream.available();
    }

    @Override
    public int read(byte[] buf) throws IOException {
        return mInputStream.read(buf);
    }

    @Override
    public void close() {
        // close never throws; an IOException is printed and dropped.
        try {
            mInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
