/*
 * Runs the app's PC700 classes against PC700UnitRule, which holds the other end of the
 * pseudo-terminal at /dev/ttyMT1. Each test passes a proxy callback that queues only the call it
 * waits for and ignores the rest. The test thread then either writes unit frames and polls the
 * queue, or waits for the unit-side command.
 */
package com.fennolor.pc700;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import dalretra.BIECGDeviceInterface;
import dalretra.Ecg12Frames;

/**
 * The built-in unit on its serial port, played through a pseudo-terminal at /dev/ttyMT1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PC700SerialTest {
    /**
     * Creates the pseudo-terminal before each test and removes it, together with the PC700
     * instance, afterwards.
     */
    @Rule
    public PC700UnitRule unit = new PC700UnitRule();

    @Test
    public void glucoseResultFrameReachesTheCallback() throws Exception {
        BlockingQueue<Object[]> glucose = new LinkedBlockingQueue<>();
        IPC700CallBack callBack = (IPC700CallBack) Proxy.newProxyInstance(IPC700CallBack.class.getClassLoader(),
                new Class<?>[]{IPC700CallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("GLU_GetGLUResult")) {
                        glucose.add(args);
                    }
                    return null;
                });

        // The rule has cleared the stored instance, so this call builds one with this test's
        // callback.
        PC700 pc700 = PC700.getInstance(RuntimeEnvironment.getApplication(), callBack);
        pc700.Start();

        // The unit is woken up and greeted with the handshake AA 55 FF 02 01 CA.
        unit.expect(0xFF, 0x02, 0x01);
        // Whole-blood glucose, mmol/l, BCD 00 63 = 6.3.
        unit.send(0xE2, 0x05, 0x01, 0x00, 0x00, 0x63);

        Object[] result = glucose.poll(5, TimeUnit.SECONDS);
        assertNotNull("glucose result", result);
        // Arguments 0, 6.3f and 0, the middle one from the BCD digits.
        assertArrayEquals(new Object[]{0, 6.3f, 0}, result);
    }

    /**
     * The 12-lead link started, stopped and started again on the same object: the unit's first
     * data packet on the reopened port makes the reader's draw broadcast, which starts the
     * measurement; it stops again.
     */
    @Test
    public void ecg12StartsAgainAfterStop() throws Exception {
        BlockingQueue<String> started = new LinkedBlockingQueue<>();
        IPC700CallBack callBack = (IPC700CallBack) Proxy.newProxyInstance(IPC700CallBack.class.getClassLoader(),
                new Class<?>[]{IPC700CallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("ECG12_StartMeasure")) {
                        started.add(method.getName());
                    }
                    return null;
                });
        // A static field, cleared so nothing set by an earlier test carries into this one.
        BIECGDeviceInterface.biInterface = null;
        // Held open so the line stays up while the link closes and reopens the port.
        FileOutputStream line = new FileOutputStream("/dev/ttyMT1");
        PC700ECG12Thread ecg12 = new PC700ECG12Thread(RuntimeEnvironment.getApplication(), callBack);
        // Start, Stop, Start on one object: the reading must work on the reopened port.
        ecg12.Start();
        ecg12.Stop();
        ecg12.Start();
        // The start frame and a first data packet, sent raw since they are not AA 55 frames.
        unit.write(Ecg12Frames.start());
        unit.write(Ecg12Frames.data(0, 0));
        // Up to 100 × 50 ms = 5 s; idling the main looper delivers the broadcast that leads to
        // ECG12_StartMeasure.
        for (int i = 0; i < 100 && started.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        ecg12.Stop();
        line.close();

        // Exactly one start call: the first Start's reader must not also report it.
        assertEquals("[ECG12_StartMeasure]", started.toString());
    }
}
