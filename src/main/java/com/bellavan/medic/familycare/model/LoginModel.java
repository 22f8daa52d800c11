/*
 * Unlike the other reply models, both the wrapper and the row have setters, so a LoginModel can be
 * built or changed in code as well as parsed. The two type values differ in case, so comparisons
 * against them must match the case exactly.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * Reply of CheckLogin: the signed-in user as the only row; no rows when the account or the
 * password is wrong.
 */
public class LoginModel {
    /**
     * null and an empty list both leave no user to read; check both before taking get(0).
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        /**
         * type : doctor | Patient
         */
        private String type;
        private String realname;
        /**
         * A separate id string from username, which is the account name.
         */
        private String userid;
        private String username;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
