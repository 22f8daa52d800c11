/*
 * Holds tile data that is fixed at construction and only read.
 */
package com.bellavan.medic.familycare.model;

/**
 * One dashboard tile: its drawable, its title and the date shown under it.
 */
public class GridModel {
    /**
     * A drawable resource id, passed to image views as it is.
     */
    private int resId;
    private String title;
    private String date;

    public GridModel(int resId, String title, String date) {
        this.resId = resId;
        this.title = title;
        this.date = date;
    }

    public int getResId() {
        return resId;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
