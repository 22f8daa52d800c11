/*
 * Checks the required-field messages of the entry screens. Each helper starts a screen through the
 * web-service rule, puts "70" into the listed fields, taps save, runs the main looper and compares
 * the latest toast. The fields left out decide which message is expected. For example, filling
 * tv_ssy and tv_ml on the blood-pressure screen leaves tv_szy empty, so its message is expected.
 */
package com.bellavan.medic.familycare.activity.patient;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.WebServiceRule;
import com.bellavan.medic.familycare.activity.doctor.WeightCheckActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EntryChecksTest {
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    // Each entry screen names the empty field it needs before it sends anything.
    @Test
    public void emptyFieldsAreNamed() {
        // Systolic and pulse filled, diastolic empty; the second line fills systolic and
        // diastolic, leaving pulse.
        assertEmpty(AddNIBPActivity.class, "舒张压不能为空", R.id.tv_ssy, R.id.tv_ml);
        assertEmpty(AddNIBPActivity.class, "脉率不能为空", R.id.tv_ssy, R.id.tv_szy);
        // The same ids are used on this screen: only tv_ml is filled, and the diastolic message is
        // expected.
        assertEmpty(AddSpo2Activity.class, "舒张压不能为空", R.id.tv_ml);
        assertEmpty(AddSpo2Activity.class, "脉率不能为空", R.id.tv_ssy);
        // Nothing is filled on these single-value screens, so their only field is the one named.
        assertEmpty(AddBloodSugarActivity.class, "血糖不能为空");
        assertEmpty(AddTempActivity.class, "体温不能为空");
        assertEmpty(AddUAActivity.class, "尿酸值不能为空");
        assertEmpty(AddCHOLActivity.class, "总胆固醇值不能为空");
        assertEmpty(WeightCheckActivity.class, "体重不能为空");
    }

    // A lone decimal point, which the decimal fields let through, is no value: the same message, no crash.
    @Test
    public void loneDecimalPointIsNoValue() {
        assertPoint(AddBloodSugarActivity.class, "血糖不能为空", R.id.tv_data);
        assertPoint(AddCHOLActivity.class, "总胆固醇值不能为空", R.id.tv_ssy);
        // The first id gets the point and the rest get "70", so the named message belongs to the
        // field holding the point.
        assertPoint(AddNIBPActivity.class, "舒张压不能为空", R.id.tv_szy, R.id.tv_ssy, R.id.tv_ml);
        assertPoint(AddNIBPActivity.class, "收缩压不能为空", R.id.tv_ssy, R.id.tv_szy, R.id.tv_ml);
        assertPoint(AddNIBPActivity.class, "脉率不能为空", R.id.tv_ml, R.id.tv_ssy, R.id.tv_szy);
    }

    private void assertPoint(Class<? extends Activity> screen, String message, int point, int... filled) {
        // Unlike assertEmpty, only the id extra is passed.
        Activity a = ws.start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", "patient01"));
        ((EditText) a.findViewById(point)).setText(".");
        // Proves the field accepts the point, so the check below exercises the save path and not
        // the input filter.
        assertEquals(".", ((EditText) a.findViewById(point)).getText().toString());
        for (int id : filled) {
            ((EditText) a.findViewById(id)).setText("70");
        }
        a.findViewById(R.id.btn_save_data).performClick();
        // Runs what the click posted, so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private void assertEmpty(Class<? extends Activity> screen, String message, int... filled) {
        // Both the id and the name extras are given, as the home tiles pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", "patient01").putExtra("name", "李明");
        Activity a = ws.start(screen, intent);
        for (int id : filled) {
            ((EditText) a.findViewById(id)).setText("70");
        }
        a.findViewById(R.id.btn_save_data).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }
}
