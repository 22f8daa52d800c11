/*
 * Runs registration, sign-in and password change through the real screens. Each outcome is checked
 * in the web stub's store, in the app's shared preferences and in the toast or screen that
 * follows. Every screen is built through start, which records its controller so the @After method
 * can destroy it. fill writes form fields by id, and prefs reads the same preference files the app
 * writes.
 */
package com.bellavan.medic.familycare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bellavan.medic.familycare.activity.doctor.ChangePwdActivity;
import com.bellavan.medic.familycare.activity.doctor.LoginActivity;
import com.bellavan.medic.familycare.activity.doctor.RegiestActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, sign-in and password change through the screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Class names of the two main screens; sign-in picks one by the user's type, checked against
     * the started intent's component.
     */
    private static final String MAIN = "com.bellavan.medic.familycare.activity.doctor.MainActivity";
    private static final String MAIN_PATIENT = "com.bellavan.medic.familycare.activity.patient.MainPatientActivity";

    @Rule
    public WebServiceRule ws = new WebServiceRule();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void destroy() {
        // The bus outlives a test: no screen of this one may take the next one's events.
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void registerSignsTheNewPatientIn() throws Exception {
        ActivityController<LoginActivity> login = start(LoginActivity.class, null);
        login.get().findViewById(R.id.tv_register).performClick();
        Intent toRegister = shadowOf(login.get()).getNextStartedActivity();
        // The sign-in screen is paused, saved and stopped as when registration covers it, but it
        // stays alive because the started screen is later read from it.
        login.pause().saveInstanceState(new Bundle()).stop();
        RegiestActivity reg = start(RegiestActivity.class, toRegister).get();

        fill(reg, R.id.et_username, "zhaoliu", R.id.et_pwd, "abcdef", R.id.et_name, "赵六");
        ((CheckBox) reg.findViewById(R.id.ck)).setChecked(true);
        reg.findViewById(R.id.btn_login).performClick();
        // A successful registration shows as a started screen; the wait ends once one is queued,
        // and the next assertion takes it.
        WebServiceRule.await(() -> shadowOf(login.get()).peekNextStartedActivity() != null);

        assertEquals(MAIN_PATIENT, shadowOf(login.get()).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> u = ws.stub.store.find("users", "username", "zhaoliu");
        // The store holds a fixed 32-hex-digit value for "abcdef", not the typed text.
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", u.get("password"));
        assertEquals("Patient", u.get("type"));
        // fileno is filled from the username.
        assertEquals("zhaoliu", u.get("fileno"));
        assertEquals("zhaoliu", prefs("user_save").getString("user_name", null));
        assertEquals("Patient", prefs("user").getString("type", null));
        assertEquals("赵六", prefs("user").getString("realname", null));
        assertEquals(u.get("userid"), prefs("user").getString("userid", null));
        // His userid is his own (no seeded user has it), so his 消息 list (MyMessageList) has no one's messages.
        assertEquals(1, ws.stub.store.where("users", "userid", u.get("userid")).size());
        assertTrue(ws.stub.store.where("messages", "fromuid", u.get("userid")).isEmpty());
        assertTrue(ws.stub.store.where("messages", "touid", u.get("userid")).isEmpty());

        // The same data sent again is refused with the duplicate-account toast.
        reg.findViewById(R.id.btn_login).performClick();
        WebServiceRule.await(() -> "账号已经存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signInRoutesByTypeAndRefusesAWrongPassword() throws Exception {
        LoginActivity login = start(LoginActivity.class, null).get();
        fill(login, R.id.et_username, "doctor01", R.id.et_pwd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        WebServiceRule.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in starts no screen and writes no user type.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(prefs("user").getString("type", null));

        // Only the password field is rewritten; the username stays from the first fill.
        fill(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        WebServiceRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MAIN, shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("doctor01", prefs("user_save").getString("user_name", null));
        assertEquals("doctor", prefs("user").getString("type", null));
        assertEquals("张医生", prefs("user").getString("realname", null));
        assertEquals("u1001", prefs("user").getString("userid", null));
        assertEquals("doctor01", prefs("user").getString("user_name", null));
    }

    @Test
    public void changedPasswordIsTheOnlyOneThatSignsIn() throws Exception {
        ws.signIn("patient01");
        ChangePwdActivity change = start(ChangePwdActivity.class, null).get();
        // The old password is wrong at first; new and confirmation match, so only the old-password
        // check can fail.
        fill(change, R.id.et_old_pwd, "111111", R.id.et_new_pwd, "654321", R.id.tv_hz_num, "654321");
        change.findViewById(R.id.btn_save).performClick();
        WebServiceRule.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Rewrites the old password only; the new and confirmation fields keep their 654321.
        fill(change, R.id.et_old_pwd, "123456");
        change.findViewById(R.id.btn_save).performClick();
        WebServiceRule.await(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(change.isFinishing());

        // A fresh sign-in screen is filled in with the last username.
        LoginActivity login = start(LoginActivity.class, null).get();
        assertEquals("patient01", ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        fill(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // After the change the old password is refused, and only the new one opens the patient's
        // main screen.
        WebServiceRule.await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        fill(login, R.id.et_pwd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        WebServiceRule.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MAIN_PATIENT, shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The local checks of registration and password change: each shows its message and calls nothing. */
    @Test
    public void formChecksSendNothing() throws Exception {
        RegiestActivity reg = start(RegiestActivity.class, null).get();
        // Each row is username, password, name, agreement ("1" means checked) and the expected
        // toast; each row breaks one rule with the fields before it valid. "zhao " has five
        // characters counting the trailing space, so it passes the empty check but fails the
        // length check.
        String[][] cases = {
                {"", "abcdef", "赵六", "1", "用户名不能为空"},
                {"zhao ", "abcdef", "赵六", "1", "用户名长度不能小于6位"},
                {"zhaoliu", "", "赵六", "1", "密码不能为空"},
                {"zhaoliu", "abcde", "赵六", "1", "密码长度不能小于6位"},
                {"zhaoliu", "abcdef", "", "1", "姓名不能为空"},
                {"zhaoliu", "abcdef", "赵六", "0", "需要同意用户协议才可注册"}};
        for (String[] c : cases) {
            fill(reg, R.id.et_username, c[0], R.id.et_pwd, c[1], R.id.et_name, c[2]);
            ((CheckBox) reg.findViewById(R.id.ck)).setChecked(c[3].equals("1"));
            reg.findViewById(R.id.btn_login).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            // No fragment tagged "1", the loading dialog, means no request was started.
            assertNull(reg.getSupportFragmentManager().findFragmentByTag("1"));
        }
        // No case created the account.
        assertNull(ws.stub.store.find("users", "username", "zhaoliu"));

        ws.signIn("patient01");
        ChangePwdActivity change = start(ChangePwdActivity.class, null).get();
        // The confirmation differs from the new password only in its last digit.
        fill(change, R.id.et_old_pwd, "123456", R.id.et_new_pwd, "654321", R.id.tv_hz_num, "654322");
        change.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(change.getSupportFragmentManager().findFragmentByTag("1"));
    }

    private <T extends AppCompatActivity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c;
    }

    /** Types texts into views: id, text, id, text … */
    private static void fill(Activity a, Object... idsAndTexts) {
        // Walks the arguments in pairs; an odd count throws when i + 1 passes the end, and an id
        // that is not an Integer fails its cast.
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * Application-wide preferences in private mode, the same files the screens read and write.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
