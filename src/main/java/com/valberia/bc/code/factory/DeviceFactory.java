/*
 * Maps an advertised name to a device class: any name containing "BC01" gets a new UrineDevice,
 * and a null or any other name gives null.
 */
package com.valberia.bc.code.factory;

import com.valberia.bc.code.base.ValberiaDevice;
import com.valberia.bc.code.device.UrineDevice;

public class DeviceFactory {
	
	private static class InstanceHolder {
        private static final DeviceFactory INSTANCE = new DeviceFactory();
    }
	
	private DeviceFactory() {}
	
	public static DeviceFactory getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public ValberiaDevice createDevice(String name){
		if(name == null){
			return null;
		}
		if (name.contains("BC01")) {
			return new UrineDevice();
		}
		return null;
	}
	
	
}
