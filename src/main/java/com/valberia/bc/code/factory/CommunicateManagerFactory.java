package com.valberia.bc.code.factory;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.valberia.bc.code.base.CommunicateManager;
import com.valberia.bc.code.base.ValberiaDevice;
import com.valberia.bc.code.connect.BleCommunicateManager;
import com.valberia.bc.code.connect.ClassicCommunicateManager;

@SuppressLint("NewApi")
public class CommunicateManagerFactory {
	
	private CommunicateManagerFactory() {}
	
	private static class InstanceHolder {
        private static final CommunicateManagerFactory INSTANCE = new CommunicateManagerFactory();
    }
	
	public static CommunicateManagerFactory getInstance() {
		return InstanceHolder.INSTANCE;
	}

    /**
     * Dual-mode devices get the BLE manager, the same as LE-only devices. Classic-only devices get
     * the classic manager. An unknown or unlisted type returns null, which ValberiaSdk reports as
     * failure code 1.
     */
    public CommunicateManager createCommunicateManager(Context context, ValberiaDevice device){
        int type = device.getType();
        switch(type){
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                //经典蓝牙
                return new ClassicCommunicateManager(context, device);
            case BluetoothDevice.DEVICE_TYPE_DUAL:
                //支持ble、classic，创建ble连接
                return new BleCommunicateManager(context, device);
            case BluetoothDevice.DEVICE_TYPE_LE:
                //蓝牙4.0低功耗
                return new BleCommunicateManager(context, device);
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
            default:
                return null;
        }
    }
}
