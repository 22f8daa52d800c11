/*
 * Supplies the service, write and notify UUIDs for the protocol named in deviceType, plus fixed
 * UUIDs. The three getters share one rule: "ff" gives the FF12/FF01/FF02 set, "49" gives the
 * 49535343 set, and any other non-empty value falls back to the FF set.
 */
package com.valberia.bc.code.factory;

import java.util.UUID;

public class GattUuids {
	/**
	 * Set by ValberiaSdk.init to "ff" or "49". While it is empty, the three getters below return
	 * null.
	 */
	public static String deviceType = "";//使用的是FF 还是49协议

	public static final UUID GENERIC_ACCESS_SERVICE = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");//公共服务
	public static final UUID GENERIC_ATTRIBUTE_SERVICE =  UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");//服务属性
	public static final UUID DEVICE_INFORMATION_SERVICE =  UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");//基础信息属性
	
	//FF协议
	private static final String UUID_FF12_STRING = "0000ff12-0000-1000-8000-00805f9b34fb";//服务
	private static final String UUID_FF01_STRING = "0000ff01-0000-1000-8000-00805f9b34fb";//特征值 主动发送数据
	private static final String UUID_FF02_STRING = "0000ff02-0000-1000-8000-00805f9b34fb";//特征值 接收从机数据
	//49协议
	public static final UUID SERVICE_49 = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");//服务
	public static final UUID CHARACTERISTIC_WRITE_49 = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");//特征值 主动发送数据
	public static final UUID  CHARACTERISTIC_NOTIFY_49 = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");//特征值 接收从机数据
	
	/**
	 * Client Characteristic Configuration descriptor (0x2902), written to switch notifications on.
	 */
	public static final UUID  CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	public static UUID getWriteCharacteristicUuid(){
		if(deviceType.equals("")){
			return null;
		}
		if(deviceType.equals("ff")){
			return  UUID.fromString(UUID_FF01_STRING);
		}else if(deviceType.equals("49")){
			return CHARACTERISTIC_WRITE_49;
		}
		// Any other non-empty value, for example "FF" in upper case since equals is
		// case-sensitive, falls back to FF.
		return UUID.fromString(UUID_FF01_STRING);
	}
	
	public static UUID getNotifyCharacteristicUuid(){
		if(deviceType.equals("")){
			return null;
		}
		if(deviceType.equals("ff")){
			return UUID.fromString(UUID_FF02_STRING);
		}else if(deviceType.equals("49")){
			return CHARACTERISTIC_NOTIFY_49;
		}
		return UUID.fromString(UUID_FF02_STRING);
	}
	
	public static UUID getServiceUuid(){
		if(deviceType.equals("")){
			return null;
		}
		if(deviceType.equals("ff")){
			return UUID.fromString(UUID_FF12_STRING);
		}else if(deviceType.equals("49")){
			return SERVICE_49;
		}
		return  UUID.fromString(UUID_FF12_STRING);
	}

}
