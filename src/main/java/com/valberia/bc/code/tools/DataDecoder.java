package com.valberia.bc.code.tools;

import com.valberia.bc.code.bean.DecodedRecord;
import com.valberia.bc.code.bean.RawRecord;

import java.text.DecimalFormat;

/**
 * Static helpers that turn one received frame into a RawRecord holding masked codes, or a
 * DecodedRecord holding display strings. Every parser reads from index 2 onward, and bit 7 of each
 * byte is never used as data.
 */
public class DataDecoder {

    private static String tag = "UnpackManager";

    /**
     * 解析原始数据
     */
    public static RawRecord parseRawRecord(byte[] rawData) {

        // Needs at least 15 bytes (indices 0 to 14). A shorter array throws
        // ArrayIndexOutOfBoundsException, and null throws NullPointerException. Nothing is
        // validated, so out-of-range dates such as month 0 or 15 pass through unchanged.
        final RawRecord data = new RawRecord();

        // 解析日期时间
        int year = (rawData[2] & 0x7F) + 2000;
        // Year keeps 7 bits (0 to 127 after 2000), month 4 bits, day and hour 5 bits, minute and
        // second 6 bits. For example, a year byte of 0x98 masks to 0x18 and gives 2024.
        int month = (rawData[3] & 0x0F);
        int day = (rawData[4] & 0x1F);
        int hour = (rawData[5] & 0x1F);
        int minute = (rawData[6] & 0x3F);
        int second = (rawData[7] & 0x3F);

        data.dateTime = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);

        // 字节8~14的低3位和第3~5位各为一项
        data.field8Low = rawData[8] & 0x07;
        // Bits 3 to 5 shifted down give 0 to 7. For example, 0x2B gives 5 here and 3 in the low
        // field.
        data.field8High = (rawData[8] & 0x38) >> 3;

        data.field9Low = rawData[9] & 0x07;
        data.field9High = (rawData[9] & 0x38) >> 3;

        data.field10Low = rawData[10] & 0x07;
        data.field10High = (rawData[10] & 0x38) >> 3;

        data.field11Low = rawData[11] & 0x07;
        data.field11High = (rawData[11] & 0x38) >> 3;

        data.field12Low = rawData[12] & 0x07;
        data.field12High = (rawData[12] & 0x38) >> 3;

        data.field13Low = rawData[13] & 0x07;
        data.field13High = (rawData[13] & 0x38) >> 3;

        data.field14Low = rawData[14] & 0x07;
        data.field14High = (rawData[14] & 0x38) >> 3;

        return data;
    }

    /**
     * Only pads values below 10. Values of 100 or more are not truncated, and negative values
     * would get a "0" before the sign, although the masked callers never pass one.
     */
    public static String padTwoDigits(int number) {
        return (number < 10 ? "0" : "") + number;
    }

    /**
     * 解析解码数据
     */
    public static DecodedRecord parseDecodedRecord(byte[] rawData) {

        // Same 15-byte requirement as parseRawRecord. Each 3-bit code becomes a label. In most
        // fields 7 means "NULL" and 0 means "-".
        final DecodedRecord data = new DecodedRecord();

        // 解析日期时间
        int year = (rawData[2] & 0x7F) + 2000;
        int month = (rawData[3] & 0x0F);
        int day = (rawData[4] & 0x1F);
        int hour = (rawData[5] & 0x1F);
        int minute = (rawData[6] & 0x3F);
        int second = (rawData[7] & 0x3F);
        data.dateTime = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);

        // 字节8~14的低3位和第3~5位各为一项
        int field8Low = rawData[8] & 0x07;
        int field8High = (rawData[8] & 0x38) >> 3;

        int field9Low = rawData[9] & 0x07;
        int field9High = (rawData[9] & 0x38) >> 3;

        int field10Low = rawData[10] & 0x07;
        int field10High = (rawData[10] & 0x38) >> 3;

        int field11Low = rawData[11] & 0x07;
        int field11High = (rawData[11] & 0x38) >> 3;

        int field12Low = rawData[12] & 0x07;
        int field12High = (rawData[12] & 0x38) >> 3;

        int field13Low = rawData[13] & 0x07;
        int field13High = (rawData[13] & 0x38) >> 3;

        int field14Low = rawData[14] & 0x07;
        int field14High = (rawData[14] & 0x38) >> 3;

        // Here 0 reads "Norm" rather than "-", and codes 1 to 6 print as is, for example 3 gives
        // "3+".
        if (field8Low == 0x00) {
            data.field8Low = "Norm";
        } else if (0x07 == field8Low) {
            data.field8Low = "NULL";
        } else {
            data.field8Low = field8Low + "+";
        }

        if (field8High == 0x00) {
            data.field8High = "-";
        } else if (field8High == 0x01) {
            data.field8High = "+-";
        } else if (0x07 == field8High) {
            data.field8High = "NULL";
        } else {
            // Codes 0 and 1 are taken by "-" and "+-", so higher codes shift down by one. For
            // example, 2 gives "1+" and 6 gives "5+".
            data.field8High = field8High - 1 + "+";
        }

        // This field has no "+-" step, so codes 1 to 6 print unshifted.
        if (0x00 == field9Low) {
            data.field9Low = "-";
        } else if (0x07 == field9Low) {
            data.field9Low = "NULL";
        } else {
            data.field9Low = field9Low + "+";
        }

        if (0x00 == field9High) {
            data.field9High = "-";
        } else if (0x07 == field9High) {
            data.field9High = "NULL";
        } else {
            data.field9High = field9High + "+";
        }

        if (0x00 == field10Low) {
            data.field10Low = "-";
        } else if (0x01 == field10Low) {
            data.field10Low = "+-";
        } else if (0x07 == field10Low) {
            data.field10Low = "NULL";
        } else {
            data.field10Low = field10Low - 1 + "+";
        }
        if (0x00 == field10High) {
            data.field10High = "-";
        } else if (0x01 == field10High) {
            data.field10High = "+-";
        } else if (0x07 == field10High) {
            data.field10High = "NULL";
        } else {
            data.field10High = field10High - 1 + "+";
        }
        // There is no NULL check here. The code is offset by 5, so 0 gives "5" and 7 gives "12".
        data.field11Low = field11Low + 5 + "";
        // Codes 2 to 6 assign nothing, so field11High keeps whatever value DecodedRecord starts it
        // with.
        if (0x00 == field11High) {
            data.field11High = "-";
        } else if (0x01 == field11High) {
            data.field11High = "+";
        } else if (0x07 == field11High) {
            data.field11High = "NULL";
        }

        if (0x00 == field12Low) {
            data.field12Low = "-";
        } else if (0x01 == field12Low) {
            data.field12Low = "+-";
        } else if (0x07 == field12Low) {
            data.field12Low = "NULL";
        } else {
            data.field12Low = field12Low - 1 + "+";
        }
        // A fixed table in steps of 0.005. Code 6 assigns nothing, leaving the field's initial
        // value.
        if (0x00 == field12High) {
            data.field12High = "1.005";
        } else if (0x01 == field12High) {
            data.field12High = "1.010";
        } else if (0x02 == field12High) {
            data.field12High = "1.015";
        } else if (0x03 == field12High) {
            data.field12High = "1.020";
        } else if (0x04 == field12High) {
            data.field12High = "1.025";
        } else if (0x05 == field12High) {
            data.field12High = "1.030";
        } else if (0x07 == field12High) {
            data.field12High = "NULL";
        }

        if (0x00 == field13Low) {
            data.field13Low = "-";
        } else if (0x01 == field13Low) {
            data.field13Low = "+-";
        } else if (0x07 == field13Low) {
            data.field13Low = "NULL";
        } else {
            data.field13Low = field13Low - 1 + "+";
        }
        if (0x00 == field13High) {
            data.field13High = "-";
        } else if (0x07 == field13High) {
            data.field13High = "NULL";
        } else {
            data.field13High = field13High + "+";
        }
        if (0x00 == field14Low) {
            data.field14Low = "-";
        } else if (0x01 == field14Low) {
            data.field14Low = "+-";
        } else if (0x07 == field14Low) {
            data.field14Low = "NULL";
        } else {
            data.field14Low = field14Low - 1 + "+";
        }
        if (0x00 == field14High) {
            data.field14High = "-";
        } else if (0x07 == field14High) {
            data.field14High = "NULL";
        } else {
            data.field14High = field14High + "+";
        }

        return data;
    }


    /**
     * 解析完整原始数据
     */
    public static RawRecord parseFullRawRecord(byte[] rawData) {

        // Needs at least 35 bytes (indices 0 to 34). It extends parseRawRecord with numeric items
        // from byte 15 onward.
        final RawRecord data = new RawRecord();

        // 解析日期时间
        int year = (rawData[2] & 0x7F) + 2000;
        int month = (rawData[3] & 0x0F);
        int day = (rawData[4] & 0x1F);
        int hour = (rawData[5] & 0x1F);
        int minute = (rawData[6] & 0x3F);
        int second = (rawData[7] & 0x3F);

        data.dateTime = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);

        // 字节8~14的低3位和第3~5位各为一项
        data.field8Low = rawData[8] & 0x07;
        data.field8High = (rawData[8] & 0x38) >> 3;

        data.field9Low = rawData[9] & 0x07;
        data.field9High = (rawData[9] & 0x38) >> 3;

        data.field10Low = rawData[10] & 0x07;
        data.field10High = (rawData[10] & 0x38) >> 3;

        data.field11Low = rawData[11] & 0x07;
        data.field11High = (rawData[11] & 0x38) >> 3;

        data.field12Low = rawData[12] & 0x07;
        data.field12High = (rawData[12] & 0x38) >> 3;

        data.field13Low = rawData[13] & 0x07;
        data.field13High = (rawData[13] & 0x38) >> 3;

        data.field14Low = rawData[14] & 0x07;
        data.field14High = (rawData[14] & 0x38) >> 3;

        // 数值项：低7位在前一字节，高位在后一字节
        data.value15 = ((rawData[15] & 0x7F) | ((rawData[16] & 0x01) << 7)) & 0xFFFF;
        data.value17 = ((rawData[17] & 0x7F) | ((rawData[18] & 0x01) << 7)) & 0xFFFF;

        data.value19 = rawData[19] & 0x7F;
        data.value20 = rawData[20] & 0x7F;
        data.value21 = ((rawData[21] & 0x7F) | ((rawData[22] & 0x07) << 7)) & 0xFFFF;
        data.value23 = ((rawData[23] & 0x7F) | ((rawData[24] & 0x03) << 7)) & 0xFFFF;
        data.value25 = rawData[25] & 0x7F;
        data.value26 = rawData[26] & 0x7F;
        data.value27 = ((rawData[27] & 0x7F) | ((rawData[28] & 0x03) << 7)) & 0xFFFF;
        data.value29 = rawData[29] & 0x7F;
        data.value30 = rawData[30] & 0x7F;
        data.value31 = rawData[31] & 0x7F;
        data.value32 = ((rawData[32] & 0x7F) | ((rawData[33] & 0x03) << 7)) & 0xFFFF;
        data.value34 = rawData[34] & 0x7F;

        return data;
    }

    /**
     * 解析完整解码数据
     */
    public static DecodedRecord parseFullDecodedRecord(byte[] rawData) {

        // Same 35-byte requirement as parseFullRawRecord. It decodes the fields exactly as
        // parseDecodedRecord does, then scales and labels the numeric items.
        final DecodedRecord data = new DecodedRecord();

        // 解析日期时间
        int year = (rawData[2] & 0x7F) + 2000;
        int month = (rawData[3] & 0x0F);
        int day = (rawData[4] & 0x1F);
        int hour = (rawData[5] & 0x1F);
        int minute = (rawData[6] & 0x3F);
        int second = (rawData[7] & 0x3F);

        data.dateTime = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);

        // 字节8~14的低3位和第3~5位各为一项
        int field8Low = rawData[8] & 0x07;
        int field8High = (rawData[8] & 0x38) >> 3;

        int field9Low = rawData[9] & 0x07;
        int field9High = (rawData[9] & 0x38) >> 3;

        int field10Low = rawData[10] & 0x07;
        int field10High = (rawData[10] & 0x38) >> 3;

        int field11Low = rawData[11] & 0x07;
        int field11High = (rawData[11] & 0x38) >> 3;

        int field12Low = rawData[12] & 0x07;
        int field12High = (rawData[12] & 0x38) >> 3;

        int field13Low = rawData[13] & 0x07;
        int field13High = (rawData[13] & 0x38) >> 3;

        int field14Low = rawData[14] & 0x07;
        int field14High = (rawData[14] & 0x38) >> 3;
        // 数值项：低7位在前一字节，高位在后一字节
        int value15 = ((rawData[15] & 0x7F) | ((rawData[16] & 0x01) << 7)) & 0xFFFF;
        int value17 = ((rawData[17] & 0x7F) | ((rawData[18] & 0x01) << 7)) & 0xFFFF;
        int value19 = rawData[19] & 0x7F;
        int value20 = rawData[20] & 0x7F;
        int value21 = ((rawData[21] & 0x7F) | ((rawData[22] & 0x07) << 7)) & 0xFFFF;
        int value23 = ((rawData[23] & 0x7F) | ((rawData[24] & 0x03) << 7)) & 0xFFFF;
        int value25 = rawData[25] & 0x7F;
        int value26 = rawData[26] & 0x7F;
        int value27 = ((rawData[27] & 0x7F) | ((rawData[28] & 0x03) << 7)) & 0xFFFF;
        int value29 = rawData[29] & 0x7F;
        int value30 = rawData[30] & 0x7F;
        int value31 = rawData[31] & 0x7F;
        int value32 = ((rawData[32] & 0x7F) | ((rawData[33] & 0x03) << 7)) & 0xFFFF;
        int value34 = rawData[34] & 0x7F;

        if (field8Low == 0x00) {
            data.field8Low = "Norm";
        } else if (0x07 == field8Low) {
            data.field8Low = "NULL";
        } else {
            data.field8Low = field8Low + "+";
        }


        if (field8High == 0x00) {
            data.field8High = "-";
        } else if (field8High == 0x01) {
            data.field8High = "+-";
        } else if (0x07 == field8High) {
            data.field8High = "NULL";
        } else {
            data.field8High = field8High - 1 + "+";
        }


        if (0x00 == field9Low) {
            data.field9Low = "-";
        } else if (0x07 == field9Low) {
            data.field9Low = "NULL";
        } else {
            data.field9Low = field9Low + "+";
        }

        if (0x00 == field9High) {
            data.field9High = "-";
        } else if (0x07 == field9High) {
            data.field9High = "NULL";
        } else {
            data.field9High = field9High + "+";
        }

        if (0x00 == field10Low) {
            data.field10Low = "-";
        } else if (0x01 == field10Low) {
            data.field10Low = "+-";
        } else if (0x07 == field10Low) {
            data.field10Low = "NULL";
        } else {
            data.field10Low = field10Low - 1 + "+";
        }
        if (0x00 == field10High) {
            data.field10High = "-";
        } else if (0x01 == field10High) {
            data.field10High = "+-";
        } else if (0x07 == field10High) {
            data.field10High = "NULL";
        } else {
            data.field10High = field10High - 1 + "+";
        }
        data.field11Low = field11Low + 5 + "";
        if (0x00 == field11High) {
            data.field11High = "-";
        } else if (0x01 == field11High) {
            data.field11High = "+";
        } else if (0x07 == field11High) {
            data.field11High = "NULL";
        }

        if (0x00 == field12Low) {
            data.field12Low = "-";
        } else if (0x01 == field12Low) {
            data.field12Low = "+-";
        } else if (0x07 == field12Low) {
            data.field12Low = "NULL";
        } else {
            data.field12Low = field12Low - 1 + "+";
        }
        if (0x00 == field12High) {
            data.field12High = "1.005";
        } else if (0x01 == field12High) {
            data.field12High = "1.010";
        } else if (0x02 == field12High) {
            data.field12High = "1.015";
        } else if (0x03 == field12High) {
            data.field12High = "1.020";
        } else if (0x04 == field12High) {
            data.field12High = "1.025";
        } else if (0x05 == field12High) {
            data.field12High = "1.030";
        } else if (0x07 == field12High) {
            data.field12High = "NULL";
        }

        if (0x00 == field13Low) {
            data.field13Low = "-";
        } else if (0x01 == field13Low) {
            data.field13Low = "+-";
        } else if (0x07 == field13Low) {
            data.field13Low = "NULL";
        } else {
            data.field13Low = field13Low - 1 + "+";
        }
        if (0x00 == field13High) {
            data.field13High = "-";
        } else if (0x07 == field13High) {
            data.field13High = "NULL";
        } else {
            data.field13High = field13High + "+";
        }
        if (0x00 == field14Low) {
            data.field14Low = "-";
        } else if (0x01 == field14Low) {
            data.field14Low = "+-";
        } else if (0x07 == field14Low) {
            data.field14Low = "NULL";
        } else {
            data.field14Low = field14Low - 1 + "+";
        }
        if (0x00 == field14High) {
            data.field14High = "-";
        } else if (0x07 == field14High) {
            data.field14High = "NULL";
        } else {
            data.field14High = field14High + "+";
        }

        // 0 maps to the fixed text "3.3umol/L". Any other value is offset by 3, so 10 gives
        // "13umol/L".
        if (value15 == 0x00) {
            data.value15 = "3.3umol/L";
        } else {
            data.value15 = (value15 + 3) + "umol/L";
        }

        data.value17 = value17 + "cells/ul";

        data.value19 = value19 + "umol/L";

        DecimalFormat df = new DecimalFormat("0.0");
        DecimalFormat df2 = new DecimalFormat("0.00");
        DecimalFormat df3 = new DecimalFormat("0.000");
        // Formatting happens before the zero check. Zero is then replaced with "0mmol/L" instead
        // of "0.0mmol/L". For example, 25 gives "2.5mmol/L".
        String value20Text = df.format((float) (value20 * 1.0) / 10.0F);
        if (value20 == 0) {
            data.value20 = "0mmol/L";
        } else {
            data.value20 = value20Text + "mmol/L";
        }

        String value21Text = df.format((float) (value21 * 1.0 / 10));
        if (value21 == 0) {
            data.value21 = "0mmol/L";
        } else {
            data.value21 = value21Text + "mmol/L";
        }

        // Hundredths with two decimals. For example, 150 gives "1.50g/L", while 0 gives "0g/L".
        String value23Text = df2.format((float) (value23 * 1.0 / 100));
        if (value23 == 0) {
            data.value23 = "0g/L";
        } else {
            data.value23 = value23Text + "g/L";
        }

        // Tenths plus 5, with no unit appended. For example, 12 gives "6.2".
        data.value25 = df.format((float) (value25 * 1.0 / 10) + 5);
        data.value26 = value26 + "umol/L";
        data.value27 = value27 + "cells/ul";
        // Thousandths added to 1.005 and shown with three decimals. For example, 15 gives "1.020".
        data.value29 = df3.format((float) (value29 * 1.0 / 1000) + 1.005);

        String value30Text = df.format((float) (value30 * 1.0 / 10));
        if (value30 == 0) {
            data.value30 = "0mmol/L";
        } else {
            data.value30 = value30Text + "mmol/L";
        }

        // Offset by 1, so 0 gives "1mg/dl".
        data.value31 = value31 + 1 + "mg/dl";
        // Offset by 9 before dividing, so 0 gives "0.9mmol/L" and 21 gives "3.0mmol/L". There is
        // no zero special case here or for value34.
        data.value32 = df.format((float) ((value32 + 9) * 1.0 / 10)) + "mmol/L";
        // Offset by 5 before dividing, so 0 gives "0.5mmol/L".
        data.value34 = df.format((float) ((value34 + 5) * 1.0 / 10)) + "mmol/L";
        return data;
    }
}
