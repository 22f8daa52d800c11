/*
 * Holds one medication-use record as ten String fields, each with a plain getter and setter.
 * Nothing is validated, parsed or converted here. Dates, dose and feeling stay text exactly as
 * set, and any field never set reads back as null.
 */
package com.bellavan.medic.familycare.model;

public class AddDrugListModel {
    private String IID;//ID
    private String FileNO;//就诊流水号
    private String Name;//姓名
    private String UseDate;//用药时间
    private String UseDateType;//用药时间区间
    private String UseFeel;//目前感觉
    private String DrugName;//药物名称
    private String DrugAmount;//药物剂量
    private String DrugUnit;//剂量单位
    private String DrugRem;//使用说明

    public String getIID() {
        return IID;
    }

    /**
     * The parameter has the same name as the field, so this is required here. Without it the
     * parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setIID(String IID) {
        this.IID = IID;
    }

    public String getFileNO() {
        return FileNO;
    }

    /**
     * The parameter differs from the field only in letter case, so the bare assignment reaches the
     * field without needing this. The same pattern is used by every setter below.
     */
    public void setFileNO(String fileNO) {
        FileNO = fileNO;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUseDate() {
        return UseDate;
    }

    public void setUseDate(String useDate) {
        UseDate = useDate;
    }

    public String getUseDateType() {
        return UseDateType;
    }

    public void setUseDateType(String useDateType) {
        UseDateType = useDateType;
    }

    public String getUseFeel() {
        return UseFeel;
    }

    public void setUseFeel(String useFeel) {
        UseFeel = useFeel;
    }

    public String getDrugName() {
        return DrugName;
    }

    public void setDrugName(String drugName) {
        DrugName = drugName;
    }

    public String getDrugAmount() {
        return DrugAmount;
    }

    public void setDrugAmount(String drugAmount) {
        DrugAmount = drugAmount;
    }

    public String getDrugUnit() {
        return DrugUnit;
    }

    public void setDrugUnit(String drugUnit) {
        DrugUnit = drugUnit;
    }

    public String getDrugRem() {
        return DrugRem;
    }

    public void setDrugRem(String drugRem) {
        DrugRem = drugRem;
    }
}
