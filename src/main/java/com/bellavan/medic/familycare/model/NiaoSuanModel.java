/*
 * Each row holds date, value and flag text; compare isabnormal against "0" or "1" as strings.
 */
package com.bellavan.medic.familycare.model;

import java.util.List;

/**
 * One month of uric-acid values (Get_GLU_UA_ByYearMonth); isabnormal is "0" or "1".
 */
public class NiaoSuanModel {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String checkdate;
        private String data;
        private String isabnormal;

        public String getCheckdate() {
            return checkdate;
        }

        public String getData() {
            return data;
        }

        public String getIsabnormal() {
            return isabnormal;
        }
    }
}
