/*
 * Passed to ValberiaSdk.init to choose the FF or 49 GATT UUIDs.
 */
package com.valberia.bc.code.bean;

public enum ValberiaBluetoothType {
	TYPE_FF,
	TYPE_49
}
