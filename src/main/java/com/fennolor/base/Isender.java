/*
 * Link output used to send command frames; close releases the link.
 */
package com.fennolor.base;

import java.io.IOException;

/**
 * Writes command frames to a device link.
 */
public interface Isender {
    void send(byte[] data) throws IOException;

    void close();
}
