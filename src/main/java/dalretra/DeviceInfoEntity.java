/*
 * Holds the properties reported for one device as plain strings, with a getter and setter for each
 * field. The setters do no parsing, validation or defaulting, so any field that was never set
 * reads as null. toString prints only the ten documented fields, from channelMark through
 * productType.
 */
package dalretra;

/**
 * 用于描述设备信息的实体类
 */
public class DeviceInfoEntity {
	/** AD数据帧解析通道 */
	private String channelMark;
	/** AD数据帧解析字节数 */
	private String aDDataBite;
	/** AD数据帧解析，每个样本的字节 */
	private String aDValue;
	/** 心电基线值 */
	private String baseValue;
	/** 心电采样率 */
	private String sampleRate;
	/** 心电通道号 */
	private String channelNum;
	/** 设备序列号 */
	private String deviceSN;
	/** 设备协议版本 */
	private String deviceProtocolVersions;
	/** 当前设备的版本号 */
	private String deviceVersionsNum;
	/** 当前设备的生产厂商 */
	private String productType;

	/**
	 * None of the fields from here through gainValue appear in toString, so they have to be read
	 * through their getters when a full record is needed.
	 */
	private String tp;

	private String vn;

	private String sn;

	private String tv;

	private String TR;

	private String RecordTime;

	private String bt;

	private String gainValue;

	public String getGainValue() {
		return gainValue;
	}

	public void setGainValue(String gainValue) {
		this.gainValue = gainValue;
	}

	public String getChannelMark() {
		return channelMark;
	}

	public void setChannelMark(String channelMark) {
		this.channelMark = channelMark;
	}

	public String getaDDataBite() {
		return aDDataBite;
	}

	public void setaDDataBite(String aDDataBite) {
		this.aDDataBite = aDDataBite;
	}

	public String getaDValue() {
		return aDValue;
	}

	/**
	 * HRDetectInit takes the AD value as an int, so this string has to be parsed before it is
	 * passed there.
	 */
	public void setaDValue(String aDValue) {
		this.aDValue = aDValue;
	}

	public String getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(String baseValue) {
		this.baseValue = baseValue;
	}

	/**
	 * Stored as text, so a caller feeding HRDetectInit must parse it to an int first; a null or
	 * non-numeric value cannot be passed on directly.
	 */
	public String getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(String sampleRate) {
		this.sampleRate = sampleRate;
	}

	public String getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(String channelNum) {
		this.channelNum = channelNum;
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public String getDeviceProtocolVersions() {
		return deviceProtocolVersions;
	}

	public void setDeviceProtocolVersions(String deviceProtocolVersions) {
		this.deviceProtocolVersions = deviceProtocolVersions;
	}

	public String getDeviceVersionsNum() {
		return deviceVersionsNum;
	}

	public void setDeviceVersionsNum(String deviceVersionsNum) {
		this.deviceVersionsNum = deviceVersionsNum;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getTp() {
		return tp;
	}

	public void setTp(String tp) {
		this.tp = tp;
	}

	public String getVn() {
		return vn;
	}

	public void setVn(String vn) {
		this.vn = vn;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	public String getTR() {
		return TR;
	}

	/**
	 * Assigns the field without "this." because the parameter name differs from the field only in
	 * the case of its first letter.
	 */
	public void setTR(String tR) {
		TR = tR;
	}

	public String getRecordTime() {
		return RecordTime;
	}

	/**
	 * Follows the same pattern as setTR, writing the lowercase parameter into the capitalized
	 * field.
	 */
	public void setRecordTime(String recordTime) {
		RecordTime = recordTime;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	@Override
	public String toString() {
		// Concatenates the fields in declaration order. A null field is written as the text null
		// rather than causing a failure, for example "sampleRate=null" before sampleRate is set.
		return "DeviceInfoEntity [channelMark=" + channelMark + ", aDDataBite="
				+ aDDataBite + ", aDValue=" + aDValue + ", baseValue="
				+ baseValue + ", sampleRate=" + sampleRate + ", channelNum="
				+ channelNum + ", deviceSN=" + deviceSN
				+ ", deviceProtocolVersions=" + deviceProtocolVersions
				+ ", deviceVersionsNum=" + deviceVersionsNum + ", productType="
				+ productType + "]";
	}

}
