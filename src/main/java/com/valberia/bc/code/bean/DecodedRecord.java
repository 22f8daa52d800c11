/*
 * Text counterpart of RawRecord with the same field names: where RawRecord holds masked integer
 * codes, this holds their display strings. All fields are public and start as null, so items a
 * parser did not fill, such as the quantitative ones when only the coded items are decoded, stay
 * null.
 */
package com.valberia.bc.code.bean;

/**
 * One urine record as display strings, filled by DataDecoder: the date-time, the 14 coded
 * items of bytes 8 to 14 (URO, BLD, BIL, KET, GLU, PRO, PH, NIT, LEU, SG, VC, MAL, CR, UCA; low bits,
 * then bits 3-5) and, from the full parsers, the 14 quantitative items in the same order.
 */
public class DecodedRecord {
    /**
     * Already formatted text; no parsing happens here.
     */
    public String dateTime;
    public String uro;
    public String bld;
    public String bil;
    public String ket;
    public String glu;
    public String pro;
    public String ph;
    public String nit;
    public String leu;
    public String sg;
    public String vc;
    public String mal;
    public String cr;
    public String uca;
    public String uroValue;
    public String bldValue;
    public String bilValue;
    public String ketValue;
    public String gluValue;
    public String proValue;
    public String phValue;
    public String nitValue;
    public String leuValue;
    public String sgValue;
    public String vcValue;
    public String malValue;
    public String crValue;
    public String ucaValue;
}
