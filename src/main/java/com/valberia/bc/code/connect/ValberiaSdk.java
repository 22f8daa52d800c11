/*
 * Entry point for apps: init picks the GATT protocol and the isDelete flag, startBluetoothSearch
 * runs an LE scan and reports named devices, and startCommunicate builds a concrete device and
 * transport for a chosen one and connects. init must run before a search, or the search fails with
 * error 2. The device comes from DeviceFactory by name and the transport from
 * CommunicateManagerFactory by Bluetooth type, and the device gets its manager before connect is
 * called. Protocol choice, isDelete and dataType live in static fields, so they are shared across
 * instances.
 */
package com.valberia.bc.code.connect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.valberia.bc.code.base.CommunicateManager;
import com.valberia.bc.code.base.ValberiaDevice;
import com.valberia.bc.code.bean.ValberiaBluetoothType;
import com.valberia.bc.code.bean.DataTypes;
import com.valberia.bc.code.callback.BluetoothSearchCallback;
import com.valberia.bc.code.callback.CommunicateCallback;
import com.valberia.bc.code.factory.CommunicateManagerFactory;
import com.valberia.bc.code.factory.DeviceFactory;
import com.valberia.bc.code.factory.GattUuids;

import java.lang.ref.WeakReference;

/**
 * 连接工具：搜索蓝牙设备并与之通信
 */
@SuppressLint("NewApi")
public class ValberiaSdk {
    /**
     * Static fields, shared by every ValberiaSdk instance and readable by device code.
     */
    public static int dataType;//获取数据的方式
    public static boolean isDelete;//是否删除数据
    private String TAG = "ValberiaSdk";
    private ValberiaDevice targetDevice = null;
    private CommunicateManager communicateManager = null;
    private boolean isInited = false;//是否初始化了
    private boolean isSearching;//是否正在搜索
    private int errorCode;
    /**
     * Null when the phone has no Bluetooth; a search then reports error 0.
     */
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private int overtime;//搜索超时时间
    private WeakReference<BluetoothSearchCallback> searchCallback;//弱引用 避免内存泄漏
    private java.util.Timer timer;//搜索超时的计时器

    /**
     * 初始化
     *
     * @param type     传入蓝牙类型 目前有ff和49共2种
     * @param isDelete 是否删除
     */
    public void init(ValberiaBluetoothType type, boolean isDelete) {
        isInited = true;
        String deviceType = null;
        // Sets the static GattUuids.deviceType that is read when services are looked up, so it
        // applies to every connection that follows.
        switch (type) {
            case TYPE_49:
                deviceType = "49";
                GattUuids.deviceType = deviceType;
                break;
            case TYPE_FF:
                deviceType = "ff";
                GattUuids.deviceType = deviceType;
                break;
        }
        ValberiaSdk.isDelete = isDelete;
        Log.e(TAG, "是否删除" + ValberiaSdk.isDelete);
    }

    public static enum ObtainDataType {
        SINGLE, ALL
    }

    /**
     * Stores the choice in the static dataType: ALL gives 0 and SINGLE gives 1.
     */
    public void setObtainDataType(ObtainDataType type) {
        switch (type) {
            case ALL:
                dataType = DataTypes.TYPE_ALL;
                break;
            case SINGLE:
                dataType = DataTypes.TYPE_SINGLE;
                break;
        }
    }

    /**
     * 搜索设备
     *
     * @param callback：搜索结果回调 BluetoothSearchCallback
     * @param overtime：搜索超时时间，大于0时到时自动停止搜索
     */
    public void startBluetoothSearch(BluetoothSearchCallback callback, int overtime) {
        // Scan results reach the caller only through this weak reference, so the caller must keep
        // its own reference to the callback.
        this.searchCallback = new WeakReference<BluetoothSearchCallback>(callback);
        callback = searchCallback.get();
        // Checks run in order: not initialised gives 2, no adapter gives 0, Bluetooth off gives 1;
        // each returns without scanning.
        if (!isInited) {
            errorCode = 2;
            callback.onSearchError(errorCode);
            return;
        }
        this.overtime = overtime;
        if (mBluetoothAdapter == null) {
            callback.onSearchError(0);
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            callback.onSearchError(1);
            return;
        }
        // A running classic discovery is cancelled before the LE scan starts.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        Log.e(TAG, "启动BLE搜索");
        mBluetoothAdapter.startLeScan(leScanCallback);
        isSearching = true;
        // overtime is in milliseconds: 10000 ends the scan after 10 s with onSearchComplete, while
        // 0 or less leaves it running until stopBluetoothSearch.
        if (this.overtime > 0) {
            timer = new java.util.Timer();
            final BluetoothSearchCallback timeoutCallback = callback;
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {//时间到，结束搜索

                    // Skipped if the search was already stopped.
                    if (isSearching) {
                        timeoutCallback.onSearchComplete();
                        stopBluetoothSearch();
                    }
                }
            }, this.overtime);
        }

    }

    /**
     * 传入当前设备 建立连接
     *
     * @param context：当前页面的上下文
     * @param device：选择的蓝牙设备，BluetoothDevice保存在ContecDevice里面
     * @param communicateCallbak：通信状态回调
     */
    public void startCommunicate(Context context, ValberiaDevice device, CommunicateCallback communicateCallbak) {
        // The factory returns a new object on each call; only the device and the advertising
        // record are copied onto it, not rssi.
        targetDevice = DeviceFactory.getInstance().createDevice(device.getName());
        if (targetDevice != null) {
            targetDevice.setDevice(device.getDevice());//设备
            targetDevice.setRecord(device.getRecord());//广播数据
            Log.e(TAG, "创建设备成功");
            communicateManager = CommunicateManagerFactory.getInstance().createCommunicateManager(context, targetDevice);
            if (communicateManager != null) {
                Log.e(TAG, "创建通信方式成功");
                targetDevice.setCommunicationManager(communicateManager);
                targetDevice.connect(communicateCallbak);
            } else {
                Log.e(TAG, "创建通信方式失败");
                communicateCallbak.onCommunicateFailed(1);//1 创建通信方式失败
            }
        } else {
            Log.e(TAG, "创建设备失败");
            communicateCallbak.onCommunicateFailed(0);//0 创建设备失败
        }
    }

    /**
     * 扫描蓝牙设备回调
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {//扫描回调 把信号强度和广播数据一起传回去
            // Unnamed devices are dropped, because DeviceFactory matches on the name. Every report
            // is wrapped in a new ValberiaDevice with no deduplication here.
            if (device.getName() == null) {
                return;
            }

            ValberiaDevice targetDevice = new ValberiaDevice();
            targetDevice.setDevice(device);
            targetDevice.setRecord(scanRecord);
            targetDevice.setRssi(rssi);
            searchCallback.get().onValberiaDeviceFound(targetDevice);
        }
    };

    /**
     * 停止搜索
     */
    public void stopBluetoothSearch() {
        // Also cancels the timeout timer, so completion is not reported afterwards.
        mBluetoothAdapter.stopLeScan(leScanCallback);
        isSearching = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 停止通信
     */
    public void stopCommunicate() {
        // targetDevice is cleared either way, so a later startCommunicate builds a new one;
        // communicateManager keeps its last value.
        if (targetDevice != null) {
            targetDevice.disconnect();
        }
        targetDevice = null;
    }


}
