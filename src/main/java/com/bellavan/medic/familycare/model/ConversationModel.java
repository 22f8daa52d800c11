/*
 * Wraps a total count and a list of conversation rows. Each row holds text fields for the user id,
 * username, real name, time, file, text, message type and head.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

public class ConversationModel {
    private int total;
    private List<RowsBean> rows;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * A plain row holder with no view-type logic. Unlike ChatListModel rows, the message type is
     * carried here but never interpreted.
     */
    public static class RowsBean {
        /**
         * JSON_file :
         * JSON_messagetype : 0
         */
        private String head;
        /**
         * The accessor names repeat the field names exactly, including the JSON_ prefix and
         * underscore, for example getJSON_userid.
         */
        private String JSON_userid;
        private String JSON_username;
        private String JSON_realname;
        private String JSON_time;
        private String JSON_file;
        private String JSON_text;
        /**
         * Stored as text, as in the sample value 0. Nothing in this class parses or checks it.
         */
        private String JSON_messagetype;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
        public String getJSON_userid() {
            return JSON_userid;
        }

        public void setJSON_userid(String JSON_userid) {
            this.JSON_userid = JSON_userid;
        }

        public String getJSON_username() {
            return JSON_username;
        }

        public void setJSON_username(String JSON_username) {
            this.JSON_username = JSON_username;
        }

        public String getJSON_realname() {
            return JSON_realname;
        }

        public void setJSON_realname(String JSON_realname) {
            this.JSON_realname = JSON_realname;
        }

        public String getJSON_time() {
            return JSON_time;
        }

        public void setJSON_time(String JSON_time) {
            this.JSON_time = JSON_time;
        }

        public String getJSON_file() {
            return JSON_file;
        }

        public void setJSON_file(String JSON_file) {
            this.JSON_file = JSON_file;
        }

        public String getJSON_text() {
            return JSON_text;
        }

        public void setJSON_text(String JSON_text) {
            this.JSON_text = JSON_text;
        }

        public String getJSON_messagetype() {
            return JSON_messagetype;
        }

        public void setJSON_messagetype(String JSON_messagetype) {
            this.JSON_messagetype = JSON_messagetype;
        }
    }
}
