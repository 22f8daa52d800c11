package com.bellavan.medic.familycare.model;

/**
 * Carries one blood-sugar value as a float, together with an int type and an int index. All three
 * must be passed to the only constructor and can be changed later through the setters.
 */
public  class BloodSugarDataModel {
    private int type;
    private float data;
    private int index;

    public BloodSugarDataModel(int type, float data, int index) {
        this.type = type;
        this.data = data;
        this.index = index;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
