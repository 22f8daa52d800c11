/*
 * Runs the whole receive path on generated input: bytes go in through DeviceConnection's ecgDao,
 * an EcgReaderThread bound to a PC700ECG12Thread processes them, and a proxy callback records what
 * reaches the PC700 interface. The test idles the main looper by hand while it waits, so that work
 * posted there runs under Robolectric. Static state is set before the objects are built: the
 * interface singleton is cleared and the device type becomes the serial port. The reader's loop is
 * stopped at the end.
 */
package dalretra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fennolor.pc700.ECG12Config;
import com.fennolor.pc700.IPC700CallBack;
import com.fennolor.pc700.PC700ECG12Thread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The unit's frames, read in pieces as the serial read task hands them on, go through the ECG
 * parser and PC700ECG12Thread (filters, 9 to 12 leads, heart-rate detector) to the PC700
 * callback: the config with the unit's serial number, 12-lead data, a heart rate of 75 and the
 * lead-off text of the lead-off word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EcgDataPathTest {

    @Test
    public void framesGiveConfigLeadsHeartRateAndLeadOff() throws Exception {
        final ECG12Config[] config = new ECG12Config[1];
        final AtomicInteger leadFrames = new AtomicInteger();
        final List<Integer> rates = new CopyOnWriteArrayList<>();
        final List<String> leadOff = new CopyOnWriteArrayList<>();
        // The dynamic proxy records the four callbacks checked below and returns null for every
        // method. That works only for void or object results, because a null returned for a
        // primitive return type throws NullPointerException.
        IPC700CallBack cb = (IPC700CallBack) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IPC700CallBack.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "ECG12_GetECGConfig": config[0] = (ECG12Config) args[0]; break;
                        case "ECG12_GetData": leadFrames.addAndGet(((ECG12Config.ECG12Data[]) args[0]).length); break;
                        case "ECG12_GetHeartRate": rates.add((Integer) args[0]); break;
                        case "ECG12_GetLeadFall": leadOff.add((String) args[0]); break;
                    }
                    return null;
                });
        Context context = RuntimeEnvironment.getApplication();
        // The interface object keeps the context of its first caller; this test's application.
        BIECGDeviceInterface.biInterface = null;
        PC700ECG12Thread ecg12 = new PC700ECG12Thread(context, cb);
        // As DeviceConnection.connect wires the reader for the serial link.
        DeviceConnection.deviceType = DeviceType.UsbSerialPort;
        EcgReaderThread reader = new EcgReaderThread(context, ecg12);
        // The reader gets the same PC700ECG12Thread as its info callback, which is how the header
        // and device info reach the config asserted below.
        reader.infoCallback = ecg12;
        reader.start();

        // Junk ahead of the first frame, including a lone 0x7D, which the parser has to skip
        // before it finds the header.
        feed(new byte[]{0x00, 0x7D, 0x11});
        feed(Ecg12Frames.start());
        // 320 packets of 25 samples make 8000 samples: 16 s at 500 Hz, or 20 beats at 75 /min.
        // From packet 300 on, the lead-off word is 0x08.
        for (int seq = 0; seq < 320; seq++) {
            int before = leadFrames.get();
            feed(Ecg12Frames.data(seq, seq < 300 ? 0 : 0x08));
            // Until the packet is through (the first ones are let go before the draw broadcast).
            for (int i = 0; i < 100 && leadFrames.get() == before; i++) {
                Thread.sleep(2);
                ShadowLooper.idleMainLooper();
            }
        }
        // Ends the reader thread's loop; the test does not join the thread.
        reader.running = false;

        assertEquals(500, config[0].SampleRate);
        // 16768 / 64 = 262, the AD value after the 16-bit conversion.
        assertEquals(16768 / 64, config[0].ADValue);
        assertEquals("0123456", config[0].SN);
        // 318 × 25 = 7950 of the 8000 frames, so up to two packets may be lost.
        assertTrue(leadFrames.get() >= 318 * Ecg12Frames.FRAMES);
        assertTrue(rates.toString(), rates.size() > 3);
        assertEquals(75, (int) rates.get(rates.size() - 1));
        // The first lead-off text is empty, from packets whose word is 0; the last one names V1,
        // from the word 0x08.
        assertEquals("", leadOff.get(0));
        assertEquals("V1,脱落", leadOff.get(leadOff.size() - 1));
    }

    /** In pieces of 100 bytes, as the read task passes on what the port gives. */
    private static void feed(byte[] bytes) {
        // A 470-byte data packet (8 framing bytes, 4 of seq, 26 in the first frame and 18 in each
        // of the other 24) goes in as pieces of 100, 100, 100, 100 and 70 bytes, so frames are
        // split across calls.
        for (int off = 0; off < bytes.length; off += 100) {
            int n = Math.min(100, bytes.length - off);
            byte[] piece = new byte[n];
            System.arraycopy(bytes, off, piece, 0, n);
            DeviceConnection.getInstance().ecgDao.SetECGData(piece, n);
        }
    }
}
