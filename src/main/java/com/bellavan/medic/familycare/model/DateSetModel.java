/*
 * Pairs a date string with a boolean check flag. The constructor requires both values, and isCHeck
 * and setCHeck read and change the flag later.
 */
package com.bellavan.medic.familycare.model;

public class DateSetModel {
    private String date;
    private boolean isCHeck;
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }

    public boolean isCHeck() {
        return isCHeck;
    }

    public void setCHeck(boolean CHeck) {
        isCHeck = CHeck;
    }

    public DateSetModel(String date, boolean isCHeck) {
        this.date = date;
        this.isCHeck = isCHeck;
    }
}
