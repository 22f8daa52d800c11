/*
 * The constructor switches the adapter on and registers the receiver. startDiscovery then scans
 * for a matching name, and the receiver connects to the first match on a background thread. The
 * connected socket is kept in a static field so other classes can take it after message 3. Each
 * step is reported as a handler message. closeBluetooth unregisters the receiver, and disConnected
 * closes the sockets.
 */
package com.bellavan.medic.familycare.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

/**
 * Classic Bluetooth link to the urine analyser: discovery of the device named "BC01" + serial
 * number and an RFCOMM socket on the serial-port profile. States go to the handler as what
 * 0 opened, 5 open failed, 1 discovering, 6 found, 7 not found, 2 connecting,
 * 3 connected (obj 1 = classic, the socket in mLocalSocket), 4 connect failed, 8 disconnected.
 */
public class MyBluetooth {
    /**
     * The standard serial-port profile UUID, used to open the RFCOMM channel.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Static so the reading side can pick up the socket after message 3. connect sets it, and
     * disConnected clears it.
     */
    public static BluetoothSocket mLocalSocket;
    /**
     * This class never assigns it, but disConnected still closes it if it was set elsewhere.
     */
    public static BluetoothSocket mRemoteSocket;
    private Context mContext;
    private Handler mHandler;
    private BluetoothAdapter mBluetoothAdapter;
    private String mDevName;
    /**
     * Set on the first match, so later ACTION_FOUND broadcasts and the discovery-finished
     * broadcast are ignored.
     */
    private boolean isFound;

    public MyBluetooth(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only requests switching the adapter on and returns at once; true means the
        // request started.
        if (mBluetoothAdapter != null && (mBluetoothAdapter.isEnabled() || mBluetoothAdapter.enable())) {
            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessage(5);
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver stays registered until closeBluetooth unregisters it, so each instance
        // needs that call.
        mContext.registerReceiver(mReceiver, filter);
    }

    public void startDiscovery(String devSN) {
        // Matching uses contains, so with serial "123" a device named "BC01123X" also matches
        // "BC01123".
        mDevName = "BC01" + devSN;
        isFound = false;
        // Cancels any scan still running, so a fresh scan starts.
        stopDiscovery();
        if (mBluetoothAdapter != null && mBluetoothAdapter.startDiscovery()) {
            // If the scan cannot start, no message is sent at all.
            mHandler.sendEmptyMessage(1);
        }
    }

    public void stopDiscovery() {
        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (!isFound && mDevName != null && device != null && device.getName() != null
                        && device.getName().contains(mDevName)) {
                    isFound = true;
                    // The scan is cancelled before connecting, because an ongoing discovery slows
                    // down a connection.
                    stopDiscovery();
                    mHandler.sendEmptyMessage(6);
                    connect(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && !isFound) {
                mHandler.sendEmptyMessage(7);
            }
        }
    };

    private void connect(final BluetoothDevice device) {
        mHandler.sendEmptyMessage(2);
        // socket.connect() blocks until it succeeds or fails, so it runs off the caller's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    mLocalSocket = socket;
                    mHandler.obtainMessage(3, 1).sendToTarget();
                } catch (IOException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(4);
                }
            }
        }.start();
    }

    public void disConnected() {
        // Checked before closing, so message 8 is sent only when a socket existed; a second call
        // sends nothing.
        boolean wasOpen = mLocalSocket != null || mRemoteSocket != null;
        close(mLocalSocket);
        close(mRemoteSocket);
        mLocalSocket = null;
        mRemoteSocket = null;
        if (wasOpen) {
            mHandler.sendEmptyMessage(8);
        }
    }

    /**
     * Close errors are logged and swallowed, so the second socket is still closed.
     */
    private void close(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeBluetooth() {
        stopDiscovery();
        mContext.unregisterReceiver(mReceiver);
    }
}
