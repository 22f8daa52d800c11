/*
 * Wraps the reply's rows. Every field is a string, so readers parse the values and the abnormal
 * flag themselves.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * One month of blood-glucose rows (GetNBlood_GlucoseByYearMonth), read by BloodSugarAdapter.
 */
public class BloodSugarModel {

    /**
     * Has no initializer, so it is null until filled; check it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String adddate;
        private String dataid;
        private String checkvalue;
        private String isabnormal;

        public String getAdddate() {
            return adddate;
        }

        public String getDataid() {
            return dataid;
        }

        public String getCheckvalue() {
            return checkvalue;
        }

        public String getIsabnormal() {
            return isabnormal;
        }
    }
}
