package com.bellavan.medic.familycare.model;

public  class BloodSugarDataModel {
    private int type;
    private float data;
    private int index;

    public BloodSugarDataModel(int type, float data, int index) {
        this.type = type;
        this.data = data;
        this.index = index;
    }

    /**
     * getV/setV read and write type. getI1/setI1 below do the same for index.
     */
    public int getV() {
        return type;
    }

    public void setV(int type) {
        this.type = type;
    }

    public float getData() {
        return data;
    }

    public void setData(float data) {
        this.data = data;
    }

    public int getI1() {
        return index;
    }

    public void setI1(int index) {
        this.index = index;
    }
}
