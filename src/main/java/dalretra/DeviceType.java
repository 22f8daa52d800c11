/*
 * Three ways of reaching the device; their enum order gives ordinals 0 to 2.
 */
package dalretra;

/**
 * 设备通信方式
 */
public enum DeviceType {
	Pcecg, Holter, UsbSerialPort
}
