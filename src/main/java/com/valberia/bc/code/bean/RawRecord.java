package com.valberia.bc.code.bean;

/**
 * One urine record as masked codes, filled by DataDecoder: the date-time, the 14 coded
 * items of bytes 8 to 14 (URO, BLD, BIL, KET, GLU, PRO, PH, NIT, LEU, SG, VC, MAL, CR, UCA; low bits,
 * then bits 3-5) and, from the full parsers, the 14 quantitative items in the same order.
 */
public class RawRecord {
    public String dateTime;
    public int field8Low;
    public int field8High;
    public int field9Low;
    public int field9High;
    public int field10Low;
    public int field10High;
    public int field11Low;
    public int field11High;
    public int field12Low;
    public int field12High;
    public int field13Low;
    public int field13High;
    public int field14Low;
    public int field14High;
    public int value15;
    public int value17;
    public int value19;
    public int value20;
    public int value21;
    public int value23;
    public int value25;
    public int value26;
    public int value27;
    public int value29;
    public int value30;
    public int value31;
    public int value32;
    public int value34;
}
