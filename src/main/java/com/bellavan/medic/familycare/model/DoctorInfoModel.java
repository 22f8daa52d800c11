/*
 * Wraps a single profile row whose fields are all text; birthday and sex are left unparsed.
 */
package com.bellavan.medic.familycare.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's profile as GetDocInfoByUsername returns it (one row).
 */
public class DoctorInfoModel {
    /**
     * Starts as an empty list rather than null. Readers should check the size before taking
     * get(0).
     */
    private List<RowsBean> rows = new ArrayList<>();

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String birthday;
        private String sex;
        private String hospital;
        private String duty;
        private String professional;
        /**
         * Free text, returned as given.
         */
        private String resume;

        public String getBirthday() {
            return birthday;
        }

        public String getSex() {
            return sex;
        }

        public String getHospital() {
            return hospital;
        }

        public String getDuty() {
            return duty;
        }

        public String getProfessional() {
            return professional;
        }

        public String getResume() {
            return resume;
        }
    }
}
