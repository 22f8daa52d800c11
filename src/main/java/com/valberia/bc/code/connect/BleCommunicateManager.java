/*
 * Runs one BLE GATT session for a ValberiaDevice: connect opens GATT and arms a 20-second timeout,
 * and the callbacks then step through service discovery, enabling notifications and finally
 * device.syncData(). connectionState tracks the stage (3 connecting, 4 connected, 5 services
 * found, 6 notifications on, 2 disconnected), and that stage is what a failure reports. Incoming
 * notifications go straight to the device's onDataReceived. Outgoing data passes through
 * writeData, which splits anything over 20 bytes into packets sent one per write completion.
 * Progress and failures reach the caller through a weakly held CommunicateCallback, with progress
 * codes 1, 2, 3 and 5 for the connection stages.
 */
package com.valberia.bc.code.connect;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.valberia.bc.code.base.CommunicateManager;
import com.valberia.bc.code.base.ValberiaDevice;
import com.valberia.bc.code.callback.CommunicateCallback;
import com.valberia.bc.code.factory.GattUuids;
import dalretra.HexUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * BLE 通信管理
 */

public class BleCommunicateManager extends CommunicateManager {
    public String tag = "BleCommunicateManager";
    private boolean debugEnabled = false;
    private Context context;
    private ValberiaDevice device;
    private BluetoothDevice bluetoothDevice;
    /**
     * Stage of the connection as numbered by this class; it starts at 2, the same value a
     * disconnect resets it to.
     */
    private int connectionState = 2;
    private BluetoothGatt gatt;
    private BluetoothGattService service ;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Pending packets of a long write; writeData replaces it with a fresh queue for each long
     * message, and writeNextPacket takes one packet per completed write.
     */
    private Queue<byte[]> writeQueue = new LinkedList<byte[]>();
    private BluetoothGattCharacteristic writeCharacteristic = null; //写 特征| 别名写通道
    private ConcurrentLinkedQueue<Byte> receivedBytes = new ConcurrentLinkedQueue<Byte>();


    /**
     * Cancelled once notifications are enabled, by disconnect, or by the next connect; if it fires
     * first, it reports the current stage as a failure.
     */
    private Timer timeoutTimer;//连接超时计时器

    /**
     * The caller's callback is held weakly, so these callbacks reach it only while the caller
     * keeps its own reference.
     */
    private WeakReference<CommunicateCallback> callbackRef;
    /**
     * Set true only in disconnect() and cleared by connect; it decides whether a dropped link is
     * reported as progress 5 or as a failure.
     */
    private boolean manualDisconnect = false;

    //线程休眠
    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    //拆包 每包最多20字节
    private Queue<byte[]> splitIntoPackets(byte[] value) {
        // Cuts value into 20-byte chunks in order, the last one shorter: 45 bytes give packets of
        // 20, 20 and 5. Null gives an empty queue.
        Queue<byte[]> packets = new LinkedList<byte[]>();
        if (value != null) {
            int index = 0;
            byte[] cache;
            while (true) {
                cache = new byte[value.length - index];
                System.arraycopy(value, index, cache, 0, value.length - index);
                byte[] pack;
                // The remainder fits in one packet, so it is taken whole and the index reaches the
                // end, ending the loop.
                if (cache.length <= 20) {
                    pack = new byte[cache.length];
                    System.arraycopy(cache, 0, pack, 0, cache.length);
                    index += cache.length;
                } else {//新建数组存放剪切好的数据
                    pack = new byte[20];
                    System.arraycopy(value, index, pack, 0, 20);
                    index += 20;
                }
                packets.offer(pack);
                if (index >= value.length) {
                    break;
                }
            }
            return packets;
        }
        return packets;
    }


    /**
     * The sleeps inside these callbacks hold up the thread that delivers them for that long.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            //接收数据
            if (debugEnabled) {//打印调试数据
                Log.e(tag, "收到的数据 = " + HexUtils.bytesToHexString(characteristic.getValue()));
            }
            // Raw notification bytes go to the device unbuffered; any framing or reassembly is
            // left to the device.
            if (device != null) {
                device.onDataReceived(characteristic.getValue());
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // 写数据回调
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (debugEnabled) {
                    Log.e(tag, "写入的数据 = " + HexUtils.bytesToHexString(characteristic.getValue()));
                }
            }
            // One write is out at a time: the next queued packet of a long command follows this one.
            writeNextPacket();

            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        ;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Reports progress 1, waits 800 ms, then starts discovery; stage 4 means connected and
            // discovering.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.e(tag, "设备连接上");
                if (callbackRef != null) {
                    callbackRef.get().onCommunicateProgress(1);
                }
                // 连接成功发现服务
                sleep(800);
                if (BleCommunicateManager.this.gatt != null) {
                    BleCommunicateManager.this.gatt.discoverServices();
                }
                connectionState = 4;
            }
            // The GATT handle is closed and cleared on any disconnect, so a pending timeout task
            // sees null and reports nothing.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connectionState = 2;
                if (BleCommunicateManager.this.gatt != null) {
                    BleCommunicateManager.this.gatt.close();
                    BleCommunicateManager.this.gatt = null;
                }
                // For an unexpected drop the stage has already been reset above, so
                // onCommunicateFailed gets 2 here.
                if (!manualDisconnect) {
                    Log.e(tag, "异常断开");
                    if (callbackRef != null) {

                        callbackRef.get().onCommunicateFailed(BleCommunicateManager.this.connectionState);
                    }
                } else {
                    if (callbackRef != null) {
                        callbackRef.get().onCommunicateProgress(5);
                    }
                }
            }
        }

        ;

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only a successful write of the enable-notification value counts; the bytes are
            // compared as hex strings.
            if (status == BluetoothGatt.GATT_SUCCESS && (HexUtils.bytesToHexString(descriptor.getValue()).equals(HexUtils.bytesToHexString(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)))) {
                if (debugEnabled) {
                    Log.e(tag, "notify成功");
                }
                if (callbackRef != null) {
                    callbackRef.get().onCommunicateProgress(3);
                }

                // Setup is complete, so the 20-second timeout must not fire later and report a
                // failure.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Stage 6: notifications are on, and the device starts its data exchange with
                // syncData.
                connectionState = 6;
                if (device != null) {
                    device.syncData();
                }
            }
        }

        ;

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            //发现服务
            if (debugEnabled) {
                Log.e(tag, "扫描到的服务数目" + BleCommunicateManager.this.gatt.getServices().size());
            }
            if (callbackRef != null) {
                callbackRef.get().onCommunicateProgress(2);
            }
            // Service and characteristics are looked up with the protocol UUIDs selected by
            // GattUuids.deviceType. A failed discovery, or a device without the protocol service,
            // goes no further; the connect timeout then reports state 4 and disconnects.
            service = status == BluetoothGatt.GATT_SUCCESS
                    ? BleCommunicateManager.this.gatt.getService(GattUuids.getServiceUuid()) : null;
            if (service == null) {
                return;
            }
            writeCharacteristic = service.getCharacteristic(GattUuids.getWriteCharacteristicUuid());//写入通道
            notifyCharacteristic = service.getCharacteristic(GattUuids.getNotifyCharacteristicUuid());//回传通道
            // Stage 5; the descriptor write started next completes in onDescriptorWrite.
            connectionState = 5;
            BleCommunicateManager.this.enableNotification(
                    service, notifyCharacteristic, true);
        }

        ;
    };
    private Runnable writeRunnable = new Runnable() {
        @Override
        public void run() {
            writeNextPacket();
        }
    };

    public BleCommunicateManager(Context context, ValberiaDevice device) {
        this.context = context;
        this.device = device;
        // The BluetoothDevice is fixed here; connect later uses this one, not its own device
        // argument.
        this.bluetoothDevice = device.getDevice();
    }


    private void writeNextPacket() {
        // Does nothing when the queue is empty, which is how a long write ends after its last
        // packet.
        if (writeQueue != null && !writeQueue.isEmpty() && writeQueue.peek() != null) {
            boolean isSuccess = false;
            writeCharacteristic.setValue(writeQueue.poll());//取出队首数据
            // Write with response, so the peripheral acknowledges each packet before
            // onCharacteristicWrite sends the next one.
            writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            // Retries every 3 ms until the stack accepts the write; the calling thread is blocked
            // until then.
            while (!isSuccess) {
                isSuccess = gatt.writeCharacteristic(writeCharacteristic);//写入
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void disconnect() {
        if (gatt != null) {
            // Flagged before gatt.disconnect so that the resulting state change is reported as
            // progress 5, not as a failure.
            manualDisconnect = true;
            gatt.disconnect();
            Log.e(tag, "主动断开连接");
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    @Override
    public void connect(BluetoothDevice device, final CommunicateCallback callback) {
        callbackRef = new WeakReference<CommunicateCallback>(callback);
        // Any earlier GATT link and timeout are dropped before the new attempt.
        if (gatt != null) {
            gatt.disconnect();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        manualDisconnect = false;
        // autoConnect false requests a direct connection to the device stored at construction.
        gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
        connectionState = 3;
        timeoutTimer = new Timer();
        // After 20000 ms, if the link has not been closed, reports the current stage (for example
        // 3 if the link never came up) and disconnects.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (gatt != null) {
                    callback.onCommunicateFailed(connectionState);
                    disconnect();
                }

            }
        }, 20000);

    }

    /**
     * The uuid argument is not consulted; gatt and writeCharacteristic must already be set by
     * service discovery.
     */
    public void writeData(UUID uuid, byte[] data) {
        // Data of 20 bytes or less goes out in one characteristic write. Longer data is split into
        // 20-byte packets that replace anything still queued in writeQueue; the first is written
        // here and each next one when the write before it completes (onCharacteristicWrite).
        if (writeQueue != null && data.length > 20) {
            writeQueue.clear();
            Queue<byte[]> packets = splitIntoPackets(data);
            this.writeQueue = packets;
            writeNextPacket();

        } else if (data.length <= 20) {
            writeCharacteristic.setValue(data);//数据量小 一次性写完
            gatt.writeCharacteristic(writeCharacteristic);

        }

    }

    @Override
    public void sendData(byte[] data) {
        if (data[0] == 128) {
            receivedBytes.clear();

        }

        writeData(GattUuids.getWriteCharacteristicUuid(), data);
    }

    /**
     * Two steps: enable local delivery with setCharacteristicNotification, then write the enable
     * value to the characteristic's 0x2902 client configuration descriptor. Returns true only when
     * both calls succeed and the descriptor exists; the peripheral's answer arrives later in
     * onDescriptorWrite.
     */
    public boolean enableNotification(BluetoothGattService service,
                                      BluetoothGattCharacteristic characteristic, boolean enable) {
        if (gatt.setCharacteristicNotification(characteristic, enable)) {
            BluetoothGattDescriptor clientConfig = characteristic
                    .getDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR);
            if (clientConfig != null) {
                clientConfig
                        .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (gatt.writeDescriptor(clientConfig)) {
                    return true;
                }
            }
        }
        return false;
    }


}
