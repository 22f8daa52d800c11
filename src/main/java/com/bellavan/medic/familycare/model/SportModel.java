/*
 * Each row is one walk, with start and end times and totals all held as text; any duration has to
 * be worked out by parsing both times.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * One month of walks (GetSportsByYearMonth), read by SportAdapter.
 */
public class SportModel {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String startime;
        private String endtime;
        /**
         * The step total, as text.
         */
        private String totalfoots;
        private String cal;
        private String totalrange;

        public String getStartime() {
            return startime;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getTotalfoots() {
            return totalfoots;
        }

        public String getCal() {
            return cal;
        }

        public String getTotalrange() {
            return totalrange;
        }
    }
}
