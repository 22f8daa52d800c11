package com.valberia.bc.code.bean;

/**
 * Values that setObtainDataType stores in ValberiaSdk.dataType; TYPE_RESERVED is never set there.
 */
public class DataTypes {
	public static final int TYPE_ALL=0; //当前设备所有数据
	public static final int TYPE_SINGLE=1;//单个数据传输
	public static final int TYPE_RESERVED=2;
}
