/*
 * Each row describes one relative with four strings. rows has no initializer, so it is null until
 * filled.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * The user's relatives (GetRaletionList); c_username is the relative's account and file number.
 */
public class RelationModel {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String realname;
        private String c_username;
        /**
         * Holds the call text exactly as returned; nothing here interprets it.
         */
        private String call;
        private String userid;

        public String getRealname() {
            return realname;
        }

        public String getC_username() {
            return c_username;
        }

        public String getCall() {
            return call;
        }

        public String getUserid() {
            return userid;
        }
    }
}
