/*
 * Edge-case checks on the care screens, each started through WebServiceRule. They cover a food
 * typed without the catalogue, a drug save while the server is down, the step counter's stored
 * settings, the step worker thread ending with its screen, and a reminder's day list surviving row
 * recycling. Saved rows are read back from web.stub.store, and screen text through
 * CareJobsTest.text.
 */
package com.bellavan.medic.familycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.AlarmClock;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bellavan.medic.familycare.activity.doctor.AddDrugActivity;
import com.bellavan.medic.familycare.activity.doctor.AddFoodActivity;
import com.bellavan.medic.familycare.activity.patient.SetAlarmActivity;
import com.bellavan.medic.familycare.stepcount.SettingsActivity;
import com.bellavan.medic.familycare.stepcount.StepCounterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Rules the drug, food, reminder and step jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CareChecksTest {
    @Rule
    public WebServiceRule web = new WebServiceRule();

    /**
     * Extras the add screens read for the patient: an id and a display name.
     */
    private static Intent patient() {
        return new Intent().putExtra("id", "patient01").putExtra("name", "李明");
    }

    // A food typed by hand, not picked: type 主食, and the amount leaves the typed calories alone.
    @Test
    public void foodTypedByHandIsStaple() throws Exception {
        AddFoodActivity add = web.start(AddFoodActivity.class, patient());
        ((TextView) add.findViewById(R.id.et_food)).setText("玉米");
        ((TextView) add.findViewById(R.id.et_hot)).setText("212");
        ((TextView) add.findViewById(R.id.et_num)).setText("200");
        // Checked before saving, so the calorie field must still show the typed value right after
        // the amount is entered.
        assertEquals("212", CareJobsTest.text(add, R.id.et_hot));
        add.findViewById(R.id.btn_save_data).performClick();
        // The save completes off the test thread, so the test waits for the screen to finish
        // before it reads the store.
        WebServiceRule.await(add::isFinishing);
        List<Map<String, String>> food = web.stub.store.table("food");
        // get(0) holds only if this save is the only food row in the store.
        assertEquals("主食", food.get(0).get("foodtype"));
        assertEquals("212", food.get(0).get("cal"));
    }

    // No answer from the server: the save fails and the form stays open.
    @Test
    public void drugNotSavedWithoutServer() throws Exception {
        AddDrugActivity add = web.start(AddDrugActivity.class, patient());
        ((TextView) add.findViewById(R.id.et_yp)).setText("二甲双胍");
        // Stopped after the screen is up, so only the save request finds no server.
        web.stub.stop();
        add.findViewById(R.id.btn_save_data).performClick();
        WebServiceRule.await(() -> "保存数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save must leave the form open for another try.
        assertFalse(add.isFinishing());
    }

    // The counter's settings: defaults 70 cm and 50 kg, changed values kept where the counter reads them.
    @Test
    public void stepSettingsKept() {
        StepCounterActivity steps = web.start(StepCounterActivity.class, patient());
        steps.findViewById(R.id.iv_search).performClick();
        // iv_search opens the settings screen; startNext starts the screen it asked for.
        SettingsActivity settings = web.startNext(steps, SettingsActivity.class);
        assertEquals("70", CareJobsTest.text(settings, R.id.et_step_length));
        assertEquals("50", CareJobsTest.text(settings, R.id.et_weight));
        ((TextView) settings.findViewById(R.id.et_step_length)).setText("80");
        ((TextView) settings.findViewById(R.id.et_weight)).setText("65");
        settings.findViewById(R.id.btn_save_data).performClick();
        // Read back as ints from the static preferences the counter uses; the 0 default makes a
        // missing key fail the check instead of passing.
        assertEquals(80, SettingsActivity.sharedPreferences.getInt("step_length_value", 0));
        assertEquals(65, SettingsActivity.sharedPreferences.getInt("weight_value", 0));
    }

    // The counter's worker thread ends with the screen; it no longer piles up across visits.
    @Test
    public void stepWorkerEndsWithTheScreen() throws Exception {
        // Threads left from earlier tests are excluded, so only this screen's new worker is
        // tracked.
        Set<Thread> before = workers();
        ActivityController<StepCounterActivity> steps = Robolectric.buildActivity(StepCounterActivity.class, patient()).setup();
        Set<Thread> worker = new HashSet<>();
        // The worker may start after setup returns, so the set is rebuilt on each poll until a new
        // thread appears.
        WebServiceRule.await(() -> {
            worker.addAll(workers());
            worker.removeAll(before);
            return !worker.isEmpty();
        });
        // Full teardown through pause, stop and destroy, as when the user leaves the screen.
        steps.pause().stop().destroy();
        WebServiceRule.await(() -> worker.stream().noneMatch(Thread::isAlive));
    }

    // A reminder's day row bound again to another day (as the list recycles rows) leaves the first
    // day as it was: only the day ticked is saved.
    @Test
    public void recycledDayRowKeepsItsDay() {
        SetAlarmActivity add = web.start(SetAlarmActivity.class, null);
        RecyclerView days = add.findViewById(R.id.rv);
        // Ticks the day at position 1, which is saved as TUESDAY.
        days.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ck).performClick();
        // Rebinding position 0's holder to position 1 imitates recycling; the expected list shows
        // that the tick stays with day 1 and day 0 stays unticked.
        days.getAdapter().bindViewHolder(days.findViewHolderForAdapterPosition(0), 1);
        add.findViewById(R.id.btn_save_data).performClick();
        // Calendar.TUESDAY is 3, so the extra must be exactly [3].
        assertEquals(Arrays.asList(Calendar.TUESDAY),
                shadowOf(add).getNextStartedActivity().getIntegerArrayListExtra(AlarmClock.EXTRA_DAYS));
    }

    /** The threads running the step counter screen's code. */
    private static Set<Thread> workers() {
        // Scans the stack of every live thread. A frame from StepCounterActivity or from any
        // nested class, whose name shares the prefix (for example StepCounterActivity$1), marks
        // the thread, and the set keeps each thread once however many frames match.
        Set<Thread> found = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith(StepCounterActivity.class.getName())) {
                    found.add(t.getKey());
                }
            }
        }
        return found;
    }
}
