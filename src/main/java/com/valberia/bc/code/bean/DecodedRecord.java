package com.valberia.bc.code.bean;

/**
 * One urine record as display strings, filled by DataDecoder: the date-time, the 14 coded
 * items of bytes 8 to 14 (URO, BLD, BIL, KET, GLU, PRO, PH, NIT, LEU, SG, VC, MAL, CR, UCA; low bits,
 * then bits 3-5) and, from the full parsers, the 14 quantitative items in the same order.
 */
public class DecodedRecord {
    public String dateTime;
    public String field8Low;
    public String field8High;
    public String field9Low;
    public String field9High;
    public String field10Low;
    public String field10High;
    public String field11Low;
    public String field11High;
    public String field12Low;
    public String field12High;
    public String field13Low;
    public String field13High;
    public String field14Low;
    public String field14High;
    public String value15;
    public String value17;
    public String value19;
    public String value20;
    public String value21;
    public String value23;
    public String value25;
    public String value26;
    public String value27;
    public String value29;
    public String value30;
    public String value31;
    public String value32;
    public String value34;
}
