/*
 * Plays the unit at /dev/ttyMT1. before takes an exclusive lock on a file in the temp directory
 * and clears PC700's stored instance. It then starts socat with two linked ptys, waits up to 5 s
 * for both links, points /dev/ttyMT1 at the app end and opens the unit end both ways. after
 * reverses this and always ends socat and releases the lock. send and write push bytes to the app;
 * expect looks for a command in what the app sent and then drops everything up to its end.
 */
package com.fennolor.pc700;

import static org.junit.Assert.assertTrue;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

/**
 * Plays the built-in unit: a pseudo-terminal pair (socat) with one end linked at /dev/ttyMT1,
 * where the app opens its serial port, and the other end read and written here. After the test
 * the unit object is stopped and forgotten, so the next test gets a new one. The device path is one
 * for the machine: a lock file keeps test runs of several checkouts from sharing it.
 */
public class PC700UnitRule extends ExternalResource {
    private static final Path DEVICE = Paths.get("/dev/ttyMT1");
    private FileLock lock;
    private Process socat;
    private FileInputStream fromApp;
    private FileOutputStream toApp;
    /**
     * Bytes read from the app that no expect has consumed yet.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    @Override
    protected void before() throws Exception {
        // Blocks until no other process holds the lock, which stays held until after.
        lock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "ttyMT1.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        // ExternalResource does not call after when before throws, so the lock is released here
        // instead.
        try {
            // A unit object left by another test (its port never opened) would keep that test's callback.
            forgetUnit();
            File dir = Files.createTempDirectory("pc700").toFile();
            File app = new File(dir, "app");
            File unit = new File(dir, "unit");
            socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + app, "pty,raw,echo=0,link=" + unit)
                    .redirectErrorStream(true).redirectOutput(new File(dir, "socat.log")).start();
            // Polls every 50 ms for up to 5 s; if the links never appear, the later opens throw
            // and the catch runs.
            long end = System.currentTimeMillis() + 5000;
            while (!(app.exists() && unit.exists()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // Only a symbolic link is removed; any other file there makes createSymbolicLink
            // throw.
            if (Files.isSymbolicLink(DEVICE)) {
                Files.delete(DEVICE);
            }
            Files.createSymbolicLink(DEVICE, app.toPath());
            // Two streams on the same unit-end pty: one reads what the app sent, the other writes
            // to the app.
            fromApp = new FileInputStream(unit);
            toApp = new FileOutputStream(unit);
        } catch (Exception e) {
            lock.channel().close();
            throw e;
        }
    }

    @Override
    protected void after() {
        try {
            // The unit object is stopped before its port goes away.
            forgetUnit();
            fromApp.close();
            toApp.close();
            Files.deleteIfExists(DEVICE);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // In finally, so socat ends and the lock is released even if a close above throws.
            socat.destroy();
            try {
                lock.channel().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the static mPC700 field by reflection, stops any instance and clears the field, so the
     * next getInstance builds a new one.
     */
    private static void forgetUnit() throws Exception {
        Field field = PC700.class.getDeclaredField("mPC700");
        field.setAccessible(true);
        PC700 pc700 = (PC700) field.get(null);
        if (pc700 != null) {
            pc700.Stop();
            field.set(null, null);
        }
    }

    /** Sends a frame: AA 55, then the given bytes (cmd, len, sub, payload), then its CRC-8. */
    public void send(int... body) throws IOException {
        write(frame(body));
    }

    /** AA 55, the bytes (cmd, len, sub, payload), then their CRC-8. */
    static byte[] frame(int... body) {
        // Two sync bytes, the body, then one CRC byte.
        byte[] frame = new byte[body.length + 3];
        frame[0] = (byte) 0xAA;
        frame[1] = 0x55;
        for (int i = 0; i < body.length; i++) {
            frame[i + 2] = (byte) body[i];
        }
        // The CRC covers every byte before it, AA 55 included.
        frame[frame.length - 1] = (byte) crc8(frame, frame.length - 1);
        return frame;
    }

    /** Sends the bytes as they are (the 12-lead unit's frames share the line). */
    public void write(byte[] data) throws IOException {
        toApp.write(data);
        toApp.flush();
    }

    /** Waits up to 5 s until the app has sent the command AA 55 cmd len sub … (with its CRC-8). */
    public void expect(int... body) throws Exception {
        byte[] frame = frame(body);
        long end = System.currentTimeMillis() + 5000;
        // Bytes pile up in received, so a command split across reads is still found. The loop
        // reads in 256-byte chunks when data is available, sleeps 20 ms otherwise, and ends on a
        // match or after 5 s.
        while (indexOf(received.toByteArray(), frame) < 0 && System.currentTimeMillis() < end) {
            if (fromApp.available() > 0) {
                byte[] buf = new byte[256];
                received.write(buf, 0, fromApp.read(buf));
            } else {
                Thread.sleep(20);
            }
        }
        // Searched again after the loop, because a timeout gives -1 and fails the assertion.
        int at = indexOf(received.toByteArray(), frame);
        assertTrue("command " + hex(frame) + " sent", at >= 0);
        // Later expectations look only at what came after this command.
        byte[] rest = received.toByteArray();
        received.reset();
        received.write(rest, at + frame.length, rest.length - at - frame.length);
    }

    /** CRC-8 of the frame (Dallas/Maxim: reflected polynomial 0x31). */
    private static int crc8(byte[] data, int len) {
        // Bits go out low bit first, so 0x31 is used reversed: 00110001 read backwards is 10001100
        // = 0x8C.
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8C : crc >>> 1;
            }
        }
        return crc;
    }

    /**
     * Plain search for the first position where part matches; -1 when it does not occur or is
     * longer than data.
     */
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

    /**
     * Uppercase two-digit hex, space separated, for the assertion message.
     */
    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }
}
