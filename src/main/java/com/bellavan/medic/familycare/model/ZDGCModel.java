/*
 * Each row holds checkdate, value and type text; compare type with "0", "1" or "2" as strings, not
 * as ints.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * One month of total-cholesterol values (Get_GLU_CHOL_ByYearMonth); type "0" normal, "1" low, "2" high.
 */
public class ZDGCModel {

    /**
     * Has no initializer, so it is null until filled; check it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String checkdate;
        private String data;
        private String type;

        public String getCheckdate() {
            return checkdate;
        }

        public String getData() {
            return data;
        }

        public String getType() {
            return type;
        }
    }
}
