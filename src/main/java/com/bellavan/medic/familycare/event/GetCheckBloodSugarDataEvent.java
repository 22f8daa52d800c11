/*
 * Each reading is fixed at construction and only read through getters, so handlers all see the
 * same values.
 */
package com.bellavan.medic.familycare.event;

/**
 * A glucose reading from the built-in unit: result code (0 normal, 1 low, other high), value and
 * unit (0 mmol/l, other mg/dl).
 */
public class GetCheckBloodSugarDataEvent {
    private int type;
    /**
     * Holds the value in the unit named by unit; nothing here converts between the two units.
     */
    private float data;
    private int unit;

    public GetCheckBloodSugarDataEvent(int type, float data, int unit) {
        this.type = type;
        this.data = data;
        this.unit = unit;
    }

    public int getType() {
        return type;
    }

    public float getData() {
        return data;
    }

    public int getUnit() {
        return unit;
    }
}
