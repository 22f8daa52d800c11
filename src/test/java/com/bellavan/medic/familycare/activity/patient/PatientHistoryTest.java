/*
 * Exercises the app's patient and doctor screens against the web-service stub. A test signs a user
 * in, starts a screen through the rule, opens each following screen from the intent the last one
 * started, and waits on the texts its lists show. The history field holds the month-history screen
 * of the current test and is shared by entry, shown and awaitShown, so it must be set before they
 * run. text flattens a view tree into its texts, each followed by a bar, and lays lists out at
 * phone size first so their rows exist; tap and row rely on the same layout. The static history
 * method is also used from the ECG test.
 */
package com.bellavan.medic.familycare.activity.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.WebServiceRule;
import com.bellavan.medic.familycare.activity.doctor.MainActivity;
import com.bellavan.medic.familycare.activity.doctor.PubDetailActivity;
import com.bellavan.medic.familycare.config.NetConfig;
import com.bellavan.medic.familycare.event.JumpJCFragEvent;
import com.bellavan.medic.familycare.event.UpdateHeadEvent;
import com.bellavan.medic.familycare.fragment.doctor.CheckFrag;
import com.bellavan.medic.familycare.fragment.doctor.MeFrag;
import com.bellavan.medic.familycare.fragment.doctor.MsgFrag;
import com.bellavan.medic.familycare.fragment.doctor.SyFrag;
import com.bellavan.medic.familycare.fragment.patient.CheckFragPatient;
import com.bellavan.medic.familycare.utils.MyUtils;
import com.bellavan.medic.familycare.utils.RxBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** The patient's home, his monthly histories and what he enters into them, his relatives, his record, his online consultation; the home tabs made again; the doctor's list and dashboard. */
@RunWith(RobolectricTestRunner.class)
public class PatientHistoryTest {
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    /**
     * The tile order of the home grids; indexOf gives the adapter position to tap, and the
     * fourteen entries match the counts checked in tabViewsMadeAgain.
     */
    private static final List<String> TILES = Arrays.asList("血糖检测", "血压检测", "血氧饱和度", "心电检测",
            "用药检测", "饮食检测", "尿常规检测", "体温检测", "尿酸检测", "总胆固醇检测", "体重检测", "运动检测", "健康档案", "在线问诊");

    /**
     * Set by entry or from next, and read by shown; null until one of them runs.
     */
    private Activity history;

    // Two blood pressures entered from this month's history are listed there; the month before is empty.
    @Test
    public void bloodPressuresEnteredAreListedInTheirMonth() throws Exception {
        Activity add = entry("血压检测");
        fill(add, R.id.tv_szy, "80", R.id.tv_ml, "70");
        add.findViewById(R.id.btn_save_data).performClick();
        // Diastolic and pulse are filled but systolic is not, so nothing is sent; the row count
        // below confirms it.
        assertEquals("收缩压不能为空", ShadowToast.getTextOfLatestToast());
        fill(add, R.id.tv_ssy, "120");
        // The value is listed with one decimal, so 120 shows as "120.0".
        save(add, "120.0");
        fill(add, R.id.tv_ssy, "135", R.id.tv_szy, "85", R.id.tv_ml, "75");
        save(add, "135.0");
        String shown = shown();
        assertTrue(shown, shown.contains("120.0") && shown.contains("80.0") && shown.contains("70.0") && shown.contains("血压异常"));
        // Exactly two rows: the first save, refused for the empty field, stored nothing.
        assertEquals(2, ws.stub.store.table("blood_pressure").size());
        // Goes back one month; that month has no rows.
        history.findViewById(R.id.iv_left).performClick();
        awaitShown("暂无数据");
        assertFalse(shown().contains("120.0"));
    }

    // A blood sugar goes under the time slot chosen.
    @Test
    public void bloodSugarEntered() throws Exception {
        Activity add = entry("血糖检测");
        // Position 3 of the time list is the slot shown as "午餐后".
        tap((RecyclerView) add.findViewById(R.id.rv_time), 3);
        fill(add, R.id.tv_data, "5.6");
        save(add, "午餐后:5.6");
        assertTrue(shown().contains("（血糖正常）"));
    }

    @Test
    public void spo2Entered() throws Exception {
        Activity add = entry("血氧饱和度");
        fill(add, R.id.tv_ssy, "97", R.id.tv_ml, "70");
        save(add, "97.0");
        assertTrue(shown().contains("血氧饱和度正常"));
    }

    // A temperature is listed with the symptom chosen.
    @Test
    public void temperatureEntered() throws Exception {
        Activity add = entry("体温检测");
        // Position 0 of the symptom list is the one shown as "头晕"; no time slot is tapped, yet the
        // row shows "早餐前".
        tap((RecyclerView) add.findViewById(R.id.rv_stbs), 0);
        fill(add, R.id.tv_data, "36.5");
        save(add, "36.5");
        String shown = shown();
        assertTrue(shown, shown.contains("早餐前") && shown.contains("头晕"));
    }

    @Test
    public void uricAcidEntered() throws Exception {
        Activity add = entry("尿酸检测");
        fill(add, R.id.tv_ssy, "0.5");
        save(add, "0.5mmol/L");
        assertTrue(shown().contains("尿酸异常"));
    }

    @Test
    public void cholesterolEntered() throws Exception {
        Activity add = entry("总胆固醇检测");
        fill(add, R.id.tv_ssy, "6.1");
        save(add, "总胆固醇:6.1mmol/L");
        assertTrue(shown().contains("(偏高)"));
    }

    @Test
    public void weightEntered() throws Exception {
        Activity add = entry("体重检测");
        // Position 6 of the time list is the slot shown as "睡觉前".
        tap((RecyclerView) add.findViewById(R.id.rv_time), 6);
        fill(add, R.id.tv_data, "65.5");
        save(add, "睡觉前:65.5kg");
    }

    // A patient's history opened from the doctor's dashboard shows his values and no add button.
    @Test
    public void doctorSeesAPatientsHistory() throws Exception {
        // Stored directly and dated now, so the row falls in the month the history opens on.
        store("temperature", "UserName", "patient02", "checkdate", today(), "type", "午餐前", "checkvalue", "37.2",
                "feel", "乏力");
        ws.signIn("doctor01");
        MainActivity main = start(MainActivity.class, null);
        RecyclerView patients = (RecyclerView) view(main, SyFrag.class, R.id.rv);
        WebServiceRule.await(() -> text(patients).contains("王芳"));
        // Clicks every row holding the name, not just the first, and then goes on.
        for (int i = 0; i < patients.getChildCount(); i++) {
            if (text(patients.getChildAt(i)).contains("王芳")) {
                patients.getChildAt(i).findViewById(R.id.rl).performClick();
            }
        }
        // The dashboard tile is tapped by its position in TILES, and the history it starts is
        // taken next.
        tap((RecyclerView) view(main, CheckFrag.class, R.id.rv), TILES.indexOf("体温检测"));
        history = next(main);
        awaitShown("37.2");
        assertTrue(shown().contains("乏力"));
        // A doctor's view of the history has the add button hidden.
        assertEquals(View.GONE, history.findViewById(R.id.iv_add).getVisibility());
    }

    // The patient's relatives, and one relative's history.
    @Test
    public void relativesAndARelativesHistory() throws Exception {
        store("uric_acid", "UserName", "patient02", "checkdate", today(), "data", "0.3", "isabnormal", "0");
        ws.signIn("patient01");
        MainPatientActivity main = start(MainPatientActivity.class, null);
        view(main, MeFrag.class, R.id.ll_my_relation).performClick();
        Activity relations = next(main);
        RecyclerView rv = relations.findViewById(R.id.rv);
        WebServiceRule.await(() -> text(rv).contains("王芳"));
        // The relation row shows the relative's file number and title, joined by the bars text()
        // adds.
        assertTrue(text(rv).contains("patient02|称呼：妻子"));
        tap(rv, 0);
        Activity relative = next(relations);
        assertEquals("王芳", ((TextView) relative.findViewById(R.id.tv_name)).getText().toString());
        tap((RecyclerView) relative.findViewById(R.id.rv), TILES.indexOf("尿酸检测"));
        history = next(relative);
        awaitShown("0.3mmol/L");
    }

    // 在线问诊: the patient picks his doctor from his list and writes to him; the doctor's 消息 list shows
    // the patient, and his chat with him shows the text.
    @Test
    public void onlineConsultationReachesHisDoctor() throws Exception {
        ws.signIn("patient01");
        MainPatientActivity main = start(MainPatientActivity.class, null);
        // The consultation tile is the last of the fourteen.
        tap((RecyclerView) view(main, CheckFragPatient.class, R.id.rv), TILES.indexOf("在线问诊"));
        Activity doctors = next(main);
        WebServiceRule.await(() -> text(doctors.findViewById(R.id.rv)).contains("张医生|主治医师|社区卫生服务中心"));
        tap((RecyclerView) doctors.findViewById(R.id.rv), 0);
        Activity chat = next(doctors);
        assertEquals("张医生", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        fill(chat, R.id.et, "医生您好，我今天血压偏高");
        chat.findViewById(R.id.tv_send).performClick();
        WebServiceRule.await(() -> text(chat.findViewById(R.id.rv)).contains("医生您好，我今天血压偏高"));

        ws.signIn("doctor01");
        // A bare host activity with the message tab added alone, so the doctor's list loads
        // without the main screen.
        AppCompatActivity doctor = start(AppCompatActivity.class, null);
        doctor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgFrag()).commitNow();
        // The row must hold the patient's name, then any field, then the sent text, in that order.
        WebServiceRule.await(() -> text(doctor.findViewById(R.id.rv)).matches(".*李明\\|.*\\|医生您好，我今天血压偏高\\|.*"));
        tap((RecyclerView) doctor.findViewById(R.id.rv), 0);
        Activity doctorChat = next(doctor);
        WebServiceRule.await(() -> text(doctorChat.findViewById(R.id.rv)).contains("医生您好，我今天血压偏高"));
    }

    // The doctor's list and dashboard: a tapped patient's ECG tile passes his age, not the first
    // patient's, and not the first patient's sex; the keyboard's search action narrows the list; a
    // removal that never reaches the server says it failed.
    @Test
    public void doctorsListEcgSearchAndFailedRemoval() throws Exception {
        ws.signIn("doctor01");
        AppCompatActivity host = start(AppCompatActivity.class, null);
        View sy = add(host, new SyFrag()).getView();
        View check = add(host, new CheckFrag()).getView();
        RecyclerView patients = sy.findViewById(R.id.rv);
        // Waits for both tabs: the dashboard shows the first patient's name alone, and the list
        // has the second patient.
        WebServiceRule.await(() -> text(check.findViewById(R.id.tv_name)).equals("李明|") && text(patients).contains("王芳"));
        row(patients, "王芳").findViewById(R.id.rl).performClick();
        tap((RecyclerView) check.findViewById(R.id.rv), TILES.indexOf("心电检测"));
        Intent ecg = shadowOf(host).getNextStartedActivity();
        // The age is worked out from the birth date by the app's own helper, so the expected
        // string follows the current date.
        assertEquals(String.valueOf(MyUtils.getAge("1952-09-15")), ecg.getStringExtra("age"));
        assertNull(ecg.getStringExtra("sex"));

        EditText search = sy.findViewById(R.id.et_search);
        search.setText("王");
        // Only the keyboard's search action is sent; the test depends on the narrowing that
        // follows it.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebServiceRule.await(() -> !text(patients).contains("李明"));
        assertTrue(text(patients).contains("王芳"));

        // With the stub stopped, the removal request cannot reach the server.
        ws.stub.stop();
        row(patients, "王芳").findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_button).performClick();
        // The confirm dialog's own text turns into the failure message.
        WebServiceRule.await(() -> text(confirm.findViewById(R.id.content_text)).equals("该患者移除失败|"));
    }

    // Tabs whose view is made again (as a pager or the back stack makes it): the grids hold their
    // fourteen tiles, the lists what the server holds now, once each; a bus event reaches each tab once.
    @Test
    public void tabViewsMadeAgain() throws Exception {
        // Synchronized because the stub may call the handler off the test thread.
        List<String> heads = Collections.synchronizedList(new ArrayList<>());
        // Every head-image request is recorded by username and answered with an empty string.
        ws.stub.method("GetHeadImgByUsername", p -> {
            heads.add(p.get("username"));
            return "";
        });
        // The second doctor_patient row is taken out and kept, so the first load lists one patient
        // fewer (count 2 with the header) and the reload lists 3.
        Map<String, String> wang = ws.stub.store.table("doctor_patient").remove(1);
        // One message now, so the message list first counts 1.
        store("messages", "fromuid", "u1002", "touid", "u1001", "time", today(), "messagetype", "0", "text", "你好");
        ws.signIn("doctor01");
        AppCompatActivity host = start(AppCompatActivity.class, null);
        List<Fragment> tabs = Arrays.asList(new SyFrag(), new CheckFrag(), new CheckFragPatient(), new MsgFrag(), new MeFrag());
        for (Fragment tab : tabs) {
            add(host, tab);
        }
        WebServiceRule.await(() -> count(tabs.get(0)) == 2 && count(tabs.get(3)) == 1);
        for (Fragment tab : tabs) {
            // Detaching destroys each tab's view and attaching makes it again, as a pager or the
            // back stack does.
            host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        }
        ws.stub.store.table("doctor_patient").add(wang);
        store("messages", "fromuid", "u1003", "touid", "u1001", "time", today(), "messagetype", "0", "text", "谢谢");
        for (Fragment tab : tabs) {
            host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        }
        // Exactly 14, not 28: a remade grid must not add its tiles again.
        assertEquals(14, count(tabs.get(1)));
        assertEquals(14, count(tabs.get(2)));
        // Waits for at least the new counts, then lets late replies land, so duplicate loads would
        // show up in the exact checks.
        WebServiceRule.await(() -> count(tabs.get(0)) >= 3 && count(tabs.get(3)) >= 2);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(3, count(tabs.get(0)));
        assertEquals(2, count(tabs.get(3)));

        Thread.sleep(300);
        // Requests from the loads above are dropped, so only those caused by the two events are
        // counted.
        heads.clear();
        RxBus.getInstance().post(new UpdateHeadEvent());
        RxBus.getInstance().post(new JumpJCFragEvent("王芳", "1952-09-15", "patient09", "u1003"));
        WebServiceRule.await(() -> heads.contains("doctor01") && heads.contains("patient09"));
        Thread.sleep(300);
        // Me asks for the doctor's head once, the two dashboards for the patient's
        assertEquals(1, Collections.frequency(heads, "doctor01"));
        // Two requests for the patient, one from each dashboard tab; a tab reached twice by one
        // event would make it more.
        assertEquals(2, Collections.frequency(heads, "patient09"));
    }

    // The health record opens the person's page, written from his stored record.
    @Test
    public void healthRecordShowsThePersonsPage() throws Exception {
        ws.signIn("patient01");
        MainPatientActivity main = start(MainPatientActivity.class, null);
        tap((RecyclerView) view(main, CheckFragPatient.class, R.id.rv), TILES.indexOf("健康档案"));
        Activity record = next(main);
        record.findViewById(R.id.ll_health_record).performClick();
        Activity page = next(record);
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The page address is the configured base followed by the patient's file number.
        assertEquals(NetConfig.Health_reconrd + "patient01", url);
        // The \A delimiter makes the whole stream a single token, so next() returns the full page.
        String html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        // The page must carry the stored record's name, condition and identity number.
        assertTrue(html, html.contains("李明") && html.contains("高血压") && html.contains("110101195006010011"));
    }

    /**
     * This month's history as the home tiles open it (title, the patient's file number as id, his
     * name): the texts its list shows once loaded. The screen is closed again.
     */
    public static String history(String title, String id, String name) throws Exception {
        // Built directly with the same extras the home tiles pass: title, id and name.
        ActivityController<PubDetailActivity> c = Robolectric.buildActivity(PubDetailActivity.class,
                new Intent().putExtra("title", title).putExtra("id", id).putExtra("name", name)).setup();
        try {
            // The progress bar hides once the month's data has been handled, and the list is read
            // only after that.
            WebServiceRule.await(() -> c.get().findViewById(R.id.progress_bar).getVisibility() == View.GONE);
            return text(c.get().findViewById(R.id.rv));
        } finally {
            // In finally, so the screen is closed even when the wait times out.
            c.pause().stop().destroy();
        }
    }

    private static <T extends Fragment> T add(AppCompatActivity host, T tab) {
        // commitNow, so the tab's view exists when the caller reads it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** The rows of the tab's list (with a header, if it has one). */
    private static int count(Fragment tab) {
        // Needs an attached tab; a detached tab has no view.
        return ((RecyclerView) tab.getView().findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView rv, String shown) {
        // Laid out first so the rows exist as children.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i)).contains(shown)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError(shown + " not listed");
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        return ws.start(screen, intent);
    }

    private void store(String table, String... fieldsAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        // Arguments come in field/value pairs; an odd count throws on the last index.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        ws.stub.store.insert(table, row);
    }

    private static String today() {
        // Local time in the stub's date format, so rows land in the current month.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Signs patient01 in, opens the tile of his home and the history's add button; returns the entry screen. */
    private Activity entry(String title) throws Exception {
        ws.signIn("patient01");
        MainPatientActivity main = start(MainPatientActivity.class, null);
        // Opens the tile, makes its history the current one, and waits until the empty month has
        // loaded before tapping add.
        tap((RecyclerView) view(main, CheckFragPatient.class, R.id.rv), TILES.indexOf(title));
        history = next(main);
        awaitShown("暂无数据");
        history.findViewById(R.id.iv_add).performClick();
        return next(history);
    }

    private void save(Activity add, String shown) throws Exception {
        add.findViewById(R.id.btn_save_data).performClick();
        awaitShown(shown);
    }

    private void awaitShown(String text) throws Exception {
        // Re-reads the list on each poll, since the history reloads after a save.
        WebServiceRule.await(() -> shown().contains(text));
    }

    private String shown() {
        return text(history.findViewById(R.id.rv));
    }

    private static void fill(Activity a, Object... idsAndTexts) {
        // Arguments alternate between an Integer view id and the String to set.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    private static View view(FragmentActivity a, Class<? extends Fragment> fragment, int id) {
        // The first fragment of that class is taken; its view must already exist.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(fragment + " not shown");
    }

    private Activity next(Activity from) throws Exception {
        // Takes the intent the screen last started and starts that class with it through the rule,
        // as the platform would.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Lays the list out as on a phone screen and taps the row at the position. */
    private static void tap(RecyclerView rv, int position) {
        // Scrolling before layout puts the target row on screen; otherwise
        // findViewHolderForAdapterPosition returns null and the click throws.
        rv.scrollToPosition(position);
        layout(rv);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void layout(View v) {
        // A fixed 1080 by 1920 pixel layout, so the same rows are created on every run.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The texts the view shows, once laid out. */
    private static String text(View v) {
        if (v instanceof RecyclerView) {
            layout(v);
        }
        // A text view ends the recursion, adding its text and a bar, which is why expected strings
        // such as "该患者移除失败|" end with a bar.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            // Children are visited depth first, in order, so the texts of each row come out in the
            // order they appear on screen.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
