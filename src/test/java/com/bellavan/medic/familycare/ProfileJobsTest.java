/*
 * Drives the profile screens end to end under Robolectric against the rule's web service, and
 * reads its stub store back to check what each action saved. Each test signs a user in through the
 * rule and starts a screen with start, or follows the screen an action opened with startNext. It
 * then clicks through views, popups and dialogs, and waits for the shown text or the stored record
 * to match. Popup lists and date pickers are reached through Robolectric shadows, and pick fills a
 * picker's wheels in the order pickers finds them. The picture selector's source folder is a
 * static field, so tests that set it put it back to null.
 */
package com.bellavan.medic.familycare;

import static com.bellavan.medic.familycare.WebServiceRule.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bellavan.medic.familycare.activity.doctor.ChangeUserInfoActivity;
import com.bellavan.medic.familycare.activity.doctor.ChangeUserInfoPaintientActivity;
import com.bellavan.medic.familycare.activity.doctor.EditActivity;
import com.bellavan.medic.familycare.activity.doctor.LoginActivity;
import com.bellavan.medic.familycare.activity.doctor.MainActivity;
import com.bellavan.medic.familycare.activity.patient.MainPatientActivity;
import com.bellavan.medic.familycare.activity.patient.PatientSettingActivity;
import com.bellavan.medic.familycare.event.UpdateUserInfoEvent;
import com.bellavan.medic.familycare.fragment.doctor.MeFrag;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;
import com.luck.picture.lib.PictureSelectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import webservice.WebServiceStub;

/** The profile jobs (profiles, head photo, the patient's settings page), each through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * signIn, start, startNext, await and stub.store used below all come from this rule.
     */
    @Rule
    public WebServiceRule web = new WebServiceRule();
    /**
     * A fresh folder for each test holds the picture files the picker is pointed at, and JUnit
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // From the "Me" page the doctor opens his profile, edits his hospital through EditActivity
    // (the profile reloads it) and sets sex and birthday (the "Me" page reloads them).
    @Test
    public void doctorEditsHospitalSexAndBirthday() throws Exception {
        web.signIn("doctor01");
        MainActivity main = start(MainActivity.class, null);
        // Switching to this tab is what attaches the MeFrag that meFrag looks for; the birthday is
        // awaited first and sex is read only once it is in.
        main.findViewById(R.id.tab_zq).performClick();
        View me = meFrag(main).getView();
        await(() -> text(me, R.id.tv_birth).equals("1975-03-12"));
        assertEquals("男", text(me, R.id.tv_sex));

        // The user row opens the doctor's profile form, which fills its fields from the server, so
        // its hospital is awaited.
        me.findViewById(R.id.rl_user).performClick();
        ChangeUserInfoActivity info = startNext(main, ChangeUserInfoActivity.class);
        await(() -> text(info, R.id.tv_hospital).equals("社区卫生服务中心"));
        assertEquals("张医生", text(info, R.id.tv_name));
        info.findViewById(R.id.rl_hospital).performClick();
        EditActivity edit = startNext(info, EditActivity.class);
        assertEquals("社区卫生服务中心", text(edit, R.id.et));
        ((TextView) edit.findViewById(R.id.et)).setText("市第一人民医院");
        // Saving closes EditActivity, but the form shows the new hospital only later, so it is
        // awaited after the editor is finishing.
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        await(() -> text(info, R.id.tv_hospital).equals("市第一人民医院"));

        info.findViewById(R.id.rl_sex).performClick();
        // Runs posted main-looper work so the sex popup exists before the latest popup window is
        // read.
        ShadowLooper.idleMainLooper();
        RecyclerView sexes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_pop);
        // Position 1 is the popup list's second row, which the form shows as 女.
        sexes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("女", text(info, R.id.tv_sex));
        await(() -> text(me, R.id.tv_sex).equals("女"));

        info.findViewById(R.id.rl_birth).performClick();
        // The birthday row opens an AlertDialog holding the date wheels, taken as the latest
        // dialog shown.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        pick(picker, 1976, 5, 20);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Flushes the main looper so work posted by the positive button has run before the date
        // label is read.
        ShadowLooper.idleMainLooper();
        assertEquals("1976-05-20", text(info, R.id.tv_date));
        await(() -> text(me, R.id.tv_birth).equals("1976-05-20"));
        assertEquals("女", text(me, R.id.tv_sex));
        // The store keeps sex as a code rather than the shown word: the second row is stored as
        // "1".
        assertEquals("1", web.stub.store.find("users", "username", "doctor01").get("sex"));
    }

    // A patient opens his own profile form from his settings page, edits height (EditActivity) and
    // birthday (the picker); the store has them and, reopened, the profile shows them from the server.
    @Test
    public void patientEditsHeightAndBirthday() throws Exception {
        web.signIn("patient01");
        PatientSettingActivity settings = start(PatientSettingActivity.class, null);
        settings.findViewById(R.id.rl_user).performClick();
        ChangeUserInfoPaintientActivity info = startNext(settings, ChangeUserInfoPaintientActivity.class);
        // The form loads from the server, so editing starts only after the seeded height is shown.
        await(() -> text(info, R.id.tv_height).equals("170"));

        info.findViewById(R.id.rl_height).performClick();
        EditActivity edit = startNext(info, EditActivity.class);
        ((TextView) edit.findViewById(R.id.et)).setText("172");
        // The new height was written straight into EditActivity's field; saving finishes the
        // editor.
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);

        // pickBirthday checks the label at once and then waits for the store to hold the date.
        pickBirthday(info, "patient01", 1951, 7, 2);
        assertEquals("172", web.stub.store.find("users", "username", "patient01").get("height"));

        // A new instance loads from the server again, so its values prove what was stored, while
        // untouched weight and name come back unchanged.
        ChangeUserInfoPaintientActivity reopened = start(ChangeUserInfoPaintientActivity.class, null);
        await(() -> text(reopened, R.id.tv_height).equals("172"));
        assertEquals("1951-07-02", text(reopened, R.id.tv_date));
        assertEquals("65", text(reopened, R.id.tv_weight));
        assertEquals("李明", text(reopened, R.id.tv_name));
    }

    // A head photo picked on the profile screen is uploaded; the URL GetHeadImgByUsername returns serves it.
    @Test
    public void headPhotoUploadedAndServed() throws Exception {
        web.signIn("patient01");
        // PNG bytes kept in png so the downloaded photo can be compared byte for byte.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        Files.write(tmp.newFile("head.png").toPath(), png);
        // Static, so the picker started below reads its files from this folder; it is cleared once
        // the upload has been seen.
        PictureSelectorActivity.sourceDir = tmp.getRoot();
        ChangeUserInfoPaintientActivity info = start(ChangeUserInfoPaintientActivity.class, null);

        info.findViewById(R.id.rl_header).performClick();
        // The header row asks for a result; its intent is captured to start the picker and to
        // route the picker's answer back through receiveResult with the same request.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = start(PictureSelectorActivity.class, request);
        shadowOf(info).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload is taken as done once the user's head field is no longer empty.
        await(() -> !web.stub.store.find("users", "username", "patient01").get("head").isEmpty());
        PictureSelectorActivity.sourceDir = null;

        // A one-slot array, because the anonymous subscriber can write an array element but not a
        // local variable.
        String[] url = new String[1];
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", "patient01");
        // Calls the service method by name with the username as its only parameter; the reply is
        // the photo's URL.
        new WebService<>().getRxjava("http://203.0.113.10:8002/webservice/", "GetHeadImgByUsername",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber<Object>(info) {
                    @Override
                    protected void _onNext(Object o) {
                        url[0] = (String) o;
                    }

                    @Override
                    protected void _onError(String message) {
                    }
                });
        await(() -> url[0] != null);
        // The URL must lie under the server's head-upload path, and downloading it must give back
        // exactly the uploaded bytes.
        assertTrue(url[0], url[0].startsWith("http://203.0.113.10:8002/Upload/head/"));
        assertArrayEquals(png, get(url[0]));
    }

    // The patient's settings page shows name, sex and birthday; logout ends the session, closes his
    // main screen and opens sign-in.
    @Test
    public void settingsSummaryAndLogout() throws Exception {
        web.signIn("patient01");
        // The main screen is started first so the logout can be seen finishing it too.
        MainPatientActivity main = start(MainPatientActivity.class, null);
        PatientSettingActivity settings = start(PatientSettingActivity.class, null);
        assertEquals("李明", text(settings, R.id.tv_name));
        // The birthday arrives from the server, so it is awaited, while the name is already shown.
        await(() -> text(settings, R.id.tv_birth).equals("1950-06-01"));
        assertEquals("男", text(settings, R.id.tv_sex));

        settings.findViewById(R.id.btn_exit).performClick();
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        // Logout empties the "user" preferences, yet the sign-in screen below still shows the
        // username, so it is not read from there.
        assertTrue(settings.getSharedPreferences("user", 0).getAll().isEmpty());
        LoginActivity login = startNext(settings, LoginActivity.class);
        assertEquals("patient01", text(login, R.id.et_username));
    }

    // The birthday pickers end with this year: the doctor's and the patient's birthday of this year is stored.
    @Test
    public void birthdaysOfThisYearStored() throws Exception {
        // Read at run time, so the check covers the picker's last year whatever year the test runs
        // in.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        web.signIn("doctor01");
        ChangeUserInfoActivity doctor = start(ChangeUserInfoActivity.class, null);
        await(() -> text(doctor, R.id.tv_hospital).equals("社区卫生服务中心"));
        pickBirthday(doctor, "doctor01", year, 1, 2);
        // Signing in again switches the session to the patient before his form starts.
        web.signIn("patient01");
        ChangeUserInfoPaintientActivity patient = start(ChangeUserInfoPaintientActivity.class, null);
        await(() -> text(patient, R.id.tv_height).equals("170"));
        pickBirthday(patient, "patient01", year, 1, 2);
    }

    /** The form's birthday picked in its picker: shown on the form at once, then stored. */
    private void pickBirthday(Activity form, String username, int year, int month, int day) throws Exception {
        form.findViewById(R.id.rl_birth).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        pick(picker, year, month, day);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Same pattern as the form's label: month 7 and day 2 become 07 and 02, and Locale.US
        // keeps the digits ASCII whatever the default locale is.
        String date = String.format(Locale.US, "%d-%02d-%02d", year, month, day);
        assertEquals(date, text(form, R.id.tv_date));
        // The label changes at once but the store only after the call returns, so only the store
        // is awaited.
        await(() -> date.equals(web.stub.store.find("users", "username", username).get("birthday")));
    }

    // The head photo is a picture: a newer video in the folder is not offered (the doctor's and the patient's form).
    @Test
    public void headPhotoIsAPictureNotAVideo() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        File picture = tmp.newFile("head.png");
        Files.write(picture.toPath(), png);
        File video = tmp.newFile("clip.mp4");
        Files.write(video.toPath(), "a short video".getBytes("UTF-8"));
        // The video is one second newer than the picture, so getting the PNG bytes back shows that
        // the picker offered the picture and not the newer video.
        video.setLastModified(picture.lastModified() + 1000);
        PictureSelectorActivity.sourceDir = tmp.getRoot();
        // The finally block clears the static folder even when an assertion fails.
        try {
            for (Class<? extends Activity> form : Arrays.asList(ChangeUserInfoActivity.class, ChangeUserInfoPaintientActivity.class)) {
                // The doctor's form runs as doctor01 and the patient's form as patient01.
                String username = form == ChangeUserInfoActivity.class ? "doctor01" : "patient01";
                web.signIn(username);
                Activity info = start(form, null);
                info.findViewById(R.id.rl_header).performClick();
                Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
                PictureSelectorActivity picker = start(PictureSelectorActivity.class, request);
                shadowOf(info).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
                await(() -> !web.stub.store.find("users", "username", username).get("head").isEmpty());
                // The head field holds a name relative to the upload folder, which is appended
                // here to the stub's host.
                assertArrayEquals(png, get(WebServiceStub.HOST + "Upload/head/"
                        + web.stub.store.find("users", "username", username).get("head")));
            }
        } finally {
            PictureSelectorActivity.sourceDir = null;
        }
    }

    // A change the server does not take (out of reach) leaves the patient's form usable: the loading dialog goes.
    @Test
    public void patientFormFreedWhenTheServerIsOutOfReach() throws Exception {
        web.signIn("patient01");
        ChangeUserInfoPaintientActivity info = start(ChangeUserInfoPaintientActivity.class, null);
        await(() -> text(info, R.id.tv_height).equals("170"));
        // With the stub stopped the change cannot go through; the form must still remove its
        // loading dialog, the fragment tagged "1".
        web.stub.stop();
        info.findViewById(R.id.rl_sex).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView sexes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_pop);
        sexes.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> info.getSupportFragmentManager().findFragmentByTag("1") == null);
    }

    // Closed, the doctor's profile form takes no more profile events: it reloads nothing. The web calls run
    // in line here, so a reload's reply would be in.
    @Test
    public void closedDoctorFormReloadsNothing() throws Exception {
        web.signIn("doctor01");
        // A controller is kept so the form can be taken through pause, stop and destroy by hand.
        ActivityController<ChangeUserInfoActivity> form = Robolectric.buildActivity(ChangeUserInfoActivity.class).setup();
        await(() -> text(form.get(), R.id.tv_hospital).equals("社区卫生服务中心"));
        form.pause().stop().destroy();
        // The hospital is changed directly in the store, so any reload would show the new value.
        web.stub.store.find("users", "username", "doctor01").put("hospital", "市第一人民医院");
        // IO work now runs on the posting thread, so a reload started by the event would finish
        // inside post; clearing the hook in finally gives later tests the normal IO scheduler.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        try {
            RxBus.getInstance().post(new UpdateUserInfoEvent());
            // Delivers anything the reply posted to the main thread.
            ShadowLooper.idleMainLooper();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        // The old hospital still shown proves that no reload reached the destroyed form.
        assertEquals("社区卫生服务中心", text(form.get(), R.id.tv_hospital));
    }

    /**
     * Both helpers hand the call to the rule.
     */
    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        return web.startNext(from, type);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        return web.start(type, intent);
    }

    /**
     * Returns the first MeFrag the fragment manager holds; the AssertionError fails the test
     * plainly when the tab has not attached one.
     */
    private static MeFrag meFrag(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFrag) {
                return (MeFrag) f;
            }
        }
        throw new AssertionError("no MeFrag");
    }

    /**
     * Reads a TextView's text on a screen; the overload below does the same inside a view such as
     * a fragment's root. A missing id or a non-text view throws.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Sets the date picker's year, month and day wheels. */
    private static void pick(AlertDialog dialog, int year, int month, int day) {
        // Values go to the pickers in the order pickers finds them, so the wheels must run year,
        // month, day; a fourth wheel would overrun the array.
        int[] values = {year, month, day};
        int i = 0;
        for (NumberPicker p : pickers(dialog.getWindow().getDecorView())) {
            p.setValue(values[i++]);
        }
    }

    private static List<NumberPicker> pickers(View v) {
        List<NumberPicker> found = new ArrayList<>();
        // Searches depth-first in child order; a NumberPicker is collected without searching
        // inside it, though it is itself a ViewGroup.
        if (v instanceof NumberPicker) {
            found.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(pickers(((ViewGroup) v).getChildAt(i)));
            }
        }
        return found;
    }

    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies 8192 bytes at a time until read reports the end with -1; try-with-resources
            // closes the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
