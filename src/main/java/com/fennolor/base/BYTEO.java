/*
 * Splits a byte into its high and low four bits: 0xA5 gives 10 and 5.
 */
package com.fennolor.base;

/**
 * Nibbles of a byte.
 */
public class BYTEO {
    public static int getH4(byte b) {
        return (b >> 4) & 0x0F;
    }

    public static int getL4(byte b) {
        return b & 0x0F;
    }
}
