/*
 * Wraps a total count and a list of chat message rows. Each row implements MultiItemEntity from
 * the adapter library, so a multi-type list can ask it for a view type. getItemType chooses that
 * type from two things: whether the sender matches currentId, and the message-type string.
 */
package com.bellavan.medic.familycare.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ChatListModel {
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

    public static class RowsBean implements MultiItemEntity{
        /**
         * JSON_rowsid : c45d9e4a338911e98415ba5918e8aa66
         * JSON_file :
         * JSON_messagetype : 0
         */

        private String JSON_rowsid;
        private String JSON_fromuid;
        private String JSON_touid;
        private String JSON_time;
        private String JSON_file;
        private String JSON_text;
        private String JSON_messagetype;
        /**
         * This is not in the sample row, so it must be filled in before getItemType runs, because
         * getItemType compares it with JSON_fromuid.
         */
        private String currentId;
        private String head;
        private String last_time;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }
        public String getCurrentId() {
            return currentId;
        }

        public void setCurrentId(String currentId) {
            this.currentId = currentId;
        }
        public String getJSON_rowsid() {
            return JSON_rowsid;
        }

        public void setJSON_rowsid(String JSON_rowsid) {
            this.JSON_rowsid = JSON_rowsid;
        }

        public String getJSON_fromuid() {
            return JSON_fromuid;
        }

        public void setJSON_fromuid(String JSON_fromuid) {
            this.JSON_fromuid = JSON_fromuid;
        }

        public String getJSON_touid() {
            return JSON_touid;
        }

        public void setJSON_touid(String JSON_touid) {
            this.JSON_touid = JSON_touid;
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

        /**
         * Example: a row with fromuid equal to currentId and messagetype "1" gives 4. The same row
         * from another sender gives 1. JSON_fromuid and JSON_messagetype must be non-null, since
         * equals is called on them and a null throws NullPointerException.
         */
        @Override
        public int getItemType() {
            if (getJSON_fromuid().equals(currentId)){

                // When the sender matches, types "0", "1" and "2" map to 3, 4 and 5, which is
                // three above the other-sender values.
                if (getJSON_messagetype().equals("0")){
                    return 3;
                }else if (getJSON_messagetype().equals("1")){
                    return 4;
                }else if (getJSON_messagetype().equals("2")){
                    return 5;
                }

            }else {
                // When the sender differs, types "0", "1" and "2" map directly to 0, 1 and 2.
                if (getJSON_messagetype().equals("0")){
                    return 0;
                }else if (getJSON_messagetype().equals("1")){
                    return 1;
                }else if (getJSON_messagetype().equals("2")){
                    return 2;
                }
            }
        // Reached by any message type other than "0", "1" or "2" from either sender. For example,
        // "3" gives 0, the same view type as a type-"0" message from another sender.
        return 0;
        }
    }
}
