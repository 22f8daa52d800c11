/*
 * Declares the listener a host app implements to receive device output. Its methods are grouped by
 * prefix into SPO, NIBP, TMP, GLU, RFID, ECG12 and SMA results, plus on-prefixed device events
 * such as battery, version and exceptions. PC700 hands one instance to its Receive, AnalyseData
 * and PC700ECG12Thread objects. PC700 also calls ECG12_StopMeasure itself when a 12-lead
 * measurement is stopped.
 */
package com.fennolor.pc700;

import com.fennolor.base.BaseDate;
import com.fennolor.base.IBaseCallBack;

import java.util.List;

/**
 * 回调接口
 */
public interface IPC700CallBack extends IBaseCallBack {

	/** 
	 * 获取ECG12导联脱落数据 
	 */
	public void ECG12_GetLeadFall(String value);

	/**
	 * 血氧波形数据回调
	 */
	public void SPO_GetWave(List<BaseDate.Wave> listwave);
	public void SPO_GetParam(int spo2, int pulse, float pi, boolean isSearch, int isLead);
	public void SPO_GetMode(int mode);
	public void SPO_GetState(int state, String version, String sn);
	
	public void NIBP_GetRealData(int pressure);
	/**
	 * The argument order is dbp, then sbp, then map. All of them are plain ints, so a swap on
	 * either side still compiles and callers and implementers must keep this order.
	 */
	public void NIBP_GetMeasureResult(int dbp, int sbp, int map, int pulse, boolean isfirst, int isLead);
	public void NIBP_GetMeasureERROR(int type);
	public void NIBP_GetState(int code);
	public void NIBP_GetModule(int type, String version, String sn);
	public void NIBP_GetPatientType(int patientType);
	public void NIBP_PatientTypeSet();
	public void NIBP_PressureSet();
	public void NIBP_StartMeasure();
	public void NIBP_StopMeasure();
	public void NIBP_StartStaticAdjusting();
	public void NIBP_StartDynamicAdjusting();
	public void NIBP_startCheckLeakage();
	public void NIBP_stopCheckLeakage();
	public void NIBP_CheckLeakageResult(int result);
	
	/**
	 * Temperature and the three GLU results share one shape: a type code, the value as a float and
	 * a separate err code.
	 */
	public void TMP_GetResult(int type, float tmp, int err);
	
	public void GLU_GetGLUResult(int type, float result, int err);
	public void GLU_GetCHOLResult(int type, float result, int err);
	public void GLU_GetUAResult(int type, float result, int err);
	public void GLU_GetType(int type);
	
	public void RFID_GetInfo(String rfid);

	public void ECG12_GetECGConfig(ECG12Config cfg);
	public void ECG12_GetData(ECG12Config.ECG12Data[] data, int num);
	public void ECG12_GetHeartRate(int rate);
	public void ECG12_GetPulse(int pulse);
	public void ECG12_GetSaturation(String blood);
	public void ECG12_PrepareMeasure(int time);
	public void ECG12_StartMeasure();
	public void ECG12_StopMeasure();

	public void SMA_GetInfo(int errorCode, IDCard idcard);

	public void onBatteryStatus(int level, int status, int voltage);
	public void onECG_FilterOrHardware(int mode);
	public void onECG_FilterOrHardwareResponse(int mode);
	public void onException(String msg);
	public void onGetDeviceName(String name);
	public void onGetDeviceVersion(String hardVer, String softVer, String sn);
	public void onGetECGAction(int action);
	public void onGetECGGain(int gain, int channel);
	public void onGetECGRealTime(BaseDate.ECGData data, int heartRate, boolean isLeadOff, int power);
	public void onGetECGResult(int result, int heartRate);
	public void onGetECGVer(int hardMajor, int hardMinor, int softMajor, int softMinor);
	/**
	 * Matches IIAPCallBack.onIAP_version exactly, so a class implementing both interfaces
	 * satisfies them with one method.
	 */
	public void onIAP_version(int big, int small, byte alpha);
}
