/*
 * Single-method callback that hands over a DeviceInfoEntity and returns nothing.
 */
package dalretra;

/**
 * 设备信息回调
 */
public interface IGetInfoCallBack {
	void GetDeviceInfo(DeviceInfoEntity info);
}
