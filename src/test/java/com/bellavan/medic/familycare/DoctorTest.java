/*
 * Drives the doctor's screens under Robolectric against the rule's web-service stub: sign-in, the
 * patient list with its search, paging and removal, adding and creating patients, the dashboard,
 * the knowledge and Me tabs, and logout. Tests sign in on the rule (or through LoginActivity) and
 * open screens with start(), which records every controller so that @After can destroy them; a
 * screen left alive would keep taking later tests' RxBus events. Lists are read through names()
 * and row(), which lay the RecyclerView out at a fixed size and match rows by their tv_title text.
 * Popups and date pickers are reached through the last window and the latest dialog. A file lock
 * is held over each test because MainActivity opens a serial device shared with other runs.
 */
package com.bellavan.medic.familycare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bellavan.medic.familycare.activity.doctor.AddDrugActivity;
import com.bellavan.medic.familycare.activity.doctor.AddFoodActivity;
import com.bellavan.medic.familycare.activity.doctor.AddPatientActivity;
import com.bellavan.medic.familycare.activity.doctor.LoginActivity;
import com.bellavan.medic.familycare.activity.doctor.MainActivity;
import com.bellavan.medic.familycare.activity.doctor.PubDetailActivity;
import com.bellavan.medic.familycare.activity.doctor.PubListActivity;
import com.bellavan.medic.familycare.activity.doctor.SearchActivity;
import com.bellavan.medic.familycare.config.NetConfig;
import com.bellavan.medic.familycare.event.AddFoodEvent;
import com.bellavan.medic.familycare.event.DrugEvent;
import com.bellavan.medic.familycare.event.MeFragUpdateEvent;
import com.bellavan.medic.familycare.event.UpdateHeadEvent;
import com.bellavan.medic.familycare.fragment.doctor.CheckFrag;
import com.bellavan.medic.familycare.fragment.doctor.MeFrag;
import com.bellavan.medic.familycare.fragment.doctor.SyFrag;
import com.bellavan.medic.familycare.fragment.doctor.WebViewFrag;
import com.bellavan.medic.familycare.model.AddDrugListModel;
import com.bellavan.medic.familycare.model.FoodTypeModel;
import com.bellavan.medic.familycare.utils.RxBus;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The doctor's home (my patients, patient accounts, dashboard, logout) through the screens. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {
    @Rule
    public WebServiceRule ws = new WebServiceRule();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private FileChannel unitLock;

    // MainActivity opens the unit's serial port, /dev/ttyMT1, where the device tests of any checkout
    // on this machine link their pseudo-terminal: their lock keeps them away meanwhile.
    @Before
    public void lockUnit() throws Exception {
        // The lock file sits in the system temp directory, so every run on this machine contends
        // for the same file.
        unitLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "ttyMT1.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE);
        // lock() blocks until no other process holds the lock, which makes runs that reach the
        // port take turns.
        unitLock.lock();
    }

    @After
    public void destroy() throws Exception {
        // The bus outlives a test: no screen of this one may take the next one's events.
        for (ActivityController<?> c : controllers) {
            // Screens are destroyed in the order they were started.
            c.pause().stop().destroy();
        }
        // Closing the channel releases the lock.
        unitLock.close();
    }

    @Test
    public void doctorSignsInAndSeesHisPatientsNarrowedByKeyword() throws Exception {
        LoginActivity login = start(LoginActivity.class, null).get();
        fill(login, R.id.et_username, "doctor01", R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login starts the next screen asynchronously. The test waits until some activity has been
        // started, then builds MainActivity from that intent.
        WebServiceRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = start(MainActivity.class, shadowOf(login).getNextStartedActivity()).get();

        RecyclerView rv = fragment(main, SyFrag.class).getView().findViewById(R.id.rv);
        // doctor01 has two linked patients in the stub's store.
        WebServiceRule.await(() -> names(rv).size() == 2);
        assertEquals(Arrays.asList("李明", "王芳"), names(rv));
        // The row detail begins with the sex label, then the age label.
        assertTrue(text(row(rv, "王芳"), R.id.tv_sex_age).startsWith("性别：女  年龄："));

        View sy = fragment(main, SyFrag.class).getView();
        ((EditText) sy.findViewById(R.id.et_search)).setText("王");
        // The search narrows the same list by keyword.
        sy.findViewById(R.id.iv_search).performClick();
        WebServiceRule.await(() -> names(rv).equals(Arrays.asList("王芳")));
    }

    @Test
    public void doctorRemovesAPatientAfterTheConfirm() throws Exception {
        MainActivity main = startMain();
        RecyclerView rv = fragment(main, SyFrag.class).getView().findViewById(R.id.rv);
        WebServiceRule.await(() -> names(rv).size() == 2);

        // The delete button first asks for confirmation, and the list changes only after the
        // confirm button is pressed.
        row(rv, "李明").findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否将该患者从我的患者里移除", text(confirm.getWindow().getDecorView(), R.id.content_text));
        confirm.findViewById(R.id.confirm_button).performClick();

        WebServiceRule.await(() -> names(rv).equals(Arrays.asList("王芳")));
        // The same dialog then reports that the patient was removed.
        assertEquals("已将该患者从我的患者里移除", text(confirm.getWindow().getDecorView(), R.id.content_text));
        // Exactly one link for doctor01 remains, and it points to patient02.
        assertEquals(1, ws.stub.store.where("doctor_patient", "doc_username", "doctor01").size());
        assertEquals("patient02", ws.stub.store.find("doctor_patient", "doc_username", "doctor01").get("patient_username"));
    }

    @Test
    public void doctorFindsARegisteredUserAndAddsHimOnce() throws Exception {
        // A registered patient who is not yet linked to doctor01.
        ws.stub.store.insert("users", user("zhaoliu1", "赵六"));
        ws.signIn("doctor01");
        SearchActivity search = start(SearchActivity.class, null).get();
        fill(search, R.id.et_search, "赵");
        search.findViewById(R.id.tv_search).performClick();
        RecyclerView rv = search.findViewById(R.id.rv);
        WebServiceRule.await(() -> names(rv).equals(Arrays.asList("赵六")));

        // In the search results the row's btn_delete button adds the patient.
        row(rv, "赵六").findViewById(R.id.btn_delete).performClick();
        WebServiceRule.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // 2 existing links + 1 = 3.
        assertEquals(3, ws.stub.store.where("doctor_patient", "doc_username", "doctor01").size());

        WebServiceRule.await(() -> names(rv).equals(Arrays.asList("赵六")));
        // A second add is refused by the server, and the link count stays at 3.
        row(rv, "赵六").findViewById(R.id.btn_delete).performClick();
        WebServiceRule.await(() -> "该患者已经是您的患者".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, ws.stub.store.where("doctor_patient", "doc_username", "doctor01").size());
    }

    @Test
    public void doctorCreatesAPatientWhoCanSignIn() throws Exception {
        ws.signIn("doctor01");
        AddPatientActivity add = start(AddPatientActivity.class, null).get();
        // In this form tv_hz_num holds the user name, et_name the ID number, et_bed_num the phone
        // and tv_mz the password. tv_yyks, which holds the name, is left empty here.
        fill(add, R.id.tv_hz_num, "zhaoliu1", R.id.et_name, "110101196001020033",
                R.id.et_bed_num, "13800000000", R.id.tv_mz, "abcdef");
        add.findViewById(R.id.btn_save).performClick();
        // With the name missing, the save stops at its toast and sends nothing.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertNothingSent(add);

        fill(add, R.id.tv_yyks, "赵六");
        add.findViewById(R.id.tv_sex).performClick();
        // The sex field opens a popup list with three choices. The second one, "女", is stored as
        // sex "1".
        RecyclerView choices = popup(R.id.rv_pop);
        WebServiceRule.await(() -> choices.getChildCount() == 3);
        choices.getChildAt(1).performClick();
        assertEquals("女", text(add.findViewById(android.R.id.content), R.id.tv_sex));
        // The birthday comes from the date picker as year, month and day.
        pickDate(add, R.id.tv_age, 1960, 1, 2);
        assertEquals("1960-01-02", text(add.findViewById(android.R.id.content), R.id.tv_age));
        add.findViewById(R.id.btn_save).performClick();
        // A successful save finishes the form.
        WebServiceRule.await(add::isFinishing);
        assertEquals("新建用户成功", ShadowToast.getTextOfLatestToast());

        Map<String, String> u = ws.stub.store.find("users", "username", "zhaoliu1");
        // The stored password is not the typed text, yet the sign-in below succeeds with the typed
        // text.
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", u.get("password"));
        assertEquals("1", u.get("sex"));
        assertEquals("1960-01-02", u.get("birthday"));
        assertEquals("110101196001020033", u.get("idcardno"));
        // The new patient is also linked to doctor01: 2 + 1.
        assertEquals(3, ws.stub.store.where("doctor_patient", "doc_username", "doctor01").size());

        LoginActivity login = start(LoginActivity.class, null).get();
        fill(login, R.id.et_username, "zhaoliu1", R.id.et_pwd, "abcdef");
        login.findViewById(R.id.btn_login).performClick();
        WebServiceRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // A patient account signs in to the patient's main screen.
        assertEquals("com.bellavan.medic.familycare.activity.patient.MainPatientActivity",
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingAPatientOpensHisDashboard() throws Exception {
        MainActivity main = startMain();
        RecyclerView rv = fragment(main, SyFrag.class).getView().findViewById(R.id.rv);
        WebServiceRule.await(() -> names(rv).size() == 2);

        // Tapping the row's rl area switches the pager to the dashboard, index 1, showing that
        // patient.
        row(rv, "王芳").findViewById(R.id.rl).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        View check = fragment(main, CheckFrag.class).getView();
        assertEquals("王芳", text(check, R.id.tv_name));
        assertEquals("1952-09-15", text(check, R.id.tv_date));
        RecyclerView tiles = check.findViewById(R.id.rv);
        // The dashboard shows 14 tiles, each with a tv_title.
        assertEquals(14, names(tiles).size());

        // The first tile opens the history screen with the patient's id, name and the tile's
        // title.
        tiles.getChildAt(0).performClick();
        Intent history = shadowOf(main).getNextStartedActivity();
        assertEquals(PubDetailActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("patient02", history.getStringExtra("id"));
        assertEquals("王芳", history.getStringExtra("name"));
        assertEquals("血糖检测", history.getStringExtra("title"));
    }

    @Test
    public void knowledgeTabShowsItsPageAndLogoutReturnsToSignIn() throws Exception {
        MainActivity main = startMain();
        // tab_video shows page 3, a WebView that loads the knowledge URL from NetConfig.
        main.findViewById(R.id.tab_video).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        WebView web = (WebView) fragment(main, WebViewFrag.class).getView();
        assertEquals(NetConfig.Knowladge_url, shadowOf(web).getLastLoadedUrl());

        // tab_zq shows page 4, the Me page, which fills in the profile asynchronously.
        main.findViewById(R.id.tab_zq).performClick();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        View me = fragment(main, MeFrag.class).getView();
        WebServiceRule.await(() -> "男".equals(text(me, R.id.tv_sex)));
        assertEquals("张医生", text(me, R.id.tv_name));
        assertEquals("1975-03-12", text(me, R.id.tv_birth));

        // Exit starts LoginActivity and finishes main. It clears the "user" preferences but keeps
        // the last user name in "user_save".
        me.findViewById(R.id.iv_exit).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(prefs("user").getAll().isEmpty());
        assertEquals("doctor01", prefs("user_save").getString("user_name", null));

        // Closed, the Me page takes no more profile events (the next user's edits post them).
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        // The last controller is the MainActivity that startMain built, and it is taken off the
        // list so @After will not destroy it again. If a still-subscribed page throws while
        // handling these events, the test fails here.
        RxBus.getInstance().post(new UpdateHeadEvent());
        RxBus.getInstance().post(new MeFragUpdateEvent());
    }

    // The form's checks, in the order the code makes them, each stopping the save; then the
    // server's refusals of a taken user name and of an ID number already registered.
    @Test
    public void addPatientChecksTheFormInOrderAndShowsTheServersRefusals() throws Exception {
        ws.signIn("doctor01");
        AddPatientActivity add = start(AddPatientActivity.class, null).get();
        View form = add.findViewById(android.R.id.content);
        // Each step fills the field the previous toast asked for and expects the next toast, so
        // the table also fixes the order of the checks. The first step shows that a six-character
        // user name is still too short, and the last step tests a five-character password.
        Object[][] steps = {
                {R.id.tv_hz_num, "abcdef", "用户名长度必须大于6位"},
                {R.id.tv_hz_num, "zhaoliu1", "请输入姓名"},
                {R.id.tv_yyks, "赵六", "请输入身份证号"},
                {R.id.et_name, "110101196001020033", "请输入出生日期"},
                {R.id.tv_age, "1960-01-02", "请输入性别"},
                {R.id.tv_sex, "男", "请输入电话号码"},
                {R.id.et_bed_num, "13800000000", "请输入密码"},
                {R.id.tv_mz, "abcde", "密码长度大于6位"},
        };
        for (Object[] step : steps) {
            ((TextView) form.findViewById((Integer) step[0])).setText((String) step[1]);
            add.findViewById(R.id.btn_save).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            // A refused save shows no loading dialog.
            assertNothingSent(add);
        }

        // patient01 is already taken in the store.
        fill(add, R.id.tv_hz_num, "patient01", R.id.tv_mz, "abcdef");
        add.findViewById(R.id.btn_save).performClick();
        WebServiceRule.await(() -> "用户名已经被使用".equals(ShadowToast.getTextOfLatestToast()));
        // Another ID number, one the store already holds for an existing user.
        fill(add, R.id.tv_hz_num, "zhaoliu1", R.id.et_name, "110101195006010011");
        add.findViewById(R.id.btn_save).performClick();
        WebServiceRule.await(() -> "信息已经注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // Neither refusal created the user.
        assertNull(ws.stub.store.find("users", "username", "zhaoliu1"));
    }

    // Opened from the ID-card reader, the form holds the card's fields (the birthday as the reader
    // gives it, yyyy-MM-dd) and the ID number's last six characters as the password.
    @Test
    public void addPatientFormTakesTheIdCardsFields() {
        ws.signIn("doctor01");
        // The card reader's extras are name, IDno, sex and birth.
        Intent card = new Intent(RuntimeEnvironment.getApplication(), AddPatientActivity.class).putExtra("name", "赵六")
                .putExtra("IDno", "110101198001020033").putExtra("sex", "男").putExtra("birth", "1980-01-02");
        View form = start(AddPatientActivity.class, card).get().findViewById(android.R.id.content);
        assertEquals("110101198001020033", text(form, R.id.tv_hz_num));
        assertEquals("赵六", text(form, R.id.tv_yyks));
        assertEquals("男", text(form, R.id.tv_sex));
        assertEquals("1980-01-02", text(form, R.id.tv_age));
        // The last six characters of 110101198001020033 are 020033.
        assertEquals("020033", text(form, R.id.tv_mz));
    }

    // Ten rows a page: the end of the list asks for the next page, a short page ends the loading
    // (the footer goes).
    @Test
    public void patientListLoadsTheNextPageAtTheEnd() throws Exception {
        // i runs from 10 to 20, linking eleven more patients to doctor01: 13 in all with the two
        // seeded ones.
        for (int i = 10; i < 21; i++) {
            ws.stub.store.insert("users", user("patient" + i, "患者" + i));
            Map<String, String> link = new LinkedHashMap<>();
            link.put("doc_username", "doctor01");
            link.put("patient_username", "patient" + i);
            ws.stub.store.insert("doctor_patient", link);
        }
        MainActivity main = startMain();
        RecyclerView rv = fragment(main, SyFrag.class).getView().findViewById(R.id.rv);
        // 13 rows are a page of 10 plus a short page of 3, and a page under ten rows ends the
        // loading.
        WebServiceRule.await(() -> names(rv).size() == 13);
        assertEquals("李明", names(rv).get(0));
        assertEquals("患者20", names(rv).get(12));
        ShadowLooper.idleMainLooper();
        // The ID-card header and the 13 rows; no loading footer.
        assertEquals(14, rv.getAdapter().getItemCount());
    }

    // The soft keyboard's search key (an editor action with no key event) searches.
    @Test
    public void searchKeyOfTheSoftKeyboardSearches() throws Exception {
        ws.stub.store.insert("users", user("zhaoliu1", "赵六"));
        ws.signIn("doctor01");
        SearchActivity search = start(SearchActivity.class, null).get();
        EditText et = search.findViewById(R.id.et_search);
        RecyclerView rv = search.findViewById(R.id.rv);
        et.setText("赵");
        // onEditorAction sends IME_ACTION_SEARCH with no KeyEvent, the case the editor listener
        // must handle.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        WebServiceRule.await(() -> names(rv).equals(Arrays.asList("赵六")));
    }

    // The date pickers end with this year: a patient born this year, this year's months of a history.
    @Test
    public void datePickersReachThisYear() {
        // Taking the current year keeps the test valid in any year.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ws.signIn("doctor01");
        AddPatientActivity add = start(AddPatientActivity.class, null).get();
        // The wheels are year, month and day.
        pickDate(add, R.id.tv_age, year, 1, 2);
        assertEquals(year + "-01-02", text(add.getWindow().getDecorView(), R.id.tv_age));
        PubDetailActivity history = start(PubDetailActivity.class, new Intent().putExtra("id", "patient02")
                .putExtra("name", "王芳").putExtra("title", "血糖检测")).get();
        // The history's picker sets only year and month, and its text reads yyyy-MM.
        pickDate(history, R.id.tv_date, year, 1);
        assertEquals(year + "-01", text(history.getWindow().getDecorView(), R.id.tv_date));
    }

    // With the server out of reach the drug look-up and every history stop their spinner.
    @Test
    public void listsStopTheirSpinnerWithoutServer() throws Exception {
        ws.signIn("doctor01");
        // The stub is stopped before any screen opens, so every first load fails.
        ws.stub.stop();
        List<Activity> lists = new ArrayList<>();
        lists.add(start(PubListActivity.class, new Intent().putExtra("id", "patient01")).get());
        // One history screen is opened per title.
        for (String title : new String[]{"血压检测", "血糖检测", "血氧饱和度", "心电检测", "用药检测", "饮食检测",
                "尿常规检测", "体温检测", "尿酸检测", "总胆固醇检测", "体重检测", "运动检测"}) {
            lists.add(start(PubDetailActivity.class, new Intent().putExtra("id", "patient01")
                    .putExtra("name", "李明").putExtra("title", title)).get());
        }
        for (Activity a : lists) {
            // Each screen must hide its progress bar once its load has failed.
            WebServiceRule.await(() -> a.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        }
    }

    // The food form works out the calories of any amount typed; closed, the food and drug forms take
    // no more picks.
    @Test
    public void foodAmountOfAnyLengthAndNoPicksOnceClosed() {
        Intent patient = new Intent().putExtra("id", "patient01").putExtra("name", "李明");
        ActivityController<AddFoodActivity> food = start(AddFoodActivity.class, patient);
        ActivityController<AddDrugActivity> drug = start(AddDrugActivity.class, patient);
        // Posting an AddFoodEvent fills the open food form with the catalogue row.
        RxBus.getInstance().post(new AddFoodEvent(catalogueRow("苹果")));
        ((TextView) food.get().findViewById(R.id.et_num)).setText("3000000000");
        // Calories are amount × cal / 100: 3000000000 × 52 / 100 = 1.56e9, compared to within 1.
        assertEquals(1.56e9, Double.parseDouble(text(food.get().getWindow().getDecorView(), R.id.et_hot)), 1);

        for (ActivityController<?> c : Arrays.asList(food, drug)) {
            // The controllers are removed from the list before being destroyed, so @After does not
            // destroy them twice.
            controllers.remove(c);
            c.pause().stop().destroy();
        }
        RxBus.getInstance().post(new AddFoodEvent(catalogueRow("香蕉")));
        AddDrugListModel aspirin = new AddDrugListModel();
        aspirin.setDrugName("阿司匹林肠溶片");
        RxBus.getInstance().post(new DrugEvent(aspirin));
        // After closing, the later picks are ignored: the food field still shows the first pick,
        // and the drug field stays empty.
        assertEquals("苹果", text(food.get().getWindow().getDecorView(), R.id.et_food));
        assertEquals("", text(drug.get().getWindow().getDecorView(), R.id.et_yp));
    }

    private static FoodTypeModel.RowsBean catalogueRow(String name) {
        // The row is built from JSON with Gson, setting foodname, cal (always 52) and foodtype.
        return new Gson().fromJson("{\"foodname\": \"" + name + "\", \"cal\": \"52\", \"foodtype\": \"水果\"}",
                FoodTypeModel.RowsBean.class);
    }

    private MainActivity startMain() {
        ws.signIn("doctor01");
        return start(MainActivity.class, null).get();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the controller is
        // recorded for @After.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c;
    }

    private static <T extends Fragment> T fragment(AppCompatActivity a, Class<T> type) {
        // Returns the first attached fragment of that type, and fails the test if there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The names the list shows, top to bottom (its rows laid out first). */
    private static List<String> names(RecyclerView rv) {
        // The list is measured and laid out at 480 × 4000 px so its rows are bound as children
        // before they are read. Rows without a tv_title, such as a header, are skipped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    private static View row(RecyclerView rv, String name) {
        // Only the currently laid-out children are searched, so call this after names() has laid
        // the list out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && name.equals(title.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, Object... idsAndTexts) {
        // The arguments alternate between a view id and its text.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** The view of that id in the window shown last (a popup). */
    private static <T extends View> T popup(int id) {
        // The newest window's view is the last one in WindowManagerGlobal's list.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1).findViewById(id);
    }

    /** The date picker the view opens: its wheels set to the values (year, month, day), then OK. */
    private static void pickDate(Activity a, int id, int... values) {
        // The wheels are found depth first in layout order and set in that order. Wheels beyond
        // the given values keep theirs.
        a.findViewById(id).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View v, List<NumberPicker> wheels) {
        // A depth-first walk that collects every NumberPicker under v.
        if (v instanceof NumberPicker) {
            wheels.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), wheels);
            }
        }
    }

    /** A save sends its request after showing the loading dialog (tag "1"); a refused form shows none. */
    private static void assertNothingSent(AppCompatActivity a) {
        // Idling first lets any dialog the save would show be committed before the check.
        ShadowLooper.idleMainLooper();
        assertNull(a.getSupportFragmentManager().findFragmentByTag("1"));
    }

    private static Map<String, String> user(String username, String name) {
        // A patient row for the store: userid is "u" plus the user name, fileno is the user name,
        // sex is "0", and every user gets the same fixed password value.
        Map<String, String> u = new LinkedHashMap<>();
        u.put("username", username);
        u.put("password", "e14fcd72fc01736928c70c08a0328de5");
        u.put("type", "Patient");
        u.put("userid", "u" + username);
        u.put("realname", name);
        u.put("fileno", username);
        u.put("sex", "0");
        u.put("birthday", "1960-01-02");
        u.put("phone", "");
        u.put("idcardno", "");
        return u;
    }

    private static android.content.SharedPreferences prefs(String name) {
        // Reads the named private preferences of the test application.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
