/*
 * WeightModel extends this class, so its rows reuse these fields, with checkvalue holding the
 * weight; changing a field here changes both replies.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * One month of body temperatures (GetNewUserTemperatureByYearMonth); type is the time slot, feel the symptoms.
 */
public class TemperatureModel {

    /**
     * Has no initializer, so it is null until filled; check it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String checkdate;
        private String type;
        private String checkvalue;
        private String feel;

        public String getCheckdate() {
            return checkdate;
        }

        public String getType() {
            return type;
        }

        public String getCheckvalue() {
            return checkvalue;
        }

        public String getFeel() {
            return feel;
        }
    }
}
