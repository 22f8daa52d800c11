package com.valberia.bc.code.base;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.valberia.bc.code.callback.CommunicateCallback;
import com.valberia.bc.code.callback.DeviceOperations;

/**
 * Holds a scanned BluetoothDevice with its advertising record and signal strength. The device
 * operations here are empty; DeviceFactory returns UrineDevice as a ValberiaDevice for actual
 * communication.
 */
public class ValberiaDevice implements Parcelable, DeviceOperations {
	public BluetoothDevice device;
	public byte[] record;
	public int rssi;



	public ValberiaDevice(){
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(device, flags);
		dest.writeInt(record == null ? 0 : record.length);
		if(record != null && record.length > 0){
			dest.writeByteArray(record);
		}
		dest.writeInt(rssi);
	}
	
	/**
	 * Reads in the order writeToParcel writes: device, record length, record bytes (only when the
	 * length is not zero), rssi; a length of zero leaves record null.
	 */
	private ValberiaDevice(Parcel in){
		device = in.readParcelable(BluetoothDevice.class.getClassLoader());
		int recordlen = in.readInt();
		if(recordlen > 0){
			record = new byte[recordlen];
			in.readByteArray(record);
		}
		rssi = in.readInt();
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public byte[] getRecord() {
		return record;
	}

	public void setRecord(byte[] record) {
		this.record = record;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	/**
	 * getMac, getName and getType need device to be set; with a null device they throw
	 * NullPointerException.
	 */
	public String getMac(){
		return device.getAddress();
	}
	
	public String getName(){
		return device.getName();
	}
	
	public int getType(){
		return device.getType();
	}

	@Override
	public void setCommunicationManager(CommunicateManager manager) {

	}

	@Override
	public void connect(CommunicateCallback communicteCallback) {

	}

	@Override
	public void disconnect() {

	}

	@Override
	public void syncData() {
	}

    @Override
    public void readtimeData() {

    }

    @Override
	public void onDataReceived(byte[] data) {
		
	}

	@Override
	public void sendData(byte[] data) {

	}

	/**
	 * 当number不满足2位时，自动在十位前补零
	 * @param number
	 * @return String
	 */
	public static String convertFomat(int number){
		// Pads only single digits, so 5 gives "05" and 42 gives "42". Values of 100 or more keep
		// all their digits.
		return (number<10?"0":"")+number;
	}
	
	public static final Creator<ValberiaDevice> CREATOR = new Creator<ValberiaDevice>() {

		@Override
		public ValberiaDevice createFromParcel(Parcel source) {
			return new ValberiaDevice(source);
		}

		@Override
		public ValberiaDevice[] newArray(int size) {
			return new ValberiaDevice[size];
		}
		
	};




}
