/*
 * Stand-in for the vendor serial-port driver android.serialport.SerialPort (a native library
 * that opens a tty and sets its line speed). This one opens the device file it is given as a
 * FileInputStream and a FileOutputStream (callers cast the streams to those types); the baud
 * rate is ignored. A pseudo-terminal linked at the device path stands in for the cable.
 */
package android.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    /**
     * No access check or su chmod happens here, unlike the common android-serialport-api class,
     * which throws SecurityException when access fails.
     */
    public SerialPort(File device, int baudrate) throws SecurityException, IOException {
        mFileInputStream = new FileInputStream(device);
        try {
            mFileOutputStream = new FileOutputStream(device);
        } catch (IOException e) {
            mFileInputStream.close();
            throw e;
        }
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
