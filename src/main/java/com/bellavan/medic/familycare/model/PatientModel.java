/*
 * Wraps a single profile row that is all text, height and weight included, so any arithmetic needs
 * parsing first.
 */
package com.bellavan.medic.familycare.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A patient's profile as GetUserInfoByUsername returns it (one row).
 */
public class PatientModel {
    /**
     * Starts as an empty list rather than null; check the size before taking get(0).
     */
    private List<RowsBean> rows = new ArrayList<>();

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String birthday;
        private String height;
        private String weight;
        /**
         * Kept as text, so leading zeros in the number survive.
         */
        private String idcardno;
        private String pasthistory;
        private String fmhistory;
        private String sex;

        public String getBirthday() {
            return birthday;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getIdcardno() {
            return idcardno;
        }

        public String getPasthistory() {
            return pasthistory;
        }

        public String getFmhistory() {
            return fmhistory;
        }

        public String getSex() {
            return sex;
        }
    }
}
