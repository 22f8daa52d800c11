/*
 * Decodes a fixed-layout byte frame into record beans: bytes 2 to 7 give a timestamp, bytes 8 to
 * 14 each pack two 3-bit codes, and bytes 15 to 34 carry numeric readings, some split over two
 * bytes. parseRawRecord and parseFullRawRecord store the extracted integers in a RawRecord.
 * parseDecodedRecord and parseFullDecodedRecord extract the same fields and turn them into display
 * strings on a DecodedRecord. All methods are static, use no shared state and call padTwoDigits
 * only to format the timestamp. The short variants index up to 14 and the full ones up to 34, with
 * no length check.
 */
package com.valberia.bc.code.tools;

import com.valberia.bc.code.bean.DecodedRecord;
import com.valberia.bc.code.bean.RawRecord;

import java.text.DecimalFormat;

public class DataDecoder {

    private static String tag = "UnpackManager";

    /**
     * 解析原始数据
     */
    public static RawRecord parseRawRecord(byte[] rawData) {

        // The date parts are masked, not validated. The year is the low 7 bits plus 2000 (2000 to
        // 2127), the month keeps 4 bits (0 to 15), day and hour keep 5 bits, and minute and second
        // keep 6 bits. A corrupt byte therefore yields an impossible time such as month 14 rather
        // than an error. Bytes 0 and 1 are never read.
        final RawRecord data = new RawRecord();

        // 解析日期时间
        int year = (rawData[2] & 0x7F) + 2000;
        int month = (rawData[3] & 0x0F);
        int day = (rawData[4] & 0x1F);
        int hour = (rawData[5] & 0x1F);
        int minute = (rawData[6] & 0x3F);
        int second = (rawData[7] & 0x3F);

        // padTwoDigits zero-fills every part after the year, so month 3 and day 9 give "-03-09";
        // the year is left unpadded.
        data.dateTime = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + " " + padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);

        // 字节8~14的低3位和第3~5位各为一项
        data.uro = rawData[8] & 0x07;
        // Bits 3 to 5 are isolated and shifted down: for byte 0x2B the low code is 3 and this one
        // is 5. Bits 6 and 7 of bytes 8 to 14 are ignored, so every code is 0 to 7.
        data.bld = (rawData[8] & 0x38) >> 3;

        data.bil = rawData[9] & 0x07;
        data.ket = (rawData[9] & 0x38) >> 3;

        data.glu = rawData[10] & 0x07;
        data.pro = (rawData[10] & 0x38) >> 3;

        data.ph = rawData[11] & 0x07;
        data.nit = (rawData[11] & 0x38) >> 3;

        data.leu = rawData[12] & 0x07;
        data.sg = (rawData[12] & 0x38) >> 3;

        data.vc = rawData[13] & 0x07;
        data.mal = (rawData[13] & 0x38) >> 3;

        data.cr = rawData[14] & 0x07;
        data.uca = (rawData[14] & 0x38) >> 3;

        return data;
    }

    /**
     * Prefixes a single zero only below 10: 7 gives "07", 12 stays "12" and 100 stays "100".
     * Callers here pass masked values, which are never negative.
     */
    public static String padTwoDigits(int number) {
        return (number < 10 ? "0" : "") + number;
    }

    /**
     * 解析解码数据
     */
    public static DecodedRecord parseDecodedRecord(byte[] rawData) {

        // Extracts the date and codes exactly as parseRawRecord does, then renders each 3-bit code
        // as text. Code 7 becomes "NULL" for every item except ph.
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
        int uro = rawData[8] & 0x07;
        int bld = (rawData[8] & 0x38) >> 3;

        int bil = rawData[9] & 0x07;
        int ket = (rawData[9] & 0x38) >> 3;

        int glu = rawData[10] & 0x07;
        int pro = (rawData[10] & 0x38) >> 3;

        int ph = rawData[11] & 0x07;
        int nit = (rawData[11] & 0x38) >> 3;

        int leu = rawData[12] & 0x07;
        int sg = (rawData[12] & 0x38) >> 3;

        int vc = rawData[13] & 0x07;
        int mal = (rawData[13] & 0x38) >> 3;

        int cr = rawData[14] & 0x07;
        int uca = (rawData[14] & 0x38) >> 3;

        // uro shows code 0 as "Norm" and any other code unchanged, so code 3 gives "3+".
        if (uro == 0x00) {
            data.uro = "Norm";
        } else if (0x07 == uro) {
            data.uro = "NULL";
        } else {
            data.uro = uro + "+";
        }

        if (bld == 0x00) {
            data.bld = "-";
        } else if (bld == 0x01) {
            data.bld = "+-";
        } else if (0x07 == bld) {
            data.bld = "NULL";
        } else {
            // Arithmetic binds before string concatenation, so code 3 gives 3 - 1 = 2 and then
            // "2+". Items with a "+-" step at code 1 shift every higher code down by one this way.
            data.bld = bld - 1 + "+";
        }

        // bil, ket, mal and uca have no "+-" step, so their code is shown unchanged: code 2 gives
        // "2+".
        if (0x00 == bil) {
            data.bil = "-";
        } else if (0x07 == bil) {
            data.bil = "NULL";
        } else {
            data.bil = bil + "+";
        }

        if (0x00 == ket) {
            data.ket = "-";
        } else if (0x07 == ket) {
            data.ket = "NULL";
        } else {
            data.ket = ket + "+";
        }

        // glu, pro, leu, vc and cr follow the same scheme as bld: 0 is "-", 1 is "+-", 7 is
        // "NULL", and other codes minus one.
        if (0x00 == glu) {
            data.glu = "-";
        } else if (0x01 == glu) {
            data.glu = "+-";
        } else if (0x07 == glu) {
            data.glu = "NULL";
        } else {
            data.glu = glu - 1 + "+";
        }
        if (0x00 == pro) {
            data.pro = "-";
        } else if (0x01 == pro) {
            data.pro = "+-";
        } else if (0x07 == pro) {
            data.pro = "NULL";
        } else {
            data.pro = pro - 1 + "+";
        }
        // ph uses no lookup: code 0 gives "5" and code 7 gives "12".
        data.ph = ph + 5 + "";
        // Codes 2 to 6 assign nothing, so nit keeps whatever value DecodedRecord starts it
        // with.
        if (0x00 == nit) {
            data.nit = "-";
        } else if (0x01 == nit) {
            data.nit = "+";
        } else if (0x07 == nit) {
            data.nit = "NULL";
        }

        if (0x00 == leu) {
            data.leu = "-";
        } else if (0x01 == leu) {
            data.leu = "+-";
        } else if (0x07 == leu) {
            data.leu = "NULL";
        } else {
            data.leu = leu - 1 + "+";
        }
        // Codes 0 to 5 map onto fixed strings in steps of 0.005, and code 7 maps to "NULL".
        if (0x00 == sg) {
            data.sg = "1.005";
        } else if (0x01 == sg) {
            data.sg = "1.010";
        } else if (0x02 == sg) {
            data.sg = "1.015";
        } else if (0x03 == sg) {
            data.sg = "1.020";
        } else if (0x04 == sg) {
            data.sg = "1.025";
        } else if (0x05 == sg) {
            data.sg = "1.030";
        } else if (0x07 == sg) {
            data.sg = "NULL";
        }

        if (0x00 == vc) {
            data.vc = "-";
        } else if (0x01 == vc) {
            data.vc = "+-";
        } else if (0x07 == vc) {
            data.vc = "NULL";
        } else {
            data.vc = vc - 1 + "+";
        }
        if (0x00 == mal) {
            data.mal = "-";
        } else if (0x07 == mal) {
            data.mal = "NULL";
        } else {
            data.mal = mal + "+";
        }
        if (0x00 == cr) {
            data.cr = "-";
        } else if (0x01 == cr) {
            data.cr = "+-";
        } else if (0x07 == cr) {
            data.cr = "NULL";
        } else {
            data.cr = cr - 1 + "+";
        }
        if (0x00 == uca) {
            data.uca = "-";
        } else if (0x07 == uca) {
            data.uca = "NULL";
        } else {
            data.uca = uca + "+";
        }

        return data;
    }


    /**
     * 解析完整原始数据
     */
    public static RawRecord parseFullRawRecord(byte[] rawData) {

        // Also reads numeric fields from bytes 15 to 34, so the array must hold at least 35 bytes
        // or indexing throws ArrayIndexOutOfBoundsException. The shorter methods need only 15.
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
        data.uro = rawData[8] & 0x07;
        data.bld = (rawData[8] & 0x38) >> 3;

        data.bil = rawData[9] & 0x07;
        data.ket = (rawData[9] & 0x38) >> 3;

        data.glu = rawData[10] & 0x07;
        data.pro = (rawData[10] & 0x38) >> 3;

        data.ph = rawData[11] & 0x07;
        data.nit = (rawData[11] & 0x38) >> 3;

        data.leu = rawData[12] & 0x07;
        data.sg = (rawData[12] & 0x38) >> 3;

        data.vc = rawData[13] & 0x07;
        data.mal = (rawData[13] & 0x38) >> 3;

        data.cr = rawData[14] & 0x07;
        data.uca = (rawData[14] & 0x38) >> 3;

        // 数值项：低7位在前一字节，高位在后一字节
        data.uroValue = ((rawData[15] & 0x7F) | ((rawData[16] & 0x01) << 7)) & 0xFFFF;
        data.bldValue = ((rawData[17] & 0x7F) | ((rawData[18] & 0x01) << 7)) & 0xFFFF;

        // Single-byte values keep only 7 bits, giving a range of 0 to 127.
        data.bilValue = rawData[19] & 0x7F;
        data.ketValue = rawData[20] & 0x7F;
        data.gluValue = ((rawData[21] & 0x7F) | ((rawData[22] & 0x07) << 7)) & 0xFFFF;
        data.proValue = ((rawData[23] & 0x7F) | ((rawData[24] & 0x03) << 7)) & 0xFFFF;
        data.phValue = rawData[25] & 0x7F;
        data.nitValue = rawData[26] & 0x7F;
        data.leuValue = ((rawData[27] & 0x7F) | ((rawData[28] & 0x03) << 7)) & 0xFFFF;
        data.sgValue = rawData[29] & 0x7F;
        data.vcValue = rawData[30] & 0x7F;
        data.malValue = rawData[31] & 0x7F;
        data.crValue = ((rawData[32] & 0x7F) | ((rawData[33] & 0x03) << 7)) & 0xFFFF;
        data.ucaValue = rawData[34] & 0x7F;

        return data;
    }

    /**
     * 解析完整解码数据
     */
    public static DecodedRecord parseFullDecodedRecord(byte[] rawData) {

        // Combines the text codes of parseDecodedRecord with the numeric extraction of
        // parseFullRawRecord. Each numeric value is then formatted with its own offset, scale and
        // unit.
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
        int uro = rawData[8] & 0x07;
        int bld = (rawData[8] & 0x38) >> 3;

        int bil = rawData[9] & 0x07;
        int ket = (rawData[9] & 0x38) >> 3;

        int glu = rawData[10] & 0x07;
        int pro = (rawData[10] & 0x38) >> 3;

        int ph = rawData[11] & 0x07;
        int nit = (rawData[11] & 0x38) >> 3;

        int leu = rawData[12] & 0x07;
        int sg = (rawData[12] & 0x38) >> 3;

        int vc = rawData[13] & 0x07;
        int mal = (rawData[13] & 0x38) >> 3;

        int cr = rawData[14] & 0x07;
        int uca = (rawData[14] & 0x38) >> 3;
        // 数值项：低7位在前一字节，高位在后一字节
        int uroValue = ((rawData[15] & 0x7F) | ((rawData[16] & 0x01) << 7)) & 0xFFFF;
        int bldValue = ((rawData[17] & 0x7F) | ((rawData[18] & 0x01) << 7)) & 0xFFFF;
        int bilValue = rawData[19] & 0x7F;
        int ketValue = rawData[20] & 0x7F;
        int gluValue = ((rawData[21] & 0x7F) | ((rawData[22] & 0x07) << 7)) & 0xFFFF;
        int proValue = ((rawData[23] & 0x7F) | ((rawData[24] & 0x03) << 7)) & 0xFFFF;
        int phValue = rawData[25] & 0x7F;
        int nitValue = rawData[26] & 0x7F;
        int leuValue = ((rawData[27] & 0x7F) | ((rawData[28] & 0x03) << 7)) & 0xFFFF;
        int sgValue = rawData[29] & 0x7F;
        int vcValue = rawData[30] & 0x7F;
        int malValue = rawData[31] & 0x7F;
        int crValue = ((rawData[32] & 0x7F) | ((rawData[33] & 0x03) << 7)) & 0xFFFF;
        int ucaValue = rawData[34] & 0x7F;

        if (uro == 0x00) {
            data.uro = "Norm";
        } else if (0x07 == uro) {
            data.uro = "NULL";
        } else {
            data.uro = uro + "+";
        }


        if (bld == 0x00) {
            data.bld = "-";
        } else if (bld == 0x01) {
            data.bld = "+-";
        } else if (0x07 == bld) {
            data.bld = "NULL";
        } else {
            data.bld = bld - 1 + "+";
        }


        if (0x00 == bil) {
            data.bil = "-";
        } else if (0x07 == bil) {
            data.bil = "NULL";
        } else {
            data.bil = bil + "+";
        }

        if (0x00 == ket) {
            data.ket = "-";
        } else if (0x07 == ket) {
            data.ket = "NULL";
        } else {
            data.ket = ket + "+";
        }

        if (0x00 == glu) {
            data.glu = "-";
        } else if (0x01 == glu) {
            data.glu = "+-";
        } else if (0x07 == glu) {
            data.glu = "NULL";
        } else {
            data.glu = glu - 1 + "+";
        }
        if (0x00 == pro) {
            data.pro = "-";
        } else if (0x01 == pro) {
            data.pro = "+-";
        } else if (0x07 == pro) {
            data.pro = "NULL";
        } else {
            data.pro = pro - 1 + "+";
        }
        data.ph = ph + 5 + "";
        if (0x00 == nit) {
            data.nit = "-";
        } else if (0x01 == nit) {
            data.nit = "+";
        } else if (0x07 == nit) {
            data.nit = "NULL";
        }

        if (0x00 == leu) {
            data.leu = "-";
        } else if (0x01 == leu) {
            data.leu = "+-";
        } else if (0x07 == leu) {
            data.leu = "NULL";
        } else {
            data.leu = leu - 1 + "+";
        }
        if (0x00 == sg) {
            data.sg = "1.005";
        } else if (0x01 == sg) {
            data.sg = "1.010";
        } else if (0x02 == sg) {
            data.sg = "1.015";
        } else if (0x03 == sg) {
            data.sg = "1.020";
        } else if (0x04 == sg) {
            data.sg = "1.025";
        } else if (0x05 == sg) {
            data.sg = "1.030";
        } else if (0x07 == sg) {
            data.sg = "NULL";
        }

        if (0x00 == vc) {
            data.vc = "-";
        } else if (0x01 == vc) {
            data.vc = "+-";
        } else if (0x07 == vc) {
            data.vc = "NULL";
        } else {
            data.vc = vc - 1 + "+";
        }
        if (0x00 == mal) {
            data.mal = "-";
        } else if (0x07 == mal) {
            data.mal = "NULL";
        } else {
            data.mal = mal + "+";
        }
        if (0x00 == cr) {
            data.cr = "-";
        } else if (0x01 == cr) {
            data.cr = "+-";
        } else if (0x07 == cr) {
            data.cr = "NULL";
        } else {
            data.cr = cr - 1 + "+";
        }
        if (0x00 == uca) {
            data.uca = "-";
        } else if (0x07 == uca) {
            data.uca = "NULL";
        } else {
            data.uca = uca + "+";
        }

        // A uroValue of 0 is shown as the fixed "3.3umol/L". Otherwise 3 is added, so 14 gives
        // "17umol/L".
        if (uroValue == 0x00) {
            data.uroValue = "3.3umol/L";
        } else {
            data.uroValue = (uroValue + 3) + "umol/L";
        }

        // bld, bil, nit and leu values are shown as the plain integer with a unit and no scaling.
        data.bldValue = bldValue + "cells/ul";

        data.bilValue = bilValue + "umol/L";

        // The three patterns give one, two and three decimals, and DecimalFormat rounds half-even
        // by default. They are local and created on each call.
        DecimalFormat df = new DecimalFormat("0.0");
        DecimalFormat df2 = new DecimalFormat("0.00");
        DecimalFormat df3 = new DecimalFormat("0.000");
        String ketText = df.format((float) (ketValue * 1.0) / 10.0F);
        // Zero is special-cased so that it prints "0mmol/L" rather than "0.0mmol/L"; a ketValue of
        // 15 gives "1.5mmol/L". glu, pro and vc follow the same rule.
        if (ketValue == 0) {
            data.ketValue = "0mmol/L";
        } else {
            data.ketValue = ketText + "mmol/L";
        }

        // glu uses the value of up to 10 bits from bytes 21 and 22, so 261 gives "26.1mmol/L".
        String gluText = df.format((float) (gluValue * 1.0 / 10));
        if (gluValue == 0) {
            data.gluValue = "0mmol/L";
        } else {
            data.gluValue = gluText + "mmol/L";
        }

        // pro is divided by 100 and shown with two decimals: 150 gives "1.50g/L".
        String proText = df2.format((float) (proValue * 1.0 / 100));
        if (proValue == 0) {
            data.proValue = "0g/L";
        } else {
            data.proValue = proText + "g/L";
        }

        // ph carries no unit: a raw value of 15 gives 1.5 + 5 = "6.5".
        data.phValue = df.format((float) (phValue * 1.0 / 10) + 5);
        data.nitValue = nitValue + "umol/L";
        data.leuValue = leuValue + "cells/ul";
        // sg is read as thousandths above 1.005 with three decimals, so 10 gives "1.015" with no
        // unit.
        data.sgValue = df3.format((float) (sgValue * 1.0 / 1000) + 1.005);

        String vcText = df.format((float) (vcValue * 1.0 / 10));
        if (vcValue == 0) {
            data.vcValue = "0mmol/L";
        } else {
            data.vcValue = vcText + "mmol/L";
        }

        // malValue is offset by one, so 0 gives "1mg/dl".
        data.malValue = malValue + 1 + "mg/dl";
        // Offset by 9 before dividing, so 0 gives "0.9mmol/L" and 21 gives "3.0mmol/L". There is
        // no zero special case here or for ucaValue.
        data.crValue = df.format((float) ((crValue + 9) * 1.0 / 10)) + "mmol/L";
        // ucaValue adds 5 tenths, so 0 gives "0.5mmol/L" and 10 gives "1.5mmol/L".
        data.ucaValue = df.format((float) ((ucaValue + 5) * 1.0 / 10)) + "mmol/L";
        return data;
    }
}
