/*
 * Drives a UrineDevice through whole sessions by pushing analyser packets into onDataReceived and
 * watching what it writes back through a recording CommunicateManager. Each test first walks the
 * handshake with startSession, where every step waits in reply until the device's answering
 * command byte appears, then feeds records and reads the JSON that the callback delivers. The sent
 * and results lists are the only state shared between the device side and the test thread, and
 * they start empty for every test because JUnit builds a new instance for each test method. The
 * static ValberiaSdk flags outlive a single test, so connect sets them before the device connects.
 */
package com.valberia.bc.code.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.bellavan.medic.familycare.WebServiceRule;
import com.valberia.bc.code.base.CommunicateManager;
import com.valberia.bc.code.callback.CommunicateCallback;
import com.valberia.bc.code.connect.ValberiaSdk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The urine analyser's session as UrineDevice runs it over the bytes the analyser sends: command
 * bytes with the high bit set, each reply's body right after its command byte, at most 20 bytes a
 * BLE packet. The session ends with the records as JSON (onCommunicateSuccess).
 */
@RunWith(RobolectricTestRunner.class)
public class UrineDeviceTest {
    /**
     * Holds every array the device writes, in order; reply compares the size before and after a
     * step and reads the last entry. Copy-on-write lists are used because await polls them from
     * the test thread while the device may append from another thread.
     */
    private final List<byte[]> sent = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Only onCommunicateSuccess is recorded and the progress, failure and index callbacks are
     * ignored, so a failed session can only show up as data() waiting without a result.
     */
    private final CommunicateCallback callback = new CommunicateCallback() {
        @Override
        public void onCommunicateProgress(int progress) {
        }

        @Override
        public void onCommunicateSuccess(String result) {
            results.add(result);
        }

        @Override
        public void onCommunicateFailed(int connectionState) {
        }

        @Override
        public void onCommunicateIndexSuccess(String name) {
        }
    };
    private final UrineDevice device = new UrineDevice();

    @Before
    public void connect() {
        // The ValberiaSdk fields are static, so they are set again before each connect; otherwise
        // a value left by an earlier test would carry over.
        ValberiaSdk.isDelete = false;
        ValberiaSdk.dataType = 1; // SINGLE, as CheckBc401Activity asks
        // Takes the place of the Bluetooth link: connect and disconnect do nothing, and sendData
        // only records the bytes, which is how the tests observe the device's commands.
        device.setCommunicationManager(new CommunicateManager() {
            @Override
            public void connect(BluetoothDevice d, CommunicateCallback c) {
            }

            @Override
            public void sendData(byte[] data) {
                sent.add(data);
            }

            @Override
            public void disconnect() {
            }
        });
        // Connect comes last, after the flags and the manager are in place, so anything it sends
        // already goes to the recording manager.
        device.connect(callback);
    }

    @After
    public void stop() {
        device.disconnect();
    }

    /** The analyser sends these packets; waits until the app writes the command that answers them. */
    private void reply(int answer, int[]... packets) throws Exception {
        // The size is taken before feeding, so a command written earlier cannot satisfy the wait
        // below.
        final int before = sent.size();
        for (int[] packet : packets) {
            device.onDataReceived(bytes(packet));
            Thread.sleep(50); // the next packet comes later
        }
        // The cast to byte is needed because the recorded arrays hold signed bytes: 0x83 is -125
        // as a byte, and comparing it as the int 131 would never match.
        final byte command = (byte) answer;
        WebServiceRule.await(() -> sent.size() > before && sent.get(sent.size() - 1)[0] == command);
    }

    /** Version major.minor.patch, patch first in the body; the time set; n records not uploaded. */
    private void startSession(int major, int minor, int patch, int answer, int[]... countPackets) throws Exception {
        // For version 1.0.5 the packet is F2 00 00 00 00 05 00 01 00, and the step completes when
        // the device writes a command starting with 0x83.
        reply(0x83, new int[]{0xF2, 0, 0, 0, 0, patch, minor, major, 0});
        // The time-set acknowledgement; the device goes on with 0x90.
        reply(0x90, new int[]{0xF3, 0, 0, 0});
        // The command that answers the count reply decides the mode: these tests expect 0x91 for
        // 1.0.5 and 0x94 for 1.1.3.
        reply(answer, countPackets);
    }

    private JSONArray data() throws Exception {
        // Waits for the first success and reads only that one; Data holds one object per record,
        // in arrival order.
        WebServiceRule.await(() -> !results.isEmpty());
        return new JSONObject(results.get(0)).getJSONArray("Data");
    }

    @Test
    public void singleRecordsArriveWholeAndEndTheSessionOnce() throws Exception {
        // Firmware 1.0.5 is older than 1.1.2, so no quantitative request; the count reply comes in
        // two packets.
        startSession(1, 0, 5, 0x91, new int[]{0xE0, 0, 0}, new int[]{2, 0, 2, 0, 0});
        // Two records, the second marked last, queued at once.
        device.onDataReceived(new byte[]{(byte) 0xE1, 0, 0, 24, 11, 5, 14, 43, 30, 0x19, 0x19, 0x11, 0x09, 0x1D, 0x02, 0, 0,
                (byte) 0xE1, 0, 0x40, 24, 11, 6, 9, 5, 0, 0x19, 0x19, 0x11, 0x09, 0x1D, 0x02, 0, 0});
        // The two 17-byte records came in a single 34-byte call, so two entries means the device
        // split them at the second 0xE1, and the 0x40 flag on the second record ends the session.
        JSONArray data = data();
        assertEquals(2, data.length());
        // The Date string is built from the six bytes after the flag byte, two-digit year first,
        // each field printed with two digits.
        assertEquals("2024-11-05 14:43:30", data.getJSONObject(0).getString("Date"));
        assertEquals("2024-11-06 09:05:00", data.getJSONObject(1).getString("Date"));
        // A session answered with 0x91 has no quantitative fields.
        assertFalse(data.getJSONObject(0).has("URO1"));
        // This is checked right after the first result: the end of the session is reported once,
        // not once per record.
        assertEquals(1, results.size());
    }

    @Test
    public void quantitativeRecordComesInTwoPackets() throws Exception {
        // 1.1.3 is not older than 1.1.2, so the device asks with 0x94; the count body here is
        // 0,0,1,0,1,0,0 for one record, against 0,0,2,0,2,0,0 for two in the split reply above.
        startSession(1, 1, 3, 0x94, new int[]{0xE0, 0, 0, 1, 0, 1, 0, 0});
        // A 37-byte quantitative record: the 18 header bytes, with flag 0x40 marking it as the
        // last record, followed by zeros.
        int[] record = new int[37];
        int[] head = {0xE4, 0, 0x40, 24, 11, 5, 14, 43, 30, 0x19, 0x19, 0x11, 0x09, 0x1D, 0x02, 0, 0, 17};
        System.arraycopy(head, 0, record, 0, head.length);
        // The record is cut at 20 bytes like a BLE packet, so the device has to hold the first
        // part until the rest arrives before it can parse the record.
        int[] first = new int[20];
        int[] second = new int[17];
        System.arraycopy(record, 0, first, 0, 20);
        System.arraycopy(record, 20, second, 0, 17);
        device.onDataReceived(bytes(first));
        Thread.sleep(50);
        device.onDataReceived(bytes(second));
        JSONArray data = data();
        assertEquals(1, data.length());
        assertEquals("2024-11-05 14:43:30", data.getJSONObject(0).getString("Date"));
        // URO1 appears only in this quantitative session.
        assertTrue(data.getJSONObject(0).has("URO1"));
    }

    /**
     * Keeps the low 8 bits of each value, so 0xE1 becomes the byte -31; this lets the tests write
     * packets as unsigned hex ints.
     */
    private static byte[] bytes(int[] values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }
}
