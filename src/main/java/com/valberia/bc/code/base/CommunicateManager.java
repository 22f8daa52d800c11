/*
 * Transport contract for a device: connect with a status callback, send raw bytes, disconnect;
 * BleCommunicateManager implements it.
 */
package com.valberia.bc.code.base;

import android.bluetooth.BluetoothDevice;

import com.valberia.bc.code.callback.CommunicateCallback;

public abstract class CommunicateManager {
	public abstract void connect(BluetoothDevice device, CommunicateCallback callback);
	public abstract void sendData(byte[] data);
	public abstract void disconnect();
}
