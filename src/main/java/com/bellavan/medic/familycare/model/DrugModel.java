/*
 * Wraps only a list of drug-use rows, with no total count, unlike the chat and conversation
 * wrappers. Each row has the same ten facts as AddDrugListModel under all-lowercase names. Because
 * the two are separate types, values move between them only by copying field by field.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

public class DrugModel {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Every field is a String, including dose, unit and feeling, as the sample values show. Time
     * periods such as 上午 are kept as raw text.
     */
    public static class RowsBean {
        /**
         * iid : 01113682-6940-4a7a-99bc-ce6edbcf446e
         * fileno : 69b2b7eac394c110567db49bfee5d33b
         * usedatetype : 上午
         * usefeel : 1
         * drugname : 金银花
         * drugamount : 1
         * drugunit : 1
         * drugrem : 1
         */

        private String iid;//ID
        private String fileno;//就诊流水号
        private String name;//姓名
        private String usedate;//用药时间
        private String usedatetype;//用药时间区间
        private String usefeel;//目前感觉
        private String drugname;//药物名称
        /**
         * Kept as text, so no numeric check or conversion happens here. The sample value 1 arrives
         * as the string "1".
         */
        private String drugamount;//药物剂量
        private String drugunit;//剂量单位
        private String drugrem;//使用说明

        public String getIid() {
            return iid;
        }

        public void setIid(String iid) {
            this.iid = iid;
        }

        public String getFileno() {
            return fileno;
        }

        public void setFileno(String fileno) {
            this.fileno = fileno;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUsedate() {
            return usedate;
        }

        public void setUsedate(String usedate) {
            this.usedate = usedate;
        }

        public String getUsedatetype() {
            return usedatetype;
        }

        public void setUsedatetype(String usedatetype) {
            this.usedatetype = usedatetype;
        }

        public String getUsefeel() {
            return usefeel;
        }

        public void setUsefeel(String usefeel) {
            this.usefeel = usefeel;
        }

        public String getDrugname() {
            return drugname;
        }

        public void setDrugname(String drugname) {
            this.drugname = drugname;
        }

        public String getDrugamount() {
            return drugamount;
        }

        public void setDrugamount(String drugamount) {
            this.drugamount = drugamount;
        }

        public String getDrugunit() {
            return drugunit;
        }

        public void setDrugunit(String drugunit) {
            this.drugunit = drugunit;
        }

        public String getDrugrem() {
            return drugrem;
        }

        public void setDrugrem(String drugrem) {
            this.drugrem = drugrem;
        }
    }
}
