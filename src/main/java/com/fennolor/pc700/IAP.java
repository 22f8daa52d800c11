/*
 * Namespace for the processor selector; it has no state or methods of its own.
 */
package com.fennolor.pc700;

/**
 * Firmware update of the unit's processors.
 */
public class IAP {
    /**
     * MAIN is the main processor; queryMcuVersion asks for the other one with any other type.
     */
    public enum MCUType {
        MAIN, SUB
    }
}
