/*
 * Builds frames with PC700UnitRule.frame, appends their bytes to the static Receive.originalData
 * buffer, and calls AnalyseData.analyse once per frame. The callback is a proxy that logs each
 * call as its method name followed by its arguments, and the tests compare the joined log. The
 * IAPFile test reads a 3000-byte file from a stream whose available() sees only its first 1000
 * bytes.
 */
package com.fennolor.pc700;

import static org.junit.Assert.assertEquals;

import com.fennolor.base.Receive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The unit's frames (AA 55 cmd len sub payload CRC-8) as the analyser takes them from the receive
 * buffer, one frame per pass; and a firmware file as IAPFile reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PC700FrameTest {
    private final List<String> calls = new ArrayList<>();

    /** The main processor's version (2), 12 34 56 78, then a glucose result: both reach the callback. */
    @Test
    public void versionReplyLeavesTheFrameAfterIt() throws Exception {
        // cmd F0, len 07, sub 01, then 02 12 34 56 78; the log shows the version as 1234 5678,
        // then 2. The glucose frame's BCD 00 63 reads as 6.3.
        analyse(PC700UnitRule.frame(0xF0, 0x07, 0x01, 0x02, 0x12, 0x34, 0x56, 0x78),
                PC700UnitRule.frame(0xE2, 0x05, 0x01, 0x00, 0x00, 0x63));
        assertEquals("[onIAP_version 1234 5678 2, GLU_GetGLUResult 0 6.3 0]", calls.toString());
    }

    /** SYS 110, DIA 95, pulse 72, mean 100: graded by SYS and DIA (95 is level 4). */
    @Test
    public void bloodPressureResultIsGradedByItsDiastolic() throws Exception {
        analyse(PC700UnitRule.frame(0x43, 0x07, 0x01, 0x00, 110, 95, 72, 100));
        // Logged arguments are 110, 100, 95, 72, then true and level 4.
        assertEquals("[NIBP_GetMeasureResult 110 100 95 72 true 4]", calls.toString());
    }

    /** A firmware file that its stream gives in two parts, available() counting the first only. */
    @Test
    public void firmwareFileIsReadWhole() {
        byte[] file = new byte[3000];
        for (int i = 0; i < file.length; i++) {
            // i × 7 cut to a byte makes neighbouring bytes differ, so a shifted or dropped part
            // would show.
            file[i] = (byte) (i * 7);
        }
        IAPFile iap = new IAPFile(new SequenceInputStream(new ByteArrayInputStream(file, 0, 1000),
                new ByteArrayInputStream(file, 1000, 2000)));
        int[] read = new int[file.length];
        iap.Read(read, 0, read.length);

        assertEquals(file.length, iap.getLength());
        for (int i = 0; i < file.length; i++) {
            // read holds ints, so each byte is compared unsigned.
            assertEquals("byte " + i, file[i] & 0xff, read[i]);
        }
    }

    private void analyse(byte[]... frames) throws Exception {
        AnalyseData analyser = new AnalyseData((IPC700CallBack) Proxy.newProxyInstance(
                IPC700CallBack.class.getClassLoader(), new Class<?>[]{IPC700CallBack.class},
                (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    // Methods without parameters get null for args.
                    for (Object arg : args == null ? new Object[0] : args) {
                        call.append(' ').append(arg);
                    }
                    calls.add(call.toString());
                    return null;
                }));
        // The buffer is static and outlives each test, so it is emptied first.
        Receive.originalData.clear();
        for (byte[] frame : frames) {
            for (byte b : frame) {
                Receive.originalData.add(b);
            }
        }
        // One pass per frame: a pass that took more or less than one frame would change the log.
        for (int i = 0; i < frames.length; i++) {
            analyser.analyse();
        }
    }
}
