/*
 * Each row holds adddate plus eleven result fields, all strings as sent. Nothing here parses
 * values or checks ranges, so display order and formatting belong to the adapter. rows has no
 * initializer, so it is null until filled.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * One month of urinalysis results (GetURDataV1ByYearMonth), read by URDataAdapter.
 */
public class URDataModel {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String adddate;
        /**
         * Each getter below returns its field one to one; adding a result means adding both the
         * field and its getter.
         */
        private String leu;
        private String bld;
        private String nit;
        private String ket;
        private String ubg;
        private String bil;
        private String pro;
        private String glu;
        private String ph;
        private String vc;
        private String sg;

        public String getAdddate() {
            return adddate;
        }

        public String getLeu() {
            return leu;
        }

        public String getBld() {
            return bld;
        }

        public String getNit() {
            return nit;
        }

        public String getKet() {
            return ket;
        }

        public String getUbg() {
            return ubg;
        }

        public String getBil() {
            return bil;
        }

        public String getPro() {
            return pro;
        }

        public String getGlu() {
            return glu;
        }

        public String getPh() {
            return ph;
        }

        public String getVc() {
            return vc;
        }

        public String getSg() {
            return sg;
        }
    }
}
