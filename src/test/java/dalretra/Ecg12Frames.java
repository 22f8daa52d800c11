/*
 * Builds byte-exact frames of the 12-lead unit, so the parser, filters and heart-rate detector can
 * be fed known input. frame wraps any payload with the sync bytes, command, length and check byte;
 * start and data build on it, and ecg is the one waveform that every lead and every test uses.
 * Nothing here keeps state: the same seq always gives the same packet.
 */
package dalretra;

import java.io.ByteArrayOutputStream;

/**
 * What the 12-lead unit sends (7D 23 7C 06 cmd len-lo len-hi payload check, the bytes from cmd on
 * summing to 0): the data header (49), the device info (48) and data packets (17) of 25 frames,
 * 9 values each (8 leads, 24-bit in the first frame and 16-bit deltas after it, then the 16-bit
 * lead-off word). The leads carry a 75 /min ECG at 500 Hz, 1 mV = AD 16768.
 */
public class Ecg12Frames {
    /**
     * Samples per data packet: packet seq holds samples seq*25 to seq*25+24, so 20 packets make
     * one second at 500 Hz.
     */
    public static final int FRAMES = 25;

    public static byte[] frame(int cmd, byte[] payload) {
        byte[] f = new byte[8 + payload.length];
        f[0] = 0x7D;
        f[1] = 0x23;
        f[2] = 0x7C;
        f[3] = 0x06;
        f[4] = (byte) cmd;
        // The length is little-endian, low byte first; a 462-byte data payload gives CE 01.
        f[5] = (byte) payload.length;
        f[6] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, f, 7, payload.length);
        int sum = 0;
        for (int i = 4; i < f.length - 1; i++) {
            sum += f[i];
        }
        // Java bytes are signed, so any byte above 127 adds 256 less to the sum, which leaves the
        // sum's low byte unchanged. For example, frame(49, "SR500\n") sums to 379 and gets the
        // check byte 0x85, since 379 + 133 = 512.
        f[f.length - 1] = (byte) -sum;
        return f;
    }

    /** The header and device info the unit answers with before its data. */
    public static byte[] start() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] header = frame(49, ".CDI,II,V1,V2,V3,V4,V5,V6\nDL24\nAD16768\nGN10\nBL32768\nSR500\nCN9\n".getBytes());
        byte[] info = frame(48, ".TPPC700\nSN0123456\nVN1\n".getBytes());
        b.write(header, 0, header.length);
        b.write(info, 0, info.length);
        return b.toByteArray();
    }

    /** Sample n of the ECG: an R wave every 400 samples and a T wave after it. */
    static int ecg(int n) {
        // The period is 400 samples, which is 0.8 s or 75 /min; the R peak sits at t = 200 and the
        // T wave at 300, and | 1 makes every sample odd.
        int t = n % 400;
        return (int) (16768 * Math.exp(-Math.pow((t - 200) / 8.0, 2) / 2)
                + 3000 * Math.exp(-Math.pow((t - 300) / 25.0, 2) / 2)) | 1;
    }

    /** Data packet number seq; leadOff is the lead-off word of its frames. */
    public static byte[] data(int seq, int leadOff) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < 4; i++) {
            // write(int) keeps only the low 8 bits, so each shift emits one byte of seq, low byte
            // first; the same holds for the value and delta writes below.
            b.write(seq >> (8 * i));
        }
        for (int i = 0; i < FRAMES; i++) {
            int n = seq * FRAMES + i;
            int v = ecg(n);
            for (int c = 0; c < 8; c++) {
                // All 8 leads carry the same value. The first frame of each packet is absolute, so
                // deltas never reach back into the previous packet; the steepest step of ecg is
                // about 1270, well inside 16 bits.
                if (i == 0) {
                    b.write(v);
                    b.write(v >> 8);
                    b.write(v >> 16);
                } else {
                    int d = v - ecg(n - 1);
                    b.write(d);
                    b.write(d >> 8);
                }
            }
            b.write(leadOff);
            b.write(leadOff >> 8);
        }
        return frame(17, b.toByteArray());
    }
}
