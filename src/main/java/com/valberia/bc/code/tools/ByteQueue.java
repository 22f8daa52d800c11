/*
 * Every method locks the same instance, so an append and a read never interleave within a single
 * call.
 */
package com.valberia.bc.code.tools;

import java.util.LinkedList;

/**
 * Byte FIFO between the transport, which appends what arrives, and the device's receive thread,
 * which reads it. read(n) never blocks: missing bytes read as 0.
 */
public class ByteQueue {
    private LinkedList<Byte> bytes = new LinkedList<Byte>();

    public synchronized void append(byte[] data) {
        for (byte b : data) {
            bytes.add(b);
        }
    }

    public synchronized int available() {
        return bytes.size();
    }

    public synchronized byte read() {
        // An empty queue reads as 0, the same as a real zero byte, so callers check available()
        // first.
        return bytes.isEmpty() ? 0 : bytes.poll();
    }

    public synchronized byte[] read(int n) {
        byte[] data = new byte[n];
        // With 3 bytes queued, read(5) returns them followed by two zero bytes and leaves the
        // queue empty.
        for (int i = 0; i < n && !bytes.isEmpty(); i++) {
            data[i] = bytes.poll();
        }
        return data;
    }

    public synchronized void clear() {
        bytes.clear();
    }
}
