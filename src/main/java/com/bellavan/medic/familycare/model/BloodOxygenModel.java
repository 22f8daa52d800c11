/*
 * Holds one blood-oxygen reading: a numeric id, an int abnormal flag, the pulse and measured value
 * as boxed Doubles, and text identifiers, a check date and a name. Only accessors are provided.
 * The int fields read as 0 until set, while the Double fields read as null.
 */
package com.bellavan.medic.familycare.model;

public class BloodOxygenModel {

    /**
     * id : 5
     * isAbnormal : 0
     * pulse : 105
     * iId : 5ab7fa9188d744299f6635b9ab95ca20
     * fileNO : 364d531761c52877ed89af3483ed10b5
     * checkValue : 100
     */

    private int id;
    /**
     * A primitive int, so an unset flag reads as 0, the same value the sample shows.
     */
    private int isAbnormal;
    /**
     * Boxed, so a missing pulse stays null rather than 0. Unboxing a null into a double throws
     * NullPointerException.
     */
    private Double pulse;
    private String iId;
    private String checkDate;
    private String fileNO;
    private Double checkValue;
    private String name;

    public String getCheckDate() {
        return checkDate;
    }

    public Double getCheckValue() {
        return checkValue;
    }

    public String getFileNO() {
        return fileNO;
    }

    public int getId() {
        return id;
    }

    public int getIsAbnormal() {
        return isAbnormal;
    }

    public String getName() {
        return name;
    }

    public Double getPulse() {
        return pulse;
    }

    /**
     * The getter name keeps the field's lower-case i after get, so it matches iId letter for
     * letter.
     */
    public String getiId() {
        return iId;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setCheckValue(Double checkValue) {
        this.checkValue = checkValue;
    }

    public void setFileNO(String fileNO) {
        this.fileNO = fileNO;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAbnormal(int isAbnormal) {
        this.isAbnormal = isAbnormal;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPulse(Double pulse) {
        this.pulse = pulse;
    }

    public void setiId(String iId) {
        this.iId = iId;
    }
}
