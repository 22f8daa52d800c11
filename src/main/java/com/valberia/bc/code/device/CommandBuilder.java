/*
 * Builds the byte frames sent to the device. Each public method fills a new array that starts with
 * an opcode byte with its high bit set. After the opcode come fixed bytes, a one-byte argument or
 * clock fields, and the longer frames end with a 7-bit checksum. Every method except the two
 * quantitative request builders also stores its array in the static field before returning it. No
 * method depends on another having run, so frames can be built in any order; the send order is set
 * by the device class.
 */
package com.valberia.bc.code.device;

import java.util.Calendar;

public class CommandBuilder {
    /**
     * Holds the frame built by the latest method that assigns it; each such call replaces it with
     * a new array.
     */
    static byte[] command;

    /**
     * Adds the low 7 bits of every byte except the last, which is the checksum slot, wrapping
     * within a byte; callers then mask the sum to 7 bits. For buildRequestGroupA(3) the bytes 0x91
     * and 0x03 give 0x11 + 0x03 = 0x14.
     */
    private static byte checksum(byte[] data) {
        byte check = 0;
        for (int i = 0; i < data.length - 1; i++) {
            check += data[i] & 0x7F;
        }
        return (byte) check;
    }

    public static byte[] buildStartCommand() {
        command = new byte[2];
        command[0] = (byte) 0x80;
        command[1] = (byte) 0x00;
        return command;
    }

    public static byte[] buildInfoCommand() {
        command = new byte[2];
        command[0] = (byte) 0x81;
        command[1] = (byte) 0x01;
        return command;
    }

    public static byte[] buildTimeSyncCommand() {
        command = new byte[10];
        Calendar c = Calendar.getInstance();
        command[0] = (byte) 0x83;
        int year = c.get(Calendar.YEAR);
        // Each clock field takes one byte. The year is sent as its offset from 2000 in 7 bits, and
        // Calendar.MONTH counts from 0, hence the +1.
        command[1] = (byte) ((year - 2000) & 0x7F);
        int month = c.get(Calendar.MONTH) + 1;
        command[2] = (byte) (month & 0x0F);
        int day = c.get(Calendar.DAY_OF_MONTH);
        command[3] = (byte) day;
        int hour = c.get(Calendar.HOUR_OF_DAY);
        command[4] = (byte) hour;
        int minute = c.get(Calendar.MINUTE);
        command[5] = (byte) minute;
        int second = c.get(Calendar.SECOND);
        command[6] = (byte) second;
        int millisecond = c.get(Calendar.MILLISECOND);
        // The millisecond is split into a low 7 bits in byte 7 and the bits from 8 upward in byte
        // 8, so 300 (0x12C) gives 0x2C and 0x01.
        command[7] = (byte) (millisecond & 0x7f);
        command[8] = (byte) ((millisecond >> 8) & 0x7f);
        command[9] = (byte) (checksum(command) & 0x7F);
        return command;
    }

    /**
     * The group argument is cast to a byte as it is, so only its low 8 bits go out.
     */
    public static byte[] buildRequestGroupA(int group) {
        command = new byte[3];
        command[0] = (byte) 0x91;
        command[1] = (byte) group;
        command[2] = (byte) (checksum(command) & 0x7F);
        return command;
    }

    public static byte[] buildRequestGroupB(int group) {
        command = new byte[3];
        command[0] = (byte) 0x92;
        command[1] = (byte) group;
        command[2] = (byte) (checksum(command) & 0x7F);
        return command;
    }

    public static byte[] buildRequestQuantitativeA(int group) {
        byte[] command = new byte[3];
        command[0] = (byte) 0x95;
        command[1] = (byte) group;
        command[2] = (byte) (checksum(command) & 0x7F);
        return command;
    }

    public static byte[] buildRequestQuantitativeB(int group) {
        byte[] command = new byte[3];
        command[0] = (byte) 0x94;
        command[1] = (byte) group;
        command[2] = (byte) (checksum(command) & 0x7F);
        return command;
    }

    public static byte[] buildAckDataCommand() {
        command = new byte[3];
        command[0] = (byte) 0x90;
        command[1] = (byte) 0x00;
        command[2] = (byte) (checksum(command) & 0x7F);
        return command;
    }

    public static byte[] buildEndCommand() {
        command = new byte[2];
        command[0] = (byte) 0x82;
        command[1] = (byte) 0x02;
        return command;
    }

    public static byte[] buildCommand4() {
        command = new byte[2];
        command[0] = (byte) 0x84;
        command[1] = (byte) 0x04;
        return command;
    }

    public static byte[] buildCommand6() {
        command = new byte[2];
        command[0] = (byte) 0x86;
        command[1] = (byte) 0x06;
        return command;
    }

    public static byte[] buildCommand7() {
        command = new byte[2];
        command[0] = (byte) 0x87;
        command[1] = (byte) 0x07;
        return command;
    }

    public static byte[] buildCommand8() {
        command = new byte[2];
        command[0] = (byte) 0x88;
        command[1] = (byte) 0x08;
        return command;
    }

    public static byte[] buildCommand9() {
        command = new byte[2];
        command[0] = (byte) 0x89;
        command[1] = (byte) 0x09;
        return command;
    }

    public static byte[] buildDeleteCommand() {
        command = new byte[2];
        command[0] = (byte) 0x93;
        // In a 2-byte frame the checksum covers only the opcode, so 0x93 & 0x7F gives 0x13.
        command[1] = (byte) (checksum(command)&0x7F);
        return command;
    }
}
