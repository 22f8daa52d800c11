/*
 * Feeds a byte stream to a BC401 through InputStreamReader and records what reaches its
 * IBC401CallBack. The sync acknowledge counts down a latch, and single records and bulk lists go
 * into blocking queues that each test polls for up to 5 s. frame builds the header bytes 93 8E len
 * 00 09 type, then the payload and a last byte that is filled with the sum only on request. bulk
 * wraps record slots in packet 0 of a one-packet transfer. Every test calls start, so the @After
 * can stop the BC401 it created.
 */
package com.fennolor.bc401;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fennolor.base.InputStreamReader;
import com.fennolor.base.OutputStreamSender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The analyser's frames (93 8E len 00 09 type, payload, sum of the bytes from len on) read from
 * its stream by BC401: a record frame (type 4, 14 record bytes) gives the 11 analytes; it follows
 * an acknowledge frame in the same read, as after the time sync. A bulk frame (type 5: packet
 * count, packet index, record count, the records) gives its records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BC401RecordTest {
    /**
     * Length byte 4 is the 7 frame bytes less 3, and type 2 is the acknowledge. The last byte is 0
     * here and is overwritten by the static block.
     */
    private static final byte[] ACK = {(byte) 0x93, (byte) 0x8E, 4, 0, 9, 2, 0};
    /**
     * The 14 bytes of one stored result; the first test pins the 11 analyte strings they decode
     * to.
     */
    private static final byte[] RECORD = {0x34, 0x05, (byte) 0x98, 0x2D, 0x6E, 0x05, 0x1E, 0, 0,
            0x08, (byte) 0xCB, 0x22, 0x49, 0x07};
    /** A record slot the analyser holds no record in. */
    private static final byte[] EMPTY = new byte[14];

    static {
        // Writes ACK's sum into its last byte before any test uses it, as frame(..., true) does
        // for the record frame.
        SendCMDThread.getCheckSum(ACK, ACK.length);
        // Every byte 0xFF; the bulk test sends this slot next to a real one and expects only the
        // real one back.
        Arrays.fill(EMPTY, (byte) 0xFF);
    }

    /**
     * Counted down by onSynTimeSuccess; await(0) later checks that it already happened without
     * waiting.
     */
    private final CountDownLatch acked = new CountDownLatch(1);
    private final LinkedBlockingQueue<UIData> records = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<List<UIData>> bulks = new LinkedBlockingQueue<>();
    /**
     * Set by start, which every test calls, so stop never sees null.
     */
    private BC401 bc401;

    @After
    public void stop() {
        bc401.stopState();
    }

    @Test
    public void recordFrameAfterAckGivesTheElevenAnalytes() throws Exception {
        // 7 + 14 = 21 bytes with length byte 18, summed so it is read as a valid record frame.
        byte[] record = frame(4, RECORD, true);
        // The acknowledge and the record arrive back to back, so one read can hold both frames.
        start(new ByteArrayInputStream(concat(ACK, record)));
        UIData data = records.poll(5, TimeUnit.SECONDS);

        assertTrue(acked.await(0, TimeUnit.SECONDS));
        assertNotNull(data);
        // Getter order: uro, bld, bil, ket, glu, pro, ph, nit, leu, sg, vc.
        assertArrayEquals(new String[]{"1+", "2+", "1+", "3+", "+-", "1+", "6", "+", "4+", "1.020", "-"},
                new String[]{data.getUro(), data.getBld(), data.getBil(), data.getKet(), data.getGlu(),
                        data.getPro(), data.getPh(), data.getNit(), data.getLeu(), data.getSg(), data.getVc()});
    }

    /**
     * After the acknowledge, a stray byte and a bulk frame (whose sum is not checked) of an empty
     * slot and a record of value 456 (0xC8 and bits 0-2 of the next byte): the acknowledge, and
     * one record with that value and its analytes.
     */
    @Test
    public void bulkFrameAfterAckAndAStrayByteGivesItsRecord() throws Exception {
        byte[] record = RECORD.clone();
        record[8] = (byte) 0xC8;
        record[9] = 0x09;
        // The single 0 byte between the frames is the stray byte the bulk frame must be found
        // after.
        start(new ByteArrayInputStream(concat(ACK, new byte[]{0}, bulk(EMPTY, record))));
        List<UIData> list = bulks.poll(5, TimeUnit.SECONDS);

        assertTrue(acked.await(0, TimeUnit.SECONDS));
        assertNotNull(list);
        assertEquals(1, list.size());
        // The time and value are read by field name through ReflectionHelpers.
        assertEquals("2024-11-05 14:43:30", ReflectionHelpers.getField(list.get(0), "time"));
        assertEquals(456, (int) ReflectionHelpers.getField(list.get(0), "value"));
        assertEquals("1+", list.get(0).getUro());
        assertEquals("-", list.get(0).getVc());
    }

    /** A bulk frame longer than one read of the receiver (64 bytes) that arrives in two parts. */
    @Test
    public void bulkFrameInTwoPartsGivesAllItsRecords() throws Exception {
        // 7 header and sum bytes + 3 count bytes + 5 × 14 record bytes = 80 bytes, more than one
        // 64-byte read.
        byte[] frame = bulk(RECORD, RECORD, RECORD, RECORD, RECORD);
        PipedOutputStream device = new PipedOutputStream();
        // A pipe buffer of 256 takes the whole 80-byte frame, so neither write blocks the test
        // thread.
        start(new PipedInputStream(device, 256));
        device.write(frame, 0, 40);
        // The pause lets the receiver consume the first 40 bytes as a partial frame before the
        // last 40 arrive.
        Thread.sleep(300);
        device.write(frame, 40, frame.length - 40);
        List<UIData> list = bulks.poll(5, TimeUnit.SECONDS);

        assertNotNull(list);
        assertEquals(5, list.size());
    }

    /** One bulk packet of the records; its sum byte is left 0. */
    private static byte[] bulk(byte[]... slots) {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // Packet count 1, then packet index 0, then the number of record slots that follow.
        payload.write(1);
        payload.write(0);
        payload.write(slots.length);
        for (byte[] slot : slots) {
            payload.write(slot, 0, slot.length);
        }
        return frame(5, payload.toByteArray(), false);
    }

    private static byte[] frame(int type, byte[] payload, boolean sum) {
        // 6 header bytes + the payload + 1 sum byte; frame[3] stays 0.
        byte[] frame = new byte[7 + payload.length];
        frame[0] = (byte) 0x93;
        frame[1] = (byte) 0x8E;
        // The length counts from the length byte on, for example 21 − 3 = 18 for a 14-byte record.
        frame[2] = (byte) (frame.length - 3);
        frame[4] = 9;
        frame[5] = (byte) type;
        System.arraycopy(payload, 0, frame, 6, payload.length);
        if (sum) {
            SendCMDThread.getCheckSum(frame, frame.length);
        }
        return frame;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            all.write(part, 0, part.length);
        }
        return all.toByteArray();
    }

    private void start(InputStream in) {
        // Commands the BC401 sends go into a byte buffer that nothing reads.
        bc401 = new BC401(new InputStreamReader(in), new OutputStreamSender(new ByteArrayOutputStream()),
                new IBC401CallBack() {
                    public void onSynTimeSuccess() { acked.countDown(); }
                    public void onGetOneData(UIData data) { records.add(data); }
                    public void onDelDataSuccess() { }
                    public void onReadTime(String time) { }
                    public void onDevAck() { }
                    public void onException(String message) { }
                    // The list is copied, so the assertions see it as it was at the call.
                    public void onGetAllData(List<UIData> dataList) { bulks.add(new ArrayList<>(dataList)); }
                    public void onDevStartMeasure() { }
                    public void OnConnectLose() { }
                });
        bc401.startState();
    }
}
