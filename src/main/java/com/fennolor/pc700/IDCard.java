/*
 * Plain holder for one card read. Each text setter stores its value trimmed and each getter
 * returns it unchanged, while the photo bitmap is kept as given. Several fields have only a
 * setter.
 */
package com.fennolor.pc700;

import android.graphics.Bitmap;

/**
 * What the reader got from an ID card. The text fields come padded to a fixed width, so they are
 * kept trimmed.
 */
public class IDCard {
    private String name;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String IDCardNo;
    private String grantDept;
    private String userLifeBegin;
    private String userLifeEnd;
    /**
     * Neither trimmed nor copied: the caller's Bitmap object is held as it is.
     */
    private Bitmap headBitmap;

    /**
     * Null passes through as null, so an absent field stays absent; otherwise padding is dropped
     * at both ends, so "01  " becomes "01".
     */
    private static String trim(String value) {
        return value == null ? null : value.trim();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = trim(name);
    }

    /**
     * "1" is male.
     */
    public String getSex() {
        return sex;
    }

    /**
     * Trimming lets a padded "1 " compare equal to the "1" named in getSex.
     */
    public void setSex(String sex) {
        this.sex = trim(sex);
    }

    public void setNation(String nation) {
        this.nation = trim(nation);
    }

    /**
     * yyyyMMdd
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * Trimmed so that padding cannot break the eight-character yyyyMMdd form.
     */
    public void setBirthday(String birthday) {
        this.birthday = trim(birthday);
    }

    public void setAddress(String address) {
        this.address = trim(address);
    }

    public String getIDCardNo() {
        return IDCardNo;
    }

    public void setIDCardNo(String IDCardNo) {
        this.IDCardNo = trim(IDCardNo);
    }

    public void setGrantDept(String grantDept) {
        this.grantDept = trim(grantDept);
    }

    public void setUserLifeBegin(String userLifeBegin) {
        this.userLifeBegin = trim(userLifeBegin);
    }

    public void setUserLifeEnd(String userLifeEnd) {
        this.userLifeEnd = trim(userLifeEnd);
    }

    public void setHeadBitmap(Bitmap headBitmap) {
        this.headBitmap = headBitmap;
    }
}
