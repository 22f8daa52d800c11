/*
 * Only RowsBean is Serializable, so a single row can go into a Bundle; the wrapper cannot.
 */
package com.bellavan.medic.familycare.model;

import java.io.Serializable;
import java.util.List;

/**
 * The food catalogue (GetFoodName_Json): name, kcal per 100 g and one of the five types, split
 * into the pages of AddFoodTypeActivity. A row goes into a Bundle, so it is Serializable.
 */
public class FoodTypeModel {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean implements Serializable {
        private String foodname;
        private String cal;
        /**
         * Since cal is per 100 g, a 150 g serving of a row whose cal is "50" comes to 75 kcal.
         */
        private String foodtype;

        public String getFoodname() {
            return foodname;
        }

        public String getCal() {
            return cal;
        }

        public String getFoodtype() {
            return foodtype;
        }
    }
}
