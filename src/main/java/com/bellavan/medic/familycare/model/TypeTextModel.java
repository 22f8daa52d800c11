/*
 * The label is fixed and only select changes, so toggling a choice flips select in place on the
 * same object.
 */
package com.bellavan.medic.familycare.model;

/**
 * A choice in a list of labels (time slots, symptoms) and whether it is chosen.
 */
public class TypeTextModel {
    private String str;
    private boolean select;

    public TypeTextModel(String str, boolean select) {
        this.str = str;
        this.select = select;
    }

    public String getStr() {
        return str;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
