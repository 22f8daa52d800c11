/*
 * Stand-in for com.hdos.idCardUartDevice.publicSecurityIDCardLib, the vendor's native decoder of
 * the ID-card photo (WLT format, libwlt2bmp.so). The format cannot be decoded without it, so
 * HdosIdUnpack gives a blank grey 102 x 126 photo (3 bytes a pixel) whatever it is handed;
 * convertByteToColor turns such a buffer into ARGB pixels.
 */
package com.hdos.idCardUartDevice;

import java.util.Arrays;

public class publicSecurityIDCardLib {
    private static final int WIDTH = 102;
    private static final int HEIGHT = 126;

    public byte[] HdosIdUnpack(byte[] wlt, String soPath) {
        byte[] bmp = new byte[WIDTH * HEIGHT * 3];
        Arrays.fill(bmp, (byte) 0xC0);
        return bmp;
    }

    public int[] convertByteToColor(byte[] data) {
        int[] color = new int[data.length / 3];
        for (int i = 0; i < color.length; i++) {
            color[i] = 0xFF000000 | ((data[i * 3 + 2] & 0xff) << 16) | ((data[i * 3 + 1] & 0xff) << 8)
                    | (data[i * 3] & 0xff);
        }
        return color;
    }
}
