package com.valberia.bc.code.callback;

import com.valberia.bc.code.base.ValberiaDevice;

/**
 * 蓝牙搜索设备的回调
 */
public interface BluetoothSearchCallback {
	public void onSearchComplete();//搜索超时回调

	/**
	 * Called for every scan result whose device has a name; nothing filters repeats.
	 */
	public void onValberiaDeviceFound(ValberiaDevice device);//搜索到蓝牙设备回调

	public void onSearchError(int errorcode);//搜索发生错误 0、手机不支持蓝牙 1、未开启蓝牙 2、未初始化


}
