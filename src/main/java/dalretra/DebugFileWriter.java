/*
 * Appends raw bytes to a file named test.txt in the external storage root, either as given or
 * after packing an int array into four little-endian bytes per value. A lazily created single
 * instance holds the output stream and the staging byte buffer between calls. Each write opens the
 * file in append mode, writes, flushes and closes it. IOExceptions are printed and swallowed; any
 * other throwable closes the stream if one was opened and is rethrown.
 */
package dalretra;

import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

final class DebugFileWriter {
    private static DebugFileWriter instance;
    private FileOutputStream outputStream = null;
    private byte[] byteBuffer = null;
    private int sampleCount = 0;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    private static DebugFileWriter getInstance() {
        if (instance == null) {
            instance = new DebugFileWriter();
        }
        return instance;
    }

    private void writeBytes(byte[] data) {
        try {
            try {
                // Append mode keeps whatever earlier calls wrote, so each call adds to the end of
                // the file.
                this.outputStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/test.txt", true);
                this.outputStream.write(data);
                this.outputStream.flush();
                this.outputStream.close();
                if (this.outputStream != null) {
                    try {
                        this.outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (this.outputStream != null) {
                    try {
                        this.outputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        } catch (Throwable th) {
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Packs the first count values of samples into the byte buffer and appends it in one write;
     * count must not exceed samples.length.
     */
    private void writeSamples(int[] samples, int count) {
        this.sampleCount = count;
        try {
            try {
                if (this.byteBuffer == null) {
                    // Sized from this call's count, four bytes per value; for example count 250
                    // gives a 1000-byte buffer.
                    this.byteBuffer = new byte[this.sampleCount * 4];
                }
                this.outputStream = new FileOutputStream(Environment.getExternalStorageDirectory() + "/test.txt", true);
                int i = 0;
                while (i < this.sampleCount) {
                    // Least significant byte first: the value 16909060 (bytes 01 02 03 04 from
                    // high to low) is written as 04 03 02 01.
                    this.byteBuffer[(i * 4) + 0] = (byte) (samples[i] & 255);
                    this.byteBuffer[(i * 4) + 1] = (byte) ((samples[i] & 65280) >> 8);
                    this.byteBuffer[(i * 4) + 2] = (byte) ((samples[i] & 16711680) >> 16);
                    // The shift sign-extends negative values, but the byte cast keeps only the low
                    // eight bits, so this still yields the top byte; -1 gives 255 here as in the
                    // other three positions.
                    this.byteBuffer[(i * 4) + 3] = (byte) ((samples[i] & -16777216) >> 24);
                    i++;
                }
                this.outputStream.write(this.byteBuffer);
                this.outputStream.flush();
                this.outputStream.close();
                // Dropped after a successful write so the next call allocates a buffer matching
                // its own count.
                this.byteBuffer = null;
                if (this.outputStream != null) {
                    try {
                        this.outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                if (this.outputStream != null) {
                    try {
                        this.outputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        } catch (Throwable th) {
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
    }
}
