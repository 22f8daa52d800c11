/*
 * Exercises three points of the byte-stream handling directly: EcgFrameMerger with a listener that
 * throws, EcgDataCollector reading on after a bad check byte, and DeviceConnection's read task
 * when the stream throws. Results are observed through the listener's list, a local broadcast
 * receiver run on the main looper, and Robolectric's record of sent broadcasts. The static
 * DeviceConnection fields are set for each case and restored in a finally block.
 */
package dalretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The ECG byte stream: frames out of the bytes, a frame with a bad checksum among good ones, and
 * the Bluetooth link dropping under the reader.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EcgStreamTest {

    /**
     * Counts the application's recorded broadcasts with this action. The record keeps every
     * broadcast of the run, so callers compare the count before and after.
     */
    private static int count(String action) {
        int n = 0;
        for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void frameIsDeliveredOnceWhenItsListenerThrows() {
        final List<Integer> commands = new ArrayList<>();
        EcgFrameMerger merger = new EcgFrameMerger(new EcgFrameMerger.FrameListener() {
            @Override
            public void onFrame(byte[] frame) {
                // Index 4 is the command byte in the layout that Ecg12Frames builds.
                commands.add((int) frame[4]);
                if (commands.size() == 1) {
                    throw new IllegalStateException("listener failed");
                }
            }
        });
        byte[] header = Ecg12Frames.frame(49, "SR500\n".getBytes());
        byte[] info = Ecg12Frames.frame(48, "SN0123456\n".getBytes());
        // If the merger let the listener's exception out, this feed would throw and fail the test;
        // the list then shows that the header was not delivered again when the next frame arrived.
        merger.feed(header, header.length);
        merger.feed(info, info.length);
        assertEquals("[49, 48]", commands.toString());
    }

    @Test
    public void goodFrameAfterABadChecksumIsRead() throws Exception {
        // The recorder's frames: 0x2A, command, length (LE), payload, check; command 0x37 answers a pause.
        Constructor<EcgDataCollector> c = EcgDataCollector.class.getDeclaredConstructor(Context.class,
                IGetDataCallBack.class);
        c.setAccessible(true);
        EcgDataCollector collector = c.newInstance(RuntimeEnvironment.getApplication(), null);
        final int[] answers = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers[0]++;
            }
        }, new IntentFilter("com.bi.www.stop.answer"));
        // 0x37 + 0 + 0 + 0xC9 = 256, which is zero in a byte, while the bad frame's 0x00 leaves
        // 0x37.
        byte[] bad = {0x2A, 0x37, 0, 0, 0x00};
        byte[] good = {0x2A, 0x37, 0, 0, (byte) 0xC9};
        collector.SetECGData(bad, bad.length);
        collector.SetECGData(good, good.length);
        collector.SetECGData(good, good.length);
        // LocalBroadcastManager delivers on the main looper, so the queue is run before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // One answer per good frame and none for the bad one: the bad check byte must not swallow
        // the good frame after it.
        assertEquals(2, answers[0]);
    }

    @Test
    public void droppedBluetoothLinkEndsTheReader() throws Exception {
        // Both Bluetooth device types go through the same read task.
        for (DeviceType type : new DeviceType[]{DeviceType.Holter, DeviceType.Pcecg}) {
            DeviceConnection connection = new DeviceConnection();
            connection.context = RuntimeEnvironment.getApplication();
            // A data sink that drops everything; only the loop's exit and the broadcast matter
            // here.
            connection.ecgDao = (data, len) -> { };
            // Both read and available throw, so the test does not depend on which one the read
            // task calls first.
            connection.inputStream = new InputStream() {
                @Override
                public int read() throws IOException {
                    throw new IOException("link lost");
                }

                @Override
                public int available() throws IOException {
                    throw new IOException("link lost");
                }
            };
            // These static fields are shared by every DeviceConnection, so they are set for each
            // case.
            DeviceConnection.deviceType = type;
            DeviceConnection.running = true;
            int offline = count("ACTION_DEVICE_OFFLINE");
            Thread reader = new Thread(connection.readTask);
            reader.start();
            // The join is bounded, so a reader that never ends fails the assert instead of hanging
            // the test.
            reader.join(2000);
            try {
                assertFalse(type + " reader still running", reader.isAlive());
                assertEquals(offline + 1, count("ACTION_DEVICE_OFFLINE"));
            } finally {
                // Clears the flag even after a failed assert, so a reader that is still running
                // stops and is joined before the next type; running is then set back to true.
                DeviceConnection.running = false;
                reader.join();
                DeviceConnection.running = true;
            }
        }
    }
}
