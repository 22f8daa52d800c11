/*
 * Drives the 12-lead ECG screen end to end under Robolectric, with two threads sharing state. A
 * player thread feeds the unit's frames and paces itself by reading the screen's static countdown
 * and the reader thread's static packet vector. Meanwhile the test thread advances the main looper
 * and samples the screen texts and the wave view's cursor. Once the readings are checked, stop,
 * save and the patient's history lookup run in that order. The surface, both activities and the
 * held line are then torn down.
 */
package com.bellavan.medic.familycare.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.bellavan.medic.familycare.WebServiceRule;
import com.bellavan.medic.familycare.activity.patient.PatientHistoryTest;
import com.fennolor.draw.ECG12SurfaceView;
import com.fennolor.pc700.PC700ECG12Thread;
import com.fennolor.pc700.PC700UnitRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import dalretra.BIECGDeviceInterface;
import dalretra.Ecg12Frames;

/**
 * With the unit played on the pseudo-terminal at /dev/ttyMT1, the doctor starts the 12-lead
 * check of a patient: it counts down, the unit's ECG frames draw waves and give a heart rate and
 * the lead-off text, stop sends the stop command, and saving stores the record with its ECG image,
 * which the patient's ECG history lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ECGCheckActivityTest {
    @Rule
    public WebServiceRule server = new WebServiceRule();
    @Rule
    public PC700UnitRule unit = new PC700UnitRule();

    @Test
    public void checkCountsDownDrawsWavesGivesHeartRateStopsAndSaves() throws Exception {
        server.signIn("doctor01");
        // A static, so it is reset here to keep an interface left by an earlier test in the same
        // JVM out of this one.
        BIECGDeviceInterface.biInterface = null;
        // Held open so the line stays up while the app closes and reopens its port.
        FileOutputStream line = new FileOutputStream("/dev/ttyMT1");
        // The main screen is opened first and stays alive for the whole test; it is destroyed
        // last.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The patient's id and name go in as extras, the same pair the history lookup at the end
        // is given.
        ActivityController<ECGCheckActivity> check = Robolectric.buildActivity(ECGCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ECGCheckActivity.class)
                        .putExtra("id", "patient01").putExtra("name", "李明")).setup();
        ECGCheckActivity a = check.get();
        // Read after setup, since the view is a static of the activity and must be the one this
        // activity made.
        ECG12SurfaceView view = ECGCheckActivity.mECG12SurfaceView;
        // The surface is supplied before the data click, so the view has a canvas before any frame
        // can arrive.
        SurfaceHolder holder = surface(view);

        a.btn_get_data.performClick();
        // The bytes the unit must receive once the data button is clicked; the stop click below is
        // followed by another expect.
        unit.expect(0x30, 0x02, 0x01);
        Thread player = new Thread(() -> {
            try {
                unit.write(Ecg12Frames.start());
                // The unit's data, once the countdown is over and the app reads, no further ahead
                // of the app than the reader's 50-packet ring holds; the last ones with V1 off.
                while (ECGCheckActivity.m12ECG_PrepareTime > 0) {
                    Thread.sleep(50);
                }
                // Packets are counted from the vector's size at the end of the countdown, so
                // anything read earlier is left out.
                int base = PC700ECG12Thread.mEcgVec.size();
                int dropped = 0;
                // 400 packets: seq 0 to 389 carry flag 0, and seq 390 to 399 carry 0x08, the last
                // ten that the screen must report as V1 off.
                for (int seq = 0; seq < 400; seq++) {
                    unit.write(Ecg12Frames.data(seq, seq < 390 ? 0 : 0x08));
                    // The app lets packets go until its draw broadcast is through: one each 50 ms.
                    if (PC700ECG12Thread.mEcgVec.size() == base) {
                        dropped = seq + 1;
                        Thread.sleep(50);
                    }
                    // Backlog is sent minus dropped minus taken, e.g. seq 99, dropped 3, taken 70
                    // gives 100-3-70 = 27 > 20, so it waits in 4 ms steps (at most 200 ms) to stay
                    // well inside the 50-packet ring.
                    for (int i = 0; i < 50 && seq + 1 - dropped - (PC700ECG12Thread.mEcgVec.size() - base) > 20; i++) {
                        Thread.sleep(4);
                    }
                }
            } catch (Exception e) {
                // Failures here are only printed; the screen assertions below are what fail the
                // test.
                e.printStackTrace();
            }
        });
        player.start();
        // The main looper's clock goes with the real one, for the screen's one-second ticks. The
        // wave view's cursor is 0 before it draws and again at each wrap of its ring: it is watched
        // until it has been seen past 0.
        Set<String> times = new LinkedHashSet<>();
        boolean drawn = false;
        // At most 300 rounds of 100 ms, about 30 s; the loop ends early once the wave, the
        // lead-off text and a heart rate have all been seen.
        for (int i = 0; i < 300 && !(drawn && a.tv_lead_fail.getText().toString().equals("V1,脱落")
                && a.tv_result.getText().toString().startsWith("心率")); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The set keeps each countdown text once, in the order seen, so the first and last
            // ticks can be checked even if some are skipped.
            times.add(a.tv_time.getText().toString());
            // OR-ed in, so a later wrap of the cursor back to 0 does not undo a draw already seen.
            drawn |= (int) ReflectionHelpers.getField(view, "mPosition") > 0;
        }

        assertTrue(times.toString(), times.contains("准备 3") && times.contains("准备 1") && times.contains("0 秒"));
        assertEquals("心率：75 次/分", a.tv_result.getText().toString());
        assertEquals("V1,脱落", a.tv_lead_fail.getText().toString());
        assertEquals("500Hz", a.tv_hz.getText().toString());
        assertTrue(drawn);

        a.btn_stop.performClick();
        unit.expect(0x30, 0x02, 0x02);
        // Stop must leave the data button enabled again for a new check.
        assertTrue(a.btn_get_data.isEnabled());

        a.btn_save_data.performClick();
        // Saving goes to the server asynchronously, so the test waits for the stored heart_rate
        // row.
        WebServiceRule.await(() -> !server.stub.store.where("heart_rate", "UserName", "patient01").isEmpty());
        Map<String, String> row = server.stub.store.where("heart_rate", "UserName", "patient01").get(0);
        assertEquals("75", row.get("heartrate"));
        // The saved image URL must open and give at least one byte.
        try (InputStream image = new URL(row.get("imgurl")).openStream()) {
            assertTrue(image.read() >= 0);
        }
        // The history's single row is the stored time followed by the bar that text() appends.
        assertEquals(row.get("time") + "|", PatientHistoryTest.history("心电检测", "patient01", "李明"));
        // The surface is torn down before the activities, in the reverse of its setup.
        view.surfaceDestroyed(holder);
        check.pause().stop().destroy();
        main.pause().stop().destroy();
        // Closed last, so the line stays up until every port use is over.
        line.close();
    }

    /** What the platform does once the window shows: a surface the wave view draws on. */
    private static SurfaceHolder surface(ECG12SurfaceView view) {
        // The bitmap matches the view's size, so drawing lands on a canvas as big as the view.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Only lockCanvas answers with the canvas; every other holder call returns null.
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) ->
                        method.getName().equals("lockCanvas") ? canvas : null);
        // The view draws through this field, so it is pointed at the proxy before the surface
        // callbacks run.
        ReflectionHelpers.setField(view, "mHolder", holder);
        // Created first, then changed with the view's size, as the platform calls them.
        view.surfaceCreated(holder);
        view.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        return holder;
    }
}
