package com.fennolor.pc700;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The built-in unit on its serial port: a pseudo-terminal pair (socat) is linked at /dev/ttyMT1,
 * the test plays the unit on the other end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PC700SerialTest {
    private static final Path DEVICE = Paths.get("/dev/ttyMT1");
    private Process socat;
    private File unit;

    @Before
    public void linkPseudoTerminal() throws Exception {
        File dir = Files.createTempDirectory("pc700").toFile();
        File app = new File(dir, "app");
        unit = new File(dir, "unit");
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + app, "pty,raw,echo=0,link=" + unit)
                .redirectErrorStream(true).redirectOutput(new File(dir, "socat.log")).start();
        long end = System.currentTimeMillis() + 5000;
        while (!(app.exists() && unit.exists()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        if (Files.isSymbolicLink(DEVICE)) {
            Files.delete(DEVICE);
        }
        Files.createSymbolicLink(DEVICE, app.toPath());
    }

    @After
    public void unlink() throws Exception {
        Field field = PC700.class.getDeclaredField("mPC700");
        field.setAccessible(true);
        PC700 pc700 = (PC700) field.get(null);
        if (pc700 != null) {
            pc700.Stop();
            field.set(null, null);
        }
        Files.deleteIfExists(DEVICE);
        socat.destroy();
    }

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
        FileInputStream fromApp = new FileInputStream(unit);
        FileOutputStream toApp = new FileOutputStream(unit);

        PC700 pc700 = PC700.getInstance(RuntimeEnvironment.getApplication(), callBack);
        pc700.Start();

        // The unit is woken up and greeted with the handshake AA 55 FF 02 01 CA.
        byte[] handShake = {(byte) 0xAA, 0x55, (byte) 0xFF, 0x02, 0x01, (byte) 0xCA};
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 5000;
        while (indexOf(received.toByteArray(), handShake) < 0 && System.currentTimeMillis() < end) {
            if (fromApp.available() > 0) {
                byte[] buf = new byte[256];
                received.write(buf, 0, fromApp.read(buf));
            } else {
                Thread.sleep(20);
            }
        }
        assertTrue("handshake sent", indexOf(received.toByteArray(), handShake) >= 0);

        // Whole-blood glucose, mmol/l, BCD 00 63 = 6.3; the last byte is the frame's CRC-8.
        toApp.write(new byte[]{(byte) 0xAA, 0x55, (byte) 0xE2, 0x05, 0x01, 0x00, 0x00, 0x63, (byte) 0xFE});
        toApp.flush();

        Object[] result = glucose.poll(5, TimeUnit.SECONDS);
        assertNotNull("glucose result", result);
        assertArrayEquals(new Object[]{0, 6.3f, 0}, result);
        fromApp.close();
        toApp.close();
    }

    private static int indexOf(byte[] data, byte[] part) {
        for (int i = 0; i + part.length <= data.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }
}
