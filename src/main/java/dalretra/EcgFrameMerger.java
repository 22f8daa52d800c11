package dalretra;

/**
 * A helper to merge incoming data blocks into complete frames.
 *
 * The algorithm:
 * - Accumulates incoming bytes into an internal buffer.
 * - Looks for the frame header 0x7D 0x23 0x7C followed by 0x06 or 0x05; header bytes that
 *   are not yet in the buffer are accepted, so a header cut at the buffer end is kept.
 * - Bytes before a header are dropped; if no header is found the whole buffer is dropped.
 * - When a header is found, totalLength = 8 + (length field value)
 *   (the length field is read from bytes index 5 and 6: (b[5] & 0xff) | ((b[6] & 0xff) << 8)).
 * - If totalLength > MAX_FRAME_LENGTH (646) the header is considered invalid and the buffer
 *   is shifted by one byte.
 * - If we have at least totalLength bytes, validate checksum (sum of bytes from index 4 to the
 *   frame end modulo 256 == 0).
 * - A valid frame is passed to listener.onFrame(frameBytes); a frame failing the checksum is
 *   logged and dropped.
 *
 * Usage:
 *  EcgFrameMerger merger = new EcgFrameMerger(listener);
 *  merger.feed(buffer, length);
 */
public final class EcgFrameMerger {
    private static final String LOG_TAG = "HolterEcgMerge";

    // initial buffer sizes
    private static final int BUFFER_INIT_SIZE = 1024;

    // header sig bytes
    private static final int SIG_B0 = 0x7D; // 125
    private static final int SIG_B1 = 0x23; // 35
    private static final int SIG_B2 = 0x7C; // 124
    private static final int SIG_B3 = 0x06; // 6
    private static final int SIG_B5 = 0x05; // 5

    // maximum total frame size: header(8) + payload
    private static final int MAX_FRAME_LENGTH = 646;

    private byte[] buffer = new byte[BUFFER_INIT_SIZE];
    private int bufferLen = 0;
    /**
     * Must stay as long as buffer, because the one-byte shift copies buffer.length - 1 bytes into
     * it.
     */
    private byte[] tmpBuffer = new byte[BUFFER_INIT_SIZE]; // temp for copying/shifting
    private int totalLength; // running count of bytes dropped for lack of a header

    public interface FrameListener {
        /**
         * Called when a full ecg frame is available.
         * @param frame an exact byte[] containing the complete frame
         */
        void onFrame(byte[] frame);
    }

    private final FrameListener listener;

    public EcgFrameMerger(FrameListener listener) {
        this.listener = listener;
    }

    /**
     * Feed incoming bytes into the merger.
     * This method never throws; errors are logged and internal state attempts to resync.
     *
     * @param data incoming bytes (may contain partial frames)
     * @param len  number of valid bytes in data
     */
    public synchronized void feed(byte[] data, int len) {
        // A null data or a len beyond data.length ends in the catch with nothing appended.
        try {
            // ensure buffer capacity
            if (bufferLen + len > buffer.length) {
                // grow buffer safely
                tmpBuffer = new byte[bufferLen + len];
                System.arraycopy(buffer, 0, tmpBuffer, 0, bufferLen);
                buffer = tmpBuffer;
                tmpBuffer = new byte[buffer.length]; // keep tmp for future copies
                LogUtil.log(LOG_TAG, "buffer Length:" + buffer.length);
            }

            // append incoming data
            System.arraycopy(data, 0, buffer, bufferLen, len);
            bufferLen += len;

            // process as long as we can find a header
            while (bufferLen >= 7) {
                // find header start index
                int headerPos = findFrameStart();
                if (headerPos == -1) {
                    // none found: drop everything and record the dropped count
                    totalLength += bufferLen;
                    LogUtil.log(LOG_TAG, "数据异常=====没有数据头 length:" + bufferLen + " all length:" + totalLength);
                    bufferLen = 0;
                    break;
                }

                // if header not at pos 0, shift data left and search again
                if (headerPos > 0) {
                    // shift buffer left by headerPos
                    System.arraycopy(buffer, headerPos, tmpBuffer, 0, bufferLen - headerPos);
                    bufferLen -= headerPos;
                    // swap references: keep tmpBuffer as big as buffer
                    byte[] t = buffer;
                    buffer = tmpBuffer;
                    tmpBuffer = t;
                    // The scan starts again from the new start. A header cut at the end waits for
                    // more data until 7 bytes are buffered.
                    continue;
                }

                // we have header at pos 0; read length field
                int payloadLen = (buffer[5] & 0xff) | ((buffer[6] & 0xff) << 8);
                int totalFrameLen = payloadLen + 8; // header(8)+payload

                // A payload above 638 bytes marks this 0x7D as a false header. Only one byte is
                // skipped, so a real header right after it can still be found.
                if (totalFrameLen > MAX_FRAME_LENGTH) {
                    // invalid header: advance by 1 and continue searching
                    LogUtil.log(LOG_TAG, "数据异常=====数据长度超过" + MAX_FRAME_LENGTH);
                    LogUtil.log(LOG_TAG, HexUtils.bytesToHexString(buffer));
                    // shift left by 1
                    System.arraycopy(buffer, 1, tmpBuffer, 0, buffer.length - 1);
                    byte[] t = buffer;
                    buffer = tmpBuffer;
                    tmpBuffer = t;
                    bufferLen--;
                    continue;
                }

                if (totalFrameLen > bufferLen) {
                    // not enough data yet, wait for more
                    break;
                }

                if (isChecksumValid(totalFrameLen)) {
                    // valid frame found; extract it
                    byte[] frame = new byte[totalFrameLen];
                    System.arraycopy(buffer, 0, frame, 0, totalFrameLen);

                    // deliver frame; a listener that throws still leaves it consumed
                    try {
                        listener.onFrame(frame);
                    } catch (RuntimeException e) {
                        LogUtil.logException(e);
                    }
                } else {
                    LogUtil.log(LOG_TAG, "数据异常=====校验失败");
                }

                // remove consumed bytes from buffer: shift left by totalFrameLen
                if (totalFrameLen < bufferLen) {
                    System.arraycopy(buffer, totalFrameLen, tmpBuffer, 0, bufferLen - totalFrameLen);
                    bufferLen -= totalFrameLen;
                    byte[] t = buffer;
                    buffer = tmpBuffer;
                    tmpBuffer = t;
                } else {
                    // exact fit
                    bufferLen = 0;
                }
                // loop continues to process other frames
            }
        } catch (Exception e) {
            // swallow exception to keep stream alive; log for debugging
            LogUtil.logException(e);
        }
    }

    /**
     * Find the index of a frame header start in the current buffer.
     * Matches the signature:
     *  - b0 = 0x7D
     *  - b1 = 0x23 (or end)
     *  - b2 = 0x7C (or end)
     *  - b3 = 0x06 or 0x05 (or end)
     *
     * Returns -1 if no suitable header found.
     */
    private int findFrameStart() {
        for (int i = 0; i < bufferLen; i++) {
            int b0 = buffer[i] & 0xff;
            if (b0 != SIG_B0) continue;

            // check optional b1..b3 positions
            int b1 = (i + 1 < bufferLen) ? (buffer[i + 1] & 0xff) : b0; // if missing, treat as wildcard
            // A position past the buffer end counts as a match, so a header cut at the end is kept
            // rather than dropped.
            if (b1 != SIG_B1 && (i + 1 < bufferLen)) continue;

            int b2 = (i + 2 < bufferLen) ? (buffer[i + 2] & 0xff) : b0;
            if (b2 != SIG_B2 && (i + 2 < bufferLen)) continue;

            int b3 = (i + 3 < bufferLen) ? (buffer[i + 3] & 0xff) : b0;
            if (b3 != SIG_B3 && b3 != SIG_B5 && (i + 3 < bufferLen)) continue;

            return i;
        }
        return -1;
    }

    /**
     * Verify checksum for a frame of given total length (header at buffer[0]).
     */
    private boolean isChecksumValid(int totalFrameLength) {
        int sum = 0;
        // the checksum covers the bytes from index 4 to the end of the frame
        for (int i = 4; i < totalFrameLength; i++) {
            // Only the low byte matters: bytes summing to 0x200 pass, while 0x201 fails.
            sum = (sum & 0xff) + (buffer[i] & 0xff);
        }
        return (sum & 0xff) == 0;
    }

    /**
     * Reads the payload length field (bytes 5 and 6, little endian).
     */
    private int readFrameLength() {
        // Decodes the length field the same way feed does.
        return (buffer[5] & 0xff) | ((buffer[6] & 0xff) << 8);
    }
}
