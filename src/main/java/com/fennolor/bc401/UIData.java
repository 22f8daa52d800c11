/*
 * Plain data record. The full constructor fills every field at once, and the setters change the
 * time or single analytes. Every analyte reading is kept as a string.
 */
package com.fennolor.bc401;

/**
 * One urine record: serial number, user bits, measuring time, value and the 11 analytes.
 */
public class UIData {
    private int serial;
    private int userBits;
    /**
     * Measuring time as text, in whatever form the creator passes.
     */
    private String time;
    private int value;
    /**
     * The eleven analyte readings, in the same order as the constructor's parameters.
     */
    private String uro;
    private String bld;
    private String bil;
    private String ket;
    private String glu;
    private String pro;
    private String ph;
    private String nit;
    private String leu;
    private String sg;
    private String vc;

    /**
     * Leaves every String null and every int 0; the setters fill in values later.
     */
    public UIData() {
    }

    /**
     * The arguments are positional and mostly Strings, so swapped analytes still compile. Keep the
     * order uro, bld, bil, ket, glu, pro, ph, nit, leu, sg, vc.
     */
    public UIData(int serial, int userBits, String time, int value, String uro, String bld, String bil, String ket,
                  String glu, String pro, String ph, String nit, String leu, String sg, String vc) {
        this.serial = serial;
        this.userBits = userBits;
        this.time = time;
        this.value = value;
        this.uro = uro;
        this.bld = bld;
        this.bil = bil;
        this.ket = ket;
        this.glu = glu;
        this.pro = pro;
        this.ph = ph;
        this.nit = nit;
        this.leu = leu;
        this.sg = sg;
        this.vc = vc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUro() {
        return uro;
    }

    public void setUro(String uro) {
        this.uro = uro;
    }

    public String getBld() {
        return bld;
    }

    public void setBld(String bld) {
        this.bld = bld;
    }

    public String getBil() {
        return bil;
    }

    public void setBil(String bil) {
        this.bil = bil;
    }

    public String getKet() {
        return ket;
    }

    public void setKet(String ket) {
        this.ket = ket;
    }

    public String getGlu() {
        return glu;
    }

    public void setGlu(String glu) {
        this.glu = glu;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getLeu() {
        return leu;
    }

    public void setLeu(String leu) {
        this.leu = leu;
    }

    public String getSg() {
        return sg;
    }

    public void setSg(String sg) {
        this.sg = sg;
    }

    public String getVc() {
        return vc;
    }

    public void setVc(String vc) {
        this.vc = vc;
    }
}
