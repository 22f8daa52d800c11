/*
 * available reports the bytes readable now. read fills buf and returns the count, and Receive
 * treats a negative count as the end of the link.
 */
package com.fennolor.base;

import java.io.IOException;

/**
 * Reads bytes from a device link without blocking when nothing is available.
 */
public interface Ireader {
    int available() throws IOException;

    int read(byte[] buf) throws IOException;

    void close();
}
