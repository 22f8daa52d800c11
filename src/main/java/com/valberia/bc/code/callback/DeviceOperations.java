package com.valberia.bc.code.callback;

import com.valberia.bc.code.base.CommunicateManager;

/**
 * 所有设备要实现的接口
 *
 * 实现接口的设备可以进行连接和断开
 */
public interface DeviceOperations {
    /**
     * 设置数据传输方式
     * @param manager
     */
    void setCommunicationManager(CommunicateManager manager);

    /**
     * ValberiaSdk always calls setCommunicationManager before connect.
     */
    void connect(CommunicateCallback communicteCallback);
    void disconnect();
    void syncData();
    void readtimeData();
    void onDataReceived(byte[] data);
    void sendData(byte[] data);
}
