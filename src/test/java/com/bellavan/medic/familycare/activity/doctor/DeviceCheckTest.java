/*
 * Robolectric tests of the doctor's check screens, which read the built-in measuring unit. A
 * doctor is signed in and MainActivity is running before every test. Each test opens a check
 * screen for patient01 and plays unit frames through PC700UnitRule's send, with expect for the
 * commands exchanged with the app. It then waits for the views, and after a save it waits for the
 * row in the stub's store and for its line in the patient's history. Other tests drive activity
 * lifecycles by hand to check which screen still takes readings, run without the unit, and read an
 * ID card.
 */
package com.bellavan.medic.familycare.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.WebServiceRule;
import com.bellavan.medic.familycare.activity.patient.PatientHistoryTest;
import com.bellavan.medic.familycare.fragment.doctor.CheckFrag;
import com.bellavan.medic.familycare.fragment.doctor.SyFrag;
import com.fennolor.drawWave.BaseDraw.BaseSurfaceView;
import com.fennolor.pc700.PC700UnitRule;
import com.lsp.RulerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The check screens of the built-in unit with the doctor signed in and MainActivity up: the unit is
 * played on a pseudo-terminal at /dev/ttyMT1, the web service by its stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCheckTest {
    /**
     * The stub must be up before doctorAtMainScreen, which signs in from its store and starts
     * MainActivity.
     */
    @Rule
    public WebServiceRule server = new WebServiceRule();
    @Rule
    public PC700UnitRule unit = new PC700UnitRule();

    /**
     * Kept so that idCard can read its pager, fragments and started intents.
     */
    private MainActivity main;

    @Before
    public void doctorAtMainScreen() throws Exception {
        server.signIn("doctor01");
        main = server.start(MainActivity.class, null);
        // MainActivity started with a null intent; this is the unit exchange that every test
        // begins after.
        unit.expect(0xFF, 0x02, 0x01);
    }

    /**
     * mPC700 is static and outlives the test's screens, so it is cleared here and no later test
     * sees this test's unit object.
     */
    @After
    public void forgetUnit() {
        MainActivity.mPC700 = null;
    }

    // Glucose, uric acid and cholesterol results show with their verdict; saving puts
    // each in the patient's history.
    @Test
    public void bloodSugarUricAcidAndCholesterol() throws Exception {
        CheckBloodSugarActivity sugar = open(CheckBloodSugarActivity.class);
        // The expectation is set up before the click that should produce it.
        unit.expect(0xE0, 0x03, 0x01, 0x02);
        sugar.btn_get_data.performClick();
        unit.expect(0xE2, 0x02, 0x01);
        unit.send(0xE2, 0x05, 0x01, 0x00, 0x00, 0x63);
        WebServiceRule.await(() -> "6.3".equals(sugar.tv_data.getText().toString()));
        assertEquals("mmol/l", sugar.tv_dw.getText().toString());
        assertEquals("血糖结果:正常", sugar.tv_result.getText().toString());
        sugar.btn_save_data.performClick();
        // Each table keys the patient under its own column: FileNO here and UserName for uric
        // acid, cholesterol and temperature.
        Map<String, String> glucose = awaitRow("blood_glucose", "FileNO");
        assertEquals("6.3", glucose.get("checkvalue"));
        assertEquals("早餐前", glucose.get("dataid"));
        assertEquals("0", glucose.get("isabnormal"));
        assertInHistory("血糖检测", "早餐前:6.3|（血糖正常）|");

        CheckUAActivity ua = open(CheckUAActivity.class);
        // Unlike glucose, no get-data click comes first; the reading frame alone fills the screen.
        unit.send(0xE2, 0x05, 0x02, 0x00, 0x00, 0x35);
        WebServiceRule.await(() -> "0.35".equals(ua.tv_data.getText().toString()));
        assertEquals("0.35->5.88 ,正常", ua.tv_result.getText().toString());
        ua.btn_save_data.performClick();
        assertEquals("0.35", awaitRow("uric_acid", "UserName").get("data"));
        assertInHistory("尿酸检测", "尿酸:|0.35mmol/L|");

        CheckCHOLActivity chol = open(CheckCHOLActivity.class);
        unit.send(0xE2, 0x05, 0x03, 0x00, 0x00, 0x45);
        WebServiceRule.await(() -> "4.5".equals(chol.tv_data.getText().toString()));
        assertTrue(chol.tv_result.getText().toString(), chol.tv_result.getText().toString().endsWith("，正常"));
        chol.btn_save_data.performClick();
        assertEquals("4.5", awaitRow("cholesterol", "UserName").get("data"));
        assertInHistory("总胆固醇检测", "总胆固醇:4.5mmol/L|");
    }

    // Start, live cuff pressure, result with grade, saving, an error text, stop.
    @Test
    public void bloodPressure() throws Exception {
        CheckNIBPActivity nibp = open(CheckNIBPActivity.class);
        unit.expect(0x40, 0x03, 0x03, 180);
        nibp.btn_get_data.performClick();
        unit.expect(0x40, 0x02, 0x01);
        unit.send(0x40, 0x02, 0x01);
        unit.send(0x42, 0x04, 0x01, 0x00, 120);
        // The live cuff pressure shows in the same view that the final systolic value later
        // overwrites.
        WebServiceRule.await(() -> "120".equals(nibp.tv_ssy.getText().toString()));
        // SYS 130, DIA 85, pulse 72, mean 100.
        unit.send(0x43, 0x07, 0x01, 0x00, 130, 85, 72, 100);
        WebServiceRule.await(() -> "85".equals(nibp.tv_szy.getText().toString()));
        assertEquals("130", nibp.tv_ssy.getText().toString());
        assertEquals("72", nibp.tv_ml.getText().toString());
        assertEquals("100", nibp.tv_pjy.getText().toString());
        assertEquals("血压：正常高值!\n心率正常", nibp.tv_result.getText().toString());
        nibp.btn_save_data.performClick();
        Map<String, String> row = awaitRow("blood_pressure", "FileNO");
        // Pressures and pulse are stored with one decimal place (130 becomes "130.0").
        assertEquals("130.0", row.get("HighPressure"));
        assertEquals("85.0", row.get("LowPressure"));
        assertEquals("72.0", row.get("pulse"));
        assertEquals("0", row.get("IsAbnormal"));

        // An error frame replaces the result text; the next get-data click then stops the
        // measurement.
        unit.send(0x43, 0x03, 0x02, 0x02);
        WebServiceRule.await(() -> "漏气".equals(nibp.tv_result.getText().toString()));
        nibp.btn_get_data.performClick();
        unit.expect(0x40, 0x02, 0x02);
    }

    // Waves reach the view, parameters show and are saved, a probe-off frame clears it all.
    @Test
    public void spo2() throws Exception {
        CheckSpO2Activity spo2 = open(CheckSpO2Activity.class);
        unit.send(0x52, 0x07, 0x01, 10, 20, 40, 0x80 | 60, 40);
        // The wave frame has five values after its 0x01, and the test waits until the view has
        // counted all five.
        WebServiceRule.await(() -> samplesDrawn(spo2.sv_spo2) == 5);
        unit.send(0x53, 0x07, 0x01, 98, 72, 0, 25, 0x00);
        WebServiceRule.await(() -> "98".equals(spo2.tv_xy.getText().toString()));
        assertEquals("72", spo2.tv_ml.getText().toString());
        assertEquals("2.5", spo2.tv_qfzy.getText().toString());
        assertEquals("设备连接成功", spo2.tv_result.getText().toString());
        spo2.btn_save_data.performClick();
        assertEquals("98", awaitRow("blood_oxygen", "FileNO").get("CheckValue"));

        // Probe-off clears the readings, disables saving and empties the wave.
        unit.send(0x53, 0x07, 0x01, 0, 0, 0, 0, 0x02);
        WebServiceRule.await(() -> "探头脱落或者未连接".equals(spo2.tv_result.getText().toString()));
        assertEquals("探头脱落", ShadowToast.getTextOfLatestToast());
        assertFalse(spo2.btn_save_data.isEnabled());
        assertEquals(0, samplesDrawn(spo2.sv_spo2));
    }

    // A temperature result moves the ruler, shows the reading and is saved.
    @Test
    public void temperature() throws Exception {
        TemptretureActivity temp = open(TemptretureActivity.class);
        unit.send(0x74, 0x05, 0x01, 0x00, 0x0E, 0x88);
        WebServiceRule.await(() -> "检测结果：37.2摄氏度".equals(temp.tv_temp.getText().toString()));
        // RulerView keeps its position in a private field, read here by reflection.
        assertEquals(37.2f, (float) field(RulerView.class, "value").get(temp.mRulerView), 0.001f);
        temp.btn_save_data.performClick();
        Map<String, String> row = awaitRow("temperature", "UserName");
        // Temperatures are saved with two decimals (37.2 becomes "37.20").
        assertEquals("37.20", row.get("checkvalue"));
        assertEquals("早餐前", row.get("type"));
    }

    // A Fahrenheit reading is saved in Celsius, where the ruler shows it; a value
    // chosen on the ruler is the one saved.
    @Test
    public void temperatureInFahrenheitAndFromTheRuler() throws Exception {
        TemptretureActivity temp = open(TemptretureActivity.class);
        unit.send(0x74, 0x05, 0x01, 0x01, 0x26, 0x84); // 98.6 °F
        WebServiceRule.await(() -> "检测结果：98.6华氏度".equals(temp.tv_temp.getText().toString()));
        assertEquals(37.0f, (float) field(RulerView.class, "value").get(temp.mRulerView), 0.001f);
        temp.btn_save_data.performClick();
        assertEquals("37.00", awaitRow("temperature", "UserName").get("checkvalue"));

        // The test takes one ruler step to be 8 dp, so four steps is 4 × 8 × density pixels.
        float tick = 8 * temp.getResources().getDisplayMetrics().density;
        // drag() moves the x coordinate from 200 to 200 − 4 × tick while y stays at 10.
        drag(temp.mRulerView, 200, 200 - 4 * tick); // four tenths up
        assertEquals("检测结果：37.4摄氏度", temp.tv_temp.getText().toString());
        temp.btn_save_data.performClick();
        // A second row for patient01 must come first; awaitRow then returns the newest of the two.
        WebServiceRule.await(() -> server.stub.store.where("temperature", "UserName", "patient01").size() == 2);
        assertEquals("37.40", awaitRow("temperature", "UserName").get("checkvalue"));
    }

    // The system resumes the next screen before it stops the one left; that stop, and
    // the destroy, leave the shown screen its readings.
    @Test
    public void leftScreenLeavesTheShownOneItsReadings() throws Exception {
        // Follows the system's order when going forward: ua paused, spo2 set up and resumed, then
        // ua stopped. A reading must still reach spo2.
        try (ActivityController<CheckUAActivity> ua = drive(CheckUAActivity.class).pause();
             ActivityController<CheckSpO2Activity> spo2 = drive(CheckSpO2Activity.class)) {
            ua.stop();
            unit.send(0x53, 0x07, 0x01, 98, 72, 0, 25, 0x00);
            WebServiceRule.await(() -> "98".equals(spo2.get().tv_xy.getText().toString()));

            // Going back, ua is resumed before spo2 is stopped and destroyed, and the uric-acid
            // frame must still reach ua.
            spo2.pause();
            ua.restart().start().resume();
            spo2.stop().destroy();
            unit.send(0xE2, 0x05, 0x02, 0x00, 0x00, 0x35);
            WebServiceRule.await(() -> "0.35".equals(ua.get().tv_data.getText().toString()));
        }
    }

    // A closed glucose screen takes no later reading.
    @Test
    public void closedSugarScreenTakesNoReading() throws Exception {
        CheckBloodSugarActivity closed;
        try (ActivityController<CheckBloodSugarActivity> c = drive(CheckBloodSugarActivity.class)) {
            // The screen is kept after its controller has destroyed it, so its view text can be
            // checked later.
            closed = c.get();
        }
        CheckBloodSugarActivity sugar = open(CheckBloodSugarActivity.class);
        unit.send(0xE2, 0x05, 0x01, 0x00, 0x00, 0x63);
        WebServiceRule.await(() -> "6.3".equals(sugar.tv_data.getText().toString()));
        // "- -" is the text the closed screen still shows, proving it took none of the reading.
        assertEquals("- -", closed.tv_data.getText().toString());
    }

    // With no unit to command (a patient's screens, or no unit object) the
    // screens wait for nothing and their buttons send nothing.
    @Test
    public void withoutTheUnitNothingWaitsOrThrows() {
        // Signing in as patient01 replaces the doctor's session before the screens open.
        server.signIn("patient01");
        CheckBloodSugarActivity sugar = open(CheckBloodSugarActivity.class);
        // No waiting dialog is shown for a patient's screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        sugar.btn_get_data.performClick();
        sugar.rb_yc.performClick();
        CheckNIBPActivity nibp = open(CheckNIBPActivity.class);
        nibp.btn_get_data.performClick();
        nibp.btn_jty.performClick();

        // The ID-card screen is opened with no unit object at all; its start button must stay
        // visible.
        MainActivity.mPC700 = null;
        IDCardActivity card = server.start(IDCardActivity.class, null);
        card.btn_start.performClick();
        assertEquals(View.VISIBLE, card.btn_start.getVisibility());
    }

    // The ID-card header opens the reader; a known card opens that patient's check tab, an
    // unknown one the new-patient form filled from the card.
    @Test
    public void idCard() throws Exception {
        SyFrag sy = fragment(SyFrag.class);
        ((View) field(SyFrag.class, "header").get(sy)).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(IDCardActivity.class.getName(), opened.getComponent().getClassName());
        IDCardActivity card = server.start(IDCardActivity.class, opened);
        card.btn_start.performClick();
        unit.expect(0x60, 0x02, 0x11);
        // The card frames arrive after the read command.
        sendCard("李明", "1", "19500601", "110101195006010011");
        // A card for a patient already in the store finishes the reader, and the next expectation
        // follows that finish.
        WebServiceRule.await(card::isFinishing);
        unit.expect(0x60, 0x02, 0x12);
        // Page 1 of the pager is the check tab, whose name view must now show the card holder.
        assertEquals(1, main.mViewPager.getCurrentItem());
        TextView name = fragment(CheckFrag.class).getView().findViewById(R.id.tv_name);
        assertEquals("李明", name.getText().toString());

        IDCardActivity unknown = server.start(IDCardActivity.class, null);
        unknown.btn_start.performClick();
        // A card not in the store opens AddPatientActivity instead. Its extras show the card sex
        // "1" as 男 and the birth date 19800102 as 1980-01-02.
        sendCard("赵强", "1", "19800102", "110101198001020033");
        WebServiceRule.await(() -> shadowOf(unknown).peekNextStartedActivity() != null);
        Intent form = shadowOf(unknown).getNextStartedActivity();
        assertEquals(AddPatientActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("赵强", form.getStringExtra("name"));
        assertEquals("110101198001020033", form.getStringExtra("IDno"));
        assertEquals("男", form.getStringExtra("sex"));
        assertEquals("1980-01-02", form.getStringExtra("birth"));
    }

    /**
     * Started through the rule, so it is destroyed after the test without the test's help.
     */
    private <T extends Activity> T open(Class<T> screen) {
        return server.start(screen, forPatient());
    }

    /** A screen the test takes through pause, stop and destroy itself; closing it destroys it. */
    private <T extends Activity> ActivityController<T> drive(Class<T> screen) {
        // Not given to the rule, so the test controls the whole lifecycle, and closing the
        // controller destroys the screen.
        return Robolectric.buildActivity(screen, forPatient()).setup();
    }

    private static Intent forPatient() {
        // patient01 is the value that awaitRow and assertInHistory search for.
        return new Intent().putExtra("id", "patient01").putExtra("name", "李明");
    }

    /**
     * Down, move and up at times 0, 10 and 20 ms. Only x changes, from "from" to "to", and y stays
     * at 10.
     */
    private static void drag(View view, float from, float to) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /**
     * Rows gather across saves in one test, so the newest (last) row is returned, not the first
     * one found.
     */
    private Map<String, String> awaitRow(String table, String patientField) throws Exception {
        WebServiceRule.await(() -> !server.stub.store.where(table, patientField, "patient01").isEmpty());
        List<Map<String, String>> rows = server.stub.store.where(table, patientField, "patient01");
        return rows.get(rows.size() - 1);
    }

    /** This month's history of the patient, as his dashboard opens it, lists the row. */
    private static void assertInHistory(String title, String row) throws Exception {
        String shown = PatientHistoryTest.history(title, "patient01", "李明");
        assertTrue(shown, shown.contains(row));
    }

    /**
     * Returns the first fragment of the type that the main screen's fragment manager holds, or
     * fails when there is none.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * mCount is private to BaseSurfaceView and is read by reflection.
     */
    private static int samplesDrawn(BaseSurfaceView view) throws Exception {
        return (int) field(BaseSurfaceView.class, "mCount").get(view);
    }

    /**
     * setAccessible lets private fields of the app's and libraries' views be read.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A card as the reader sends it: UTF-16LE text fields at their offsets and a photo, in two packets. */
    private void sendCard(String name, String sex, String birthday, String idNo) throws Exception {
        byte[] text = new byte[256];
        Arrays.fill(text, (byte) 0);
        // In UTF-16LE each space is the byte pair 0x20 0x00, so every unused two-byte slot reads
        // as a space.
        for (int i = 0; i < text.length; i += 2) {
            text[i] = ' ';
        }
        // Offsets are byte offsets, two bytes per character. The 18-character id number at 122
        // fills bytes 122 to 157, up to the next field at 158.
        put(text, 0, name);
        put(text, 30, sex);
        put(text, 32, "01");
        put(text, 36, birthday);
        put(text, 52, "北京市东城区");
        put(text, 122, idNo);
        put(text, 158, "北京市公安局东城分局");
        put(text, 188, "20100101");
        put(text, 204, "20300101");
        byte[] all = Arrays.copyOf(text, text.length + 16);
        int half = all.length / 2;
        for (int index = 1; index <= 2; index++) {
            int[] frame = new int[3 + 6 + half];
            frame[0] = 0x60;
            frame[1] = 8 + half;
            frame[2] = 0x40;
            frame[3] = text.length >> 8;
            frame[4] = text.length & 0xff;
            frame[5] = 0;
            frame[6] = 16;
            frame[7] = 2;
            frame[8] = index;
            for (int i = 0; i < half; i++) {
                // Packet 1 carries bytes 0 to 135 and packet 2 carries bytes 136 to 271, so the
                // second packet holds the text's last 120 bytes and the 16 added zeros.
                frame[9 + i] = all[(index - 1) * half + i];
            }
            unit.send(frame);
        }
    }

    private static void put(byte[] text, int offset, String value) {
        // UTF_16LE writes no byte-order mark, so the characters start exactly at the offset. A
        // value running past the array makes arraycopy throw.
        byte[] b = value.getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(b, 0, text, offset, b.length);
    }
}
