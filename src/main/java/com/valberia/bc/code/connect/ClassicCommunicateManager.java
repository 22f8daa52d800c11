/*
 * Runs a classic Bluetooth link for one ValberiaDevice. connect opens the socket on a new thread,
 * reports progress, asks the device to sync and then passes every read to device.onDataReceived
 * until the stream ends. sendData writes through the same socket on the caller's thread, and
 * disconnect closes it. The reader thread and callers share socket and manualDisconnect, and
 * manualDisconnect decides whether the end of the read loop is reported as a failure.
 */
package com.valberia.bc.code.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.valberia.bc.code.base.CommunicateManager;
import com.valberia.bc.code.base.ValberiaDevice;
import com.valberia.bc.code.callback.CommunicateCallback;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.UUID;

/**
 * 经典蓝牙通信管理
 */
public class ClassicCommunicateManager extends CommunicateManager {
    /**
     * Classic transport: an RFCOMM socket on the serial-port profile. A reader thread passes
     * received bytes to the device; once connected the device starts its data sync, as the BLE
     * manager does when notifications are on. Progress 1 connected, 5 disconnected on request;
     * a failed connect or a dropped link reports failure with state 2.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public String tag = "ClassicCommunicateManager";
    private Context context;
    private ValberiaDevice device;
    private BluetoothSocket socket;
    /**
     * A weak reference, so the manager does not keep the callback's owner alive; every use calls
     * get() again and skips the call if the callback has been collected.
     */
    private WeakReference<CommunicateCallback> callbackRef;
    /**
     * Set before close in disconnect so that the reader thread, whose read fails once the socket
     * closes, does not report the planned end as a failure; each connect resets it.
     */
    private boolean manualDisconnect = false;

    public ClassicCommunicateManager(Context context, ValberiaDevice device) {
        this.context = context;
        this.device = device;
    }

    @Override
    public void connect(final BluetoothDevice bluetoothDevice, CommunicateCallback callback) {
        callbackRef = new WeakReference<CommunicateCallback>(callback);
        manualDisconnect = false;
        new Thread() {
            @Override
            public void run() {
                BluetoothSocket link;
                try {
                    // Kept in a local until connect() succeeds, so the socket field is never set
                    // to a link that failed to open.
                    link = bluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                    link.connect();
                } catch (IOException e) {
                    Log.e(tag, "连接失败");
                    if (callbackRef.get() != null) {
                        callbackRef.get().onCommunicateFailed(2);
                    }
                    return;
                }
                socket = link;
                if (callbackRef.get() != null) {
                    callbackRef.get().onCommunicateProgress(1);
                }
                // The sync request goes out only after progress 1 has been reported.
                device.syncData();
                // The buffer is reused on every read, so each chunk is copied to its exact length
                // n before the device gets it: a 300-byte read passes a 300-byte array.
                byte[] buffer = new byte[1024];
                try {
                    InputStream in = link.getInputStream();
                    int n;
                    // read returns -1 at end of stream, which ends the loop normally; closing the
                    // socket from disconnect ends it through the IOException below instead.
                    while ((n = in.read(buffer)) > 0) {
                        device.onDataReceived(Arrays.copyOf(buffer, n));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (!manualDisconnect && callbackRef.get() != null) {
                    Log.e(tag, "异常断开");
                    callbackRef.get().onCommunicateFailed(2);
                }
            }
        }.start();
    }

    @Override
    public void sendData(byte[] data) {
        try {
            socket.getOutputStream().write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        if (socket != null) {
            manualDisconnect = true;
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cleared so that a second disconnect finds null and progress 5 is reported at most
            // once per link.
            socket = null;
            // callbackRef is null if connect was never called.
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onCommunicateProgress(5);
            }
        }
    }
}
