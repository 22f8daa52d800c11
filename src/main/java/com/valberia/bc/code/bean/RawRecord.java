/*
 * Integer counterpart of DecodedRecord with matching field names, so each code lines up with the
 * display field of the same name. Fields are public and default to 0, so an item no parser filled
 * cannot be told apart from a decoded code of 0.
 */
package com.valberia.bc.code.bean;

/**
 * One urine record as masked codes, filled by DataDecoder: the date-time, the 14 coded
 * items of bytes 8 to 14 (URO, BLD, BIL, KET, GLU, PRO, PH, NIT, LEU, SG, VC, MAL, CR, UCA; low bits,
 * then bits 3-5) and, from the full parsers, the 14 quantitative items in the same order.
 */
public class RawRecord {
    /**
     * Held as text in both record types.
     */
    public String dateTime;
    public int uro;
    public int bld;
    public int bil;
    public int ket;
    public int glu;
    public int pro;
    public int ph;
    public int nit;
    public int leu;
    public int sg;
    public int vc;
    public int mal;
    public int cr;
    public int uca;
    public int uroValue;
    public int bldValue;
    public int bilValue;
    public int ketValue;
    public int gluValue;
    public int proValue;
    public int phValue;
    public int nitValue;
    public int leuValue;
    public int sgValue;
    public int vcValue;
    public int malValue;
    public int crValue;
    public int ucaValue;
}
