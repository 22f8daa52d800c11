/*
 * Three calls share this row shape. SearchPaintientByIDcardModel extends RowsBean, so a field
 * added here appears in that reply too.
 */
package com.bellavan.medic.familycare.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of patients, as GetMyPatient, SearchMyPatient and SearchUser return it.
 */
public class MyPainentModel {
    /**
     * Starts as an empty list, not null, so iterating is possible before any rows arrive.
     */
    private List<RowsBean> rows = new ArrayList<>();

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String name;
        private String fileno;
        private String sex;
        private String birthday;
        /**
         * Holds the state text exactly as returned; nothing maps it to other values.
         */
        private String state;
        private String username;
        private String userid;

        public String getName() {
            return name;
        }

        public String getFileno() {
            return fileno;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getState() {
            return state;
        }

        public String getUsername() {
            return username;
        }

        public String getUserid() {
            return userid;
        }
    }
}
