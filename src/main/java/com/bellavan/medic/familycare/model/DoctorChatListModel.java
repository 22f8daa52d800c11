/*
 * Wraps the reply's doctor rows, all held as strings. userid, not username, is the id a chat goes
 * to, and readers build the head image path from the bare file name.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * The patient's doctors (GetUserDocUseridByUsetname), with the user id a chat is addressed to; head is
 * a bare file name under Upload/head/.
 */
public class DoctorChatListModel {

    /**
     * Has no initializer, so it is null until filled; check it before iterating.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        /**
         * This is a separate id from the username account name below.
         */
        private String userid;
        private String username;
        private String realname;
        private String duty;
        private String hospital;
        private String professional;
        private String head;

        public String getUserid() {
            return userid;
        }

        public String getUsername() {
            return username;
        }

        public String getRealname() {
            return realname;
        }

        public String getDuty() {
            return duty;
        }

        public String getHospital() {
            return hospital;
        }

        public String getProfessional() {
            return professional;
        }

        public String getHead() {
            return head;
        }
    }
}
