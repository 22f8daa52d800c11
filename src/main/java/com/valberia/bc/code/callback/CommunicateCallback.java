package com.valberia.bc.code.callback;

/**
 * 作用：与搜索到的蓝牙设备进行通信 的状态回调
 */

public interface CommunicateCallback {
    //通信进度回调，连接过程中：1 已连接 2 已发现服务 3 通知已开启 5 主动断开
    public void onCommunicateProgress(int progress);

    public void onCommunicateSuccess(String deviceName);

    /**
     * Gets 0 or 1 from ValberiaSdk when setup fails, otherwise the BLE manager's connectionState at
     * the moment of failure.
     */
    public void onCommunicateFailed(int connectionState);

    public void onCommunicateIndexSuccess(String name);

}
