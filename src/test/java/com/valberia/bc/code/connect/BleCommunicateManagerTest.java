/*
 * Runs BleCommunicateManager against Robolectric's Bluetooth shadows. Before each test a shadowed
 * LE device named BC011234 is made at a fixed address. connect builds the manager and connects. It
 * then gives the shadow GATT the service, allows notifications on every characteristic and reports
 * the connection. That drives discovery and setup before connect returns, and the callback
 * collects each progress value. The write test wraps the GATT callback to record every written
 * packet and hands it on, and the manager is disconnected after each test.
 */
package com.valberia.bc.code.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Parcel;

import com.valberia.bc.code.base.ValberiaDevice;
import com.valberia.bc.code.callback.CommunicateCallback;
import com.valberia.bc.code.factory.GattUuids;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BLE link to the urine analyser on Robolectric's GATT: the scanned device handed on in a
 * Parcel, the setup up to notifications, and commands written to the write characteristic.
 */
@RunWith(RobolectricTestRunner.class)
public class BleCommunicateManagerTest {
    /**
     * Progress values in the order the manager reports them.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final CommunicateCallback callback = new CommunicateCallback() {
        @Override
        public void onCommunicateProgress(int p) {
            progress.add(p);
        }

        @Override
        public void onCommunicateSuccess(String result) {
        }

        @Override
        public void onCommunicateFailed(int connectionState) {
        }

        @Override
        public void onCommunicateIndexSuccess(String name) {
        }
    };
    private BluetoothDevice device;
    private BleCommunicateManager manager;

    @Before
    public void analyser() {
        // A static field, so it is set again before each test.
        GattUuids.deviceType = "ff";
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        // The shadow gives the device a name and LE type without any scan.
        shadowOf(device).setName("BC011234");
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
    }

    @After
    public void disconnect() {
        if (manager != null) {
            manager.disconnect(); // also ends the connect timeout
        }
    }

    @Test
    public void scannedDeviceComesBackFromParcel() {
        ValberiaDevice scanned = new ValberiaDevice();
        scanned.setDevice(device);
        // Advertising record 2 1 6 and RSSI -60 must come back unchanged.
        scanned.setRecord(new byte[]{2, 1, 6});
        scanned.setRssi(-60);
        ValberiaDevice read = throughParcel(scanned);
        assertEquals("00:11:22:33:44:66", read.getMac());
        assertArrayEquals(new byte[]{2, 1, 6}, read.getRecord());
        assertEquals(-60, read.getRssi());

        // With a null record, the RSSI read afterwards must still be -60, so writing null must not
        // throw off the fields after it.
        scanned.setRecord(null);
        read = throughParcel(scanned);
        assertNull(read.getRecord());
        assertEquals(-60, read.getRssi());
    }

    private static ValberiaDevice throughParcel(ValberiaDevice d) {
        Parcel p = Parcel.obtain();
        d.writeToParcel(p, 0);
        // Rewinds to the start so createFromParcel reads what was written.
        p.setDataPosition(0);
        ValberiaDevice read = ValberiaDevice.CREATOR.createFromParcel(p);
        p.recycle();
        return read;
    }

    /** Connects to an analyser offering the service; the link is set up when the call returns. */
    private ShadowBluetoothGatt connect(BluetoothGattService service) {
        ValberiaDevice scanned = new ValberiaDevice();
        scanned.setDevice(device);
        manager = new BleCommunicateManager(RuntimeEnvironment.getApplication(), scanned);
        manager.connect(device, callback);
        // The GATT that manager.connect opened on the device, the first one.
        ShadowBluetoothGatt g = shadowOf(shadowOf(device).getBluetoothGatts().get(0));
        // The service and its notification permission are in place before notifyConnection, which
        // sets off discovery.
        g.addDiscoverableService(service);
        for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
            g.allowCharacteristicNotification(c);
        }
        g.notifyConnection(device.getAddress());
        return g;
    }

    @Test
    public void longCommandIsWrittenInTwentyBytePackets() {
        BluetoothGattService service = new BluetoothGattService(GattUuids.getServiceUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GattUuids.getNotifyCharacteristicUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR, 0));
        service.addCharacteristic(new BluetoothGattCharacteristic(GattUuids.getWriteCharacteristicUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        service.addCharacteristic(notify);
        final ShadowBluetoothGatt g = connect(service);
        // 3 is the last progress value, reported once notifications are on.
        assertEquals(3, (int) progress.get(progress.size() - 1)); // notifications on

        final List<byte[]> written = new CopyOnWriteArrayList<>();
        // The manager's own callback, kept so each write result still reaches it.
        final BluetoothGattCallback link = g.getGattCallback();
        g.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
                // Copied, because the same characteristic carries the next packet's value
                // afterwards.
                written.add(c.getValue().clone());
                link.onCharacteristicWrite(gatt, c, status);
            }
        });
        // 25 bytes, bytes 0 to 24, so one 20-byte packet and one 5-byte packet are expected.
        byte[] command = new byte[25];
        for (int i = 0; i < command.length; i++) {
            command[i] = (byte) i;
        }
        manager.sendData(command);
        assertEquals(2, written.size());
        assertArrayEquals(Arrays.copyOfRange(command, 0, 20), written.get(0));
        assertArrayEquals(Arrays.copyOfRange(command, 20, 25), written.get(1));
    }

    @Test
    public void deviceWithoutTheServiceIsNotSetUp() {
        // A service with another UUID, so the analyser's characteristics are never found.
        connect(new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
                BluetoothGattService.SERVICE_TYPE_PRIMARY));
        assertFalse(progress.contains(3)); // no notifications; the connect timeout reports it
    }
}
