package com.fennolor.bc401;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fennolor.base.InputStreamReader;
import com.fennolor.base.OutputStreamSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The analyser's record frame (93 8E len 00 09 04, 14 record bytes, sum) read from its stream by
 * BC401 gives the 11 analytes; it follows an acknowledge frame in the same read, as after the time
 * sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BC401RecordTest {

    @Test
    public void recordFrameAfterAckGivesTheElevenAnalytes() throws Exception {
        byte[] ack = {(byte) 0x93, (byte) 0x8E, 4, 0, 9, 2, 0};
        byte[] record = {(byte) 0x93, (byte) 0x8E, 18, 0, 9, 4,
                0x34, 0x05, (byte) 0x98, 0x2D, 0x6E, 0x05, 0x1E, 0, 0,
                0x08, (byte) 0xCB, 0x22, 0x49, 0x07, 0};
        SendCMDThread.getCheckSum(ack, ack.length);
        SendCMDThread.getCheckSum(record, record.length);
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frames.write(ack);
        frames.write(record);

        final CountDownLatch acked = new CountDownLatch(1);
        final LinkedBlockingQueue<UIData> records = new LinkedBlockingQueue<>();
        BC401 bc401 = new BC401(new InputStreamReader(new ByteArrayInputStream(frames.toByteArray())),
                new OutputStreamSender(new ByteArrayOutputStream()), new IBC401CallBack() {
            public void onSynTimeSuccess() { acked.countDown(); }
            public void onGetOneData(UIData data) { records.add(data); }
            public void onDelDataSuccess() { }
            public void onReadTime(String time) { }
            public void onDevAck() { }
            public void onException(String message) { }
            public void onGetAllData(List<UIData> dataList) { }
            public void onDevStartMeasure() { }
            public void OnConnectLose() { }
        });
        bc401.startState();
        UIData data = records.poll(5, TimeUnit.SECONDS);
        bc401.stopState();

        assertTrue(acked.await(0, TimeUnit.SECONDS));
        assertNotNull(data);
        assertArrayEquals(new String[]{"1+", "2+", "1+", "3+", "+-", "1+", "6", "+", "4+", "1.020", "-"},
                new String[]{data.getUro(), data.getBld(), data.getBil(), data.getKet(), data.getGlu(),
                        data.getPro(), data.getPh(), data.getNit(), data.getLeu(), data.getSg(), data.getVc()});
    }
}
