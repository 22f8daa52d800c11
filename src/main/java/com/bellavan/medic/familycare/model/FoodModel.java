/*
 * Food entries are held as text rows. amount, unit and cal are separate strings, so any sum or
 * unit handling happens in the readers.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * One month of food entries (GetNewFoodByYearMonth), read by FoodAdapter.
 */
public class FoodModel {

    /**
     * Has no initializer, so it is null until filled; check it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        /**
         * The date text as sent; grouping by day is left to the readers.
         */
        private String usedate;
        private String foodtype;
        private String foodname;
        private String foodamount;
        private String foodunit;
        private String cal;

        public String getUsedate() {
            return usedate;
        }

        public String getFoodtype() {
            return foodtype;
        }

        public String getFoodname() {
            return foodname;
        }

        public String getFoodamount() {
            return foodamount;
        }

        public String getFoodunit() {
            return foodunit;
        }

        public String getCal() {
            return cal;
        }
    }
}
