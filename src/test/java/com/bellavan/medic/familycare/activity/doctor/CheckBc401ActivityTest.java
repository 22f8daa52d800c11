/*
 * Robolectric tests of the urine-analyser screen. They cover the four-digit serial dialog, a
 * classic analyser that sends a record over an RFCOMM socket which the screen shows, saves to the
 * stub and lists in the patient's history, a BLE analyser that drives the same result through GATT
 * notifications, and the cleanup of scan and link when the screen closes. Each test opens the
 * screen through the WebServiceRule, feeds the device side through Robolectric's Bluetooth shadows
 * and waits with WebServiceRule.await for io-thread work to reach the views.
 */
package com.bellavan.medic.familycare.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.WebServiceRule;
import com.bellavan.medic.familycare.activity.patient.PatientHistoryTest;
import com.bellavan.medic.familycare.utils.MyBluetooth;
import com.bellavan.medic.familycare.utils.SharePrefrenceUtil;
import com.fennolor.bc401.SendCMDThread;
import com.valberia.bc.code.factory.GattUuids;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The urine analyser: the bound serial number, the classic BC401 over an SPP socket (shown,
 * saved, listed) and the BLE analyser over GATT notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckBc401ActivityTest {
    /**
     * Gives each test a fresh stub, so the urine row found in the first test is the only one for
     * P0001.
     */
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    /** URO BLD BIL KET GLU PRO PH NIT LEU SG VC, as both analysers below send them. */
    private static final String[] SHOWN = {"1+", "2+", "1+", "3+", "+-", "1+", "6", "+", "4+", "1.020", "1+"};
    private static final int[] IDS = {R.id.tv_ubg, R.id.tv_bld, R.id.tv_bil, R.id.tv_ket, R.id.tv_glu, R.id.tv_pro,
            R.id.tv_ph, R.id.tv_nit, R.id.tv_leu, R.id.tv_sg, R.id.tv_vc};

    // Destroyed after the test, the screen stops the analyser's receive thread, which would otherwise poll on.
    private CheckBc401Activity open() {
        return ws.start(CheckBc401Activity.class, new Intent().putExtra("id", "P0001"));
    }

    private static String text(CheckBc401Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Always the same address, so the socket, GATT and shadow state below all belong to one device
     * object. The name carries the four digits the connecting tests save as device_sn.
     */
    private static BluetoothDevice analyser(int type) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName("BC011234");
        shadow.setType(type);
        return device;
    }

    private static void assertShown(CheckBc401Activity a) {
        for (int i = 0; i < IDS.length; i++) {
            assertEquals(SHOWN[i], text(a, IDS[i]));
        }
    }

    @Test
    public void serialNumberMustHaveFourDigits() {
        CheckBc401Activity a = open();
        // Each attempt needs its own click, because the dialog of the first one is gone after its
        // positive button.
        a.findViewById(R.id.btn_connent_device).performClick();
        enterSn("123");
        assertEquals(a.getString(R.string.input_sn_err), ShadowToast.getTextOfLatestToast());
        assertEquals("", SharePrefrenceUtil.getData(a, "device_sn", ""));

        a.findViewById(R.id.btn_connent_device).performClick();
        enterSn("1234");
        assertEquals("1234", SharePrefrenceUtil.getData(a, "device_sn", ""));
        assertTrue(text(a, R.id.bl_sn).contains("1234"));
    }

    private static void enterSn(String sn) {
        // The dialog is shown through the main looper, so it must be idle before getLatestDialog()
        // can return it. The second idle runs what the positive button posted.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(sn);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null when the
     * tree holds none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEditText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void classicAnalyserRecordIsShownSavedAndListed() throws Exception {
        // With a serial already saved the connect button starts a scan and asks for none, as the
        // close test also shows.
        SharePrefrenceUtil.saveParam(RuntimeEnvironment.getApplication(), "device_sn", "1234");
        final CheckBc401Activity a = open();
        BluetoothDevice device = analyser(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // Robolectric's socket knows no remote device; the real one names the analyser.
        ReflectionHelpers.setField(device.createRfcommSocketToServiceRecord(null), "mDevice", device);
        a.findViewById(R.id.btn_connent_device).performClick();
        // The same device is offered both through the LE scan callback and through the classic
        // discovery broadcast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        WebServiceRule.await(() -> a.getString(R.string.bluetooth_connected).equals(text(a, R.id.tv_connect_state)));
        assertEquals("经典蓝牙", text(a, R.id.bl_mode));
        // available() counts the bytes the app wrote to the socket that nothing has read yet, here
        // the whole time-sync command.
        assertEquals(13, shadowOf(MyBluetooth.mLocalSocket).getOutputStreamSink().available()); // the time sync went out

        // Type 4, one record: serial, date and time, then the analyte codes.
        byte[] record = {(byte) 0x93, (byte) 0x8E, 18, 0, 9, 4, 0x34, 0x05, (byte) 0x98, 0x2D, 0x6E, 0x05, 0x1E, 0, 0,
                0x08, (byte) 0xCB, 0x22, 0x49, 0x27, 0};
        // Run on the record before it is fed in; its result is not used.
        SendCMDThread.getCheckSum(record, record.length);
        shadowOf(MyBluetooth.mLocalSocket).getInputStreamFeeder().write(record);
        // The save button turning visible is the sign that the record has been parsed and its
        // values written to the views.
        WebServiceRule.await(() -> a.findViewById(R.id.btn_save_data).getVisibility() == View.VISIBLE);
        assertShown(a);

        a.findViewById(R.id.btn_save_data).performClick();
        // The toast text is the only sign that the web call on the io thread came back.
        WebServiceRule.await(() -> "保存数据成功".equals(ShadowToast.getTextOfLatestToast()));
        // Saved with the time the analyser measured it, 2024-11-05 14:43, not the day it was read.
        assertTrue(ws.stub.store.where("urine", "username", "P0001").get(0).get("collectdate").startsWith("2024-11-05 14:43:"));
        // Rebuilds the patient's history screen with the given title, id and name and returns its
        // text. Each analyte must appear as "(CODE)：value|" with the value from SHOWN at the same
        // index.
        String shown = PatientHistoryTest.history("尿常规检测", "P0001", "李明");
        String[] codes = {"UBG", "BLD", "BIL", "KET", "GLU", "PRO", "pH", "NIT", "LEU", "SG", "VC"};
        for (int i = 0; i < codes.length; i++) {
            assertTrue(shown, shown.contains("(" + codes[i] + ")：" + SHOWN[i] + "|"));
        }
    }

    @Test
    public void bleAnalyserRecordArrivesThroughNotifications() throws Exception {
        SharePrefrenceUtil.saveParam(RuntimeEnvironment.getApplication(), "device_sn", "1234");
        final CheckBc401Activity a = open();
        BluetoothDevice device = analyser(BluetoothDevice.DEVICE_TYPE_LE);
        a.findViewById(R.id.btn_connent_device).performClick();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);

        // The scan callback made the app open a GATT connection; the first one on the device is
        // its own.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt g = shadowOf(gatt);
        // The test builds the service the analyser offers: a write characteristic, and a notify
        // characteristic with the client-config descriptor so the app can turn notifications on.
        BluetoothGattService service = new BluetoothGattService(GattUuids.getServiceUuid(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(GattUuids.getWriteCharacteristicUuid(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(GattUuids.getNotifyCharacteristicUuid(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CONFIG_DESCRIPTOR, 0));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        g.addDiscoverableService(service);
        g.allowCharacteristicNotification(notify);
        // Reports the link as up, which lets the app discover the service and enable notifications
        // before it writes its first command.
        g.notifyConnection(device.getAddress());
        assertEquals((byte) 0x80, g.getLatestWrittenBytes()[0]); // start, once notifications are on

        // Each step feeds one frame from the analyser and waits until the app's latest write
        // starts with the expected answer byte, so the order of these calls is the order of the
        // exchange.
        notifyAndAwait(g, gatt, notify, 0x83, 0xF2, 0, 0, 0, 0, 0, 1, 1, 0); // version 1.1.0 -> time sync
        notifyAndAwait(g, gatt, notify, 0x90, 0xF3, 0, 0, 0);                // time set -> acknowledge
        notifyAndAwait(g, gatt, notify, 0x91, 0xE0, 0, 0, 1, 0, 1, 0, 0);    // one not uploaded -> ask for it
        notifyAndAwait(g, gatt, notify, 0x93, 0xE1, 0, 0x40, 24, 11, 5, 14, 43, 30,
                0x19, 0x19, 0x11, 0x09, 0x1D, 0x02, 0, 0);                  // the last record -> delete it
        notifyAndAwait(g, gatt, notify, 0x93, 0xE3, 0, 0, 0);                // end
        // After the end frame the parsed record shows as in the classic test, with the mode label
        // telling the two links apart.
        WebServiceRule.await(() -> a.findViewById(R.id.btn_save_data).getVisibility() == View.VISIBLE);
        assertEquals("低功耗蓝牙", text(a, R.id.bl_mode));
        assertShown(a);
    }

    // A screen closed while the search or the link runs stops both.
    @Test
    public void closedScreenStopsSearchAndLink() throws Exception {
        SharePrefrenceUtil.saveParam(RuntimeEnvironment.getApplication(), "device_sn", "1234");
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // Closing the controller destroys the screen, so the check after the block sees what
        // destroy left behind.
        try (ActivityController<CheckBc401Activity> c = drive()) {
            c.get().findViewById(R.id.btn_connent_device).performClick();
            assertEquals(1, adapter.getLeScanCallbacks().size());
        }
        // No scan callback is left registered once the screen that started the scan is gone.
        assertTrue(adapter.getLeScanCallbacks().isEmpty());

        BluetoothDevice device = analyser(BluetoothDevice.DEVICE_TYPE_LE);
        ShadowBluetoothGatt g;
        try (ActivityController<CheckBc401Activity> c = drive()) {
            c.get().findViewById(R.id.btn_connent_device).performClick();
            adapter.getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
            // Kept outside the block so the link state can still be read after the screen is
            // destroyed.
            g = shadowOf(shadowOf(device).getBluetoothGatts().get(0));
            g.notifyConnection(device.getAddress());
            assertTrue(g.isConnected());
        }
        assertFalse(g.isConnected());
    }

    /** A screen the test closes itself; closing it destroys it. */
    private static ActivityController<CheckBc401Activity> drive() {
        return Robolectric.buildActivity(CheckBc401Activity.class, new Intent().putExtra("id", "P0001")).setup();
    }

    /** The analyser notifies the bytes; waits until the app writes the command that answers them. */
    private static void notifyAndAwait(final ShadowBluetoothGatt g, BluetoothGatt gatt,
                                       BluetoothGattCharacteristic notify, final int answer, int... bytes)
            throws Exception {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        notify.setValue(value);
        g.getGattCallback().onCharacteristicChanged(gatt, notify);
        WebServiceRule.await(() -> g.getLatestWrittenBytes()[0] == (byte) answer);
    }
}
