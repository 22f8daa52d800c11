/*
 * An abstract frame check, plus a helper that fills the last byte of a command frame with its
 * CRC-8 before sending.
 */
package com.fennolor.base;

import com.fennolor.pc700.CRC;

import java.util.Vector;

/**
 * Frame check of a device protocol.
 */
public abstract class BaseProtocol {

    /**
     * Returns how many complete, valid frames lie at the front of buf (junk before them is
     * removed); the caller takes them from index 0.
     */
    public abstract int checkIntactCnt(Vector<Byte> buf);

    /**
     * Writes the CRC-8 of the first len - 1 bytes into buf[len - 1].
     */
    public static void getCRC(byte[] buf, int len) {
        // len must be between 1 and buf.length. For a 6-byte frame, bytes 0 to 4 are checked and
        // the CRC lands in byte 5.
        buf[len - 1] = (byte) CRC.crc8Check(buf, len - 1);
    }
}
