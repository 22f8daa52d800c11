/*
 * Keeps a receive buffer aligned on PC700 frames. checkIntactCnt scans from the front and drops
 * one byte at a time at a bad head, an impossible length or a CRC mismatch. It stops at the first
 * whole, valid frame and leaves that frame in the buffer for the caller to consume.
 */
package com.fennolor.pc700;

import com.fennolor.base.BaseProtocol;

import java.util.Vector;

/**
 * PC700 frame check. A frame is AA 55, cmd, len, sub, len - 2 payload bytes and a CRC-8 of all
 * bytes before it: 4 + len bytes in all.
 */
public class Verifier extends BaseProtocol {
    private static final byte HEAD1 = (byte) 0xAA;
    private static final byte HEAD2 = 0x55;

    /**
     * Drops bytes at the front until a valid frame starts at index 0 and returns 1, or returns 0
     * while the frame there is incomplete. One frame per call: a reply the parser does not take
     * whole then cannot shift the frames after it.
     */
    @Override
    public int checkIntactCnt(Vector<Byte> buf) {
        // Six bytes are the fewest that can hold a frame: head, cmd, len, sub and a CRC when len
        // is 2.
        while (buf.size() >= 6) {
            if (buf.get(0) != HEAD1 || buf.get(1) != HEAD2) {
                buf.remove(0);
                continue;
            }
            int len = buf.get(3) & 0xff;
            if (len < 2) {
                buf.remove(0);
                continue;
            }
            if (buf.size() < 4 + len) {
                return 0;
            }
            // 3 + len bytes cover everything before the CRC; with len 3 the frame is 7 bytes and
            // the CRC at index 6 covers indices 0 to 5.
            byte[] frame = new byte[3 + len];
            for (int i = 0; i < frame.length; i++) {
                frame[i] = buf.get(i);
            }
            if (CRC.crc8Check(frame, frame.length) == (buf.get(3 + len) & 0xff)) {
                return 1;
            }
            // A bad CRC can mean a false head inside data, so only one byte is dropped before the
            // search starts again.
            buf.remove(0);
        }
        return 0;
    }
}
