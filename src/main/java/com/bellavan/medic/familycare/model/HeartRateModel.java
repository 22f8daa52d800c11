/*
 * Each row pairs a time text with an image link. rows has no initializer, so it is null until
 * filled.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * One month of ECG records (Get_New_HeartRate_ByYearMonth); imgurl is the record's image.
 */
public class HeartRateModel {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String time;
        private String imgurl;

        public String getTime() {
            return time;
        }

        public String getImgurl() {
            return imgurl;
        }
    }
}
