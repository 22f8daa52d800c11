package com.fennolor.pc700;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The built-in unit on its serial port, played through a pseudo-terminal at /dev/ttyMT1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PC700SerialTest {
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

        PC700 pc700 = PC700.getInstance(RuntimeEnvironment.getApplication(), callBack);
        pc700.Start();

        // The unit is woken up and greeted with the handshake AA 55 FF 02 01 CA.
        unit.expect(0xFF, 0x02, 0x01);
        // Whole-blood glucose, mmol/l, BCD 00 63 = 6.3.
        unit.send(0xE2, 0x05, 0x01, 0x00, 0x00, 0x63);

        Object[] result = glucose.poll(5, TimeUnit.SECONDS);
        assertNotNull("glucose result", result);
        assertArrayEquals(new Object[]{0, 6.3f, 0}, result);
    }
}
