/*
 * Holds one blood-pressure reading: a numeric id, an int abnormal flag, pulse, high and low
 * pressure as boxed Doubles, plus text identifiers, a check date and a name. It has accessors
 * only. The ints default to 0 and the Doubles to null.
 */
package com.bellavan.medic.familycare.model;

public class BloodPressureModel {

    /**
     * id : 3
     * isAbnormal : 0
     * pulse : 105.0
     * iId : 5f8c531c4fcc4b779490a94a253795bc
     * fileNO : 8bcf2e1d96402ce552a1ad70bf5712f0
     * highPressure : 122.0
     */

    private int id;
    /**
     * A primitive int, so a record never given a flag reads as 0, as in the sample.
     */
    private int isAbnormal;
    /**
     * Boxed like both pressure fields, so an absent reading stays null. Unboxing it into a double
     * throws NullPointerException.
     */
    private Double pulse;
    private String iId;
    private String checkDate;
    private String fileNO;
    private Double highPressure;
    private String name;
    /**
     * This field is declared and has accessors even though the sample above lists only
     * highPressure.
     */
    private Double lowPressure;

    public String getCheckDate() {
        return checkDate;
    }

    public String getFileNO() {
        return fileNO;
    }

    public Double getHighPressure() {
        return highPressure;
    }

    public int getId() {
        return id;
    }

    public int getIsAbnormal() {
        return isAbnormal;
    }

    public Double getLowPressure() {
        return lowPressure;
    }

    public String getName() {
        return name;
    }

    public Double getPulse() {
        return pulse;
    }

    public String getiId() {
        return iId;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setFileNO(String fileNO) {
        this.fileNO = fileNO;
    }

    public void setHighPressure(Double highPressure) {
        this.highPressure = highPressure;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsAbnormal(int isAbnormal) {
        this.isAbnormal = isAbnormal;
    }

    public void setLowPressure(Double lowPressure) {
        this.lowPressure = lowPressure;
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
