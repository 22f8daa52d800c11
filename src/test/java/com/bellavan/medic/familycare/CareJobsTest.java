/*
 * Drives each care job end to end through its screens: pick or type the entry, save it, then read
 * it back from web.stub.store and from the patient's history screen through
 * PatientHistoryTest.history. Screens open one another through startNext, which starts the
 * activity a screen asked for with the intent it gave. Asynchronous loads and saves are waited on
 * with WebServiceRule.await, and posted main-thread work with ShadowLooper.idleMainLooper. The
 * static text and row helpers are shared with CareChecksTest.
 */
package com.bellavan.medic.familycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.AlarmClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bellavan.medic.familycare.activity.doctor.AddDrugActivity;
import com.bellavan.medic.familycare.activity.doctor.AddFoodActivity;
import com.bellavan.medic.familycare.activity.doctor.AddFoodTypeActivity;
import com.bellavan.medic.familycare.activity.doctor.PubListActivity;
import com.bellavan.medic.familycare.activity.patient.NoticeListActivity;
import com.bellavan.medic.familycare.activity.patient.PatientHistoryTest;
import com.bellavan.medic.familycare.activity.patient.SetAlarmActivity;
import com.bellavan.medic.familycare.dbflowModel.GHDBModel;
import com.bellavan.medic.familycare.stepcount.StepCounterActivity;
import com.bellavan.medic.familycare.stepcount.StepCounterService;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The care jobs (drugs, food, reminders, steps), each through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {
    @Rule
    public WebServiceRule web = new WebServiceRule();

    // An earlier drug picked from the look-up fills the form; the intake is saved with slot and
    // symptom, and this month's drug history shows it.
    @Test
    public void drugFromLookUpSaved() throws Exception {
        // Signed in so that the look-up and the history query run as this patient.
        web.signIn("patient01");
        AddDrugActivity add = web.start(AddDrugActivity.class, new Intent()
                .putExtra("id", "patient01").putExtra("name", "李明"));
        // tv_chaxun opens the look-up list of earlier drugs.
        add.findViewById(R.id.tv_chaxun).performClick();
        PubListActivity lookUp = startNext(add, PubListActivity.class);
        final RecyclerView drugs = lookUp.findViewById(R.id.rv);
        // The list loads from the server after the screen starts; two entries are expected, and
        // the first is checked below.
        WebServiceRule.await(() -> drugs.getAdapter().getItemCount() == 2);
        assertEquals("阿司匹林肠溶片", row(drugs, R.id.tv_drug));
        // Picking a row must close the look-up and copy the name, dose and unit into the form.
        drugs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(lookUp.isFinishing());
        assertEquals("阿司匹林肠溶片", text(add, R.id.et_yp));
        assertEquals("100", text(add, R.id.et_yl));
        assertEquals("mg", text(add, R.id.et_unit));

        ((RecyclerView) add.findViewById(R.id.rv_time)).findViewHolderForAdapterPosition(2).itemView.performClick();
        ((RecyclerView) add.findViewById(R.id.rv_stbs)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The slot at rv_time position 2 and the symptom at rv_stbs position 0, ticked above, are
        // saved as 午餐前 and 头晕.
        add.findViewById(R.id.btn_save_data).performClick();
        WebServiceRule.await(add::isFinishing);
        assertEquals("保存数据成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = last("drug");
        assertEquals("阿司匹林肠溶片", saved.get("drugname"));
        assertEquals("午餐前", saved.get("usedatetype"));
        assertEquals("头晕", saved.get("usefeel"));
        // The intake date is today at midnight with milliseconds: today's yyyy-MM-dd followed by "
        // 00:00:00.000".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00.000", saved.get("usedate"));
        String shown = PatientHistoryTest.history("用药检测", "patient01", "李明");
        // History rows join the name and dose with a bar, as in "阿司匹林肠溶片|100 mg".
        assertTrue(shown, shown.contains("阿司匹林肠溶片|100 mg"));
    }

    // A food picked from the catalogue, 150 g: the calories are 1.5 times its value per 100 g;
    // the food history shows the row.
    @Test
    public void foodFromCatalogueSaved() throws Exception {
        web.signIn("patient01");
        AddFoodActivity add = web.start(AddFoodActivity.class, new Intent()
                .putExtra("id", "patient01").putExtra("name", "李明"));
        // Here tv_chaxun opens the food catalogue.
        add.findViewById(R.id.tv_chaxun).performClick();
        final AddFoodTypeActivity catalogue = startNext(add, AddFoodTypeActivity.class);
        final ViewPager pages = catalogue.findViewById(R.id.vp);
        // The pager's adapter is set only once the catalogue has loaded.
        WebServiceRule.await(() -> pages.getAdapter() != null);
        // The fruit tab switches the pager to page 1; the change is posted, so the main looper is
        // idled before the check.
        catalogue.findViewById(R.id.ll_friut).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pages.getCurrentItem());
        // getItem(1) is the fragment on page 1; its view exists because the pager has just shown
        // that page.
        RecyclerView fruit = ((FragmentPagerAdapter) pages.getAdapter()).getItem(1).getView().findViewById(R.id.rv);
        assertEquals("苹果", row(fruit, R.id.tv_name));
        assertEquals("52  卡路里/100g", row(fruit, R.id.tv_yl));
        fruit.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(catalogue.isFinishing());
        assertEquals("苹果", text(add, R.id.et_food));

        ((TextView) add.findViewById(R.id.et_num)).setText("150");
        // 52 calories per 100 g times 150 g / 100 gives 78.0, which the field shows in
        // floating-point form.
        assertEquals("78.0", text(add, R.id.et_hot));
        add.findViewById(R.id.btn_save_data).performClick();
        WebServiceRule.await(add::isFinishing);
        Map<String, String> saved = last("food");
        assertEquals("苹果", saved.get("foodname"));
        // The type comes from the catalogue tab, whereas a typed food is saved as 主食.
        assertEquals("水果", saved.get("foodtype"));
        assertEquals("150", saved.get("foodamount"));
        assertEquals("78.0", saved.get("cal"));
        String shown = PatientHistoryTest.history("饮食检测", "patient01", "李明");
        // History joins the name, the amount in grams and the intake with bars.
        assertTrue(shown, shown.contains("苹果|150克|摄入热量：78.0"));
    }

    // A reminder is added, its time edited, then deleted; the list follows, the table empties.
    @Test
    public void reminderAddEditDelete() throws Exception {
        NoticeListActivity list = web.start(NoticeListActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.rv);
        // The list starts empty, so row 0 below is the reminder added here.
        assertEquals(0, rv.getAdapter().getItemCount());

        list.findViewById(R.id.iv_add).performClick();
        SetAlarmActivity add = startNext(list, SetAlarmActivity.class);
        ((TextView) add.findViewById(R.id.et_title)).setText("吃降压药");
        TimePicker time = add.findViewById(R.id.tp_time);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        ((RecyclerView) add.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ck).performClick();
        // Saving hands the alarm to the system clock app through an ACTION_SET_ALARM intent and
        // closes the screen.
        add.findViewById(R.id.btn_save_data).performClick();
        Intent alarm = shadowOf(add).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        // The -1 defaults make a missing extra fail the check.
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertTrue(add.isFinishing());
        // The list refreshes on the main looper after the editor closes.
        ShadowLooper.idleMainLooper();
        assertEquals("07:30", row(rv, R.id.tv_time));
        // Day row 0, ticked above, is shown as 周一.
        assertEquals("周一", row(rv, R.id.tv_cf));

        // Tapping the row's ll area opens the editor for that reminder.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        SetAlarmActivity edit = startNext(list, SetAlarmActivity.class);
        assertEquals("吃降压药", ((TextView) edit.findViewById(R.id.et_title)).getText().toString());
        ((TimePicker) edit.findViewById(R.id.tp_time)).setCurrentMinute(45);
        edit.findViewById(R.id.btn_save_data).performClick();
        ShadowLooper.idleMainLooper();
        // Still one row: saving an edit updates the reminder instead of adding a new one.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("07:45", row(rv, R.id.tv_time));
        List<GHDBModel> stored = SQLite.select().from(GHDBModel.class).queryList();
        assertEquals(1, stored.size());
        // The stored model must hold the edited minute, not only the list text.
        assertEquals(45, stored.get(0).minute);

        // R.id.right is the row's delete control; the list row and the table row both go, and the
        // toast asks the user to remove the system alarm by hand.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("请去系统闹钟设置自行删除", ShadowToast.getTextOfLatestToast());
        assertTrue(SQLite.select().from(GHDBModel.class).queryList().isEmpty());
    }

    // Accelerometer samples count steps; saving them puts the walk in the sport history. Saving
    // before recording is refused.
    @Test
    public void stepsCountedAndSaved() throws Exception {
        web.signIn("patient01");
        StepCounterActivity steps = web.start(StepCounterActivity.class, new Intent()
                .putExtra("id", "patient01").putExtra("name", "李明"));
        // Saving before anything is recorded shows 您还没有记录 and leaves the screen open.
        steps.findViewById(R.id.btn_save_data).performClick();
        assertEquals("您还没有记录", ShadowToast.getTextOfLatestToast());

        // A shadow accelerometer is registered so that the counter finds a sensor to listen to.
        SensorManager sensors = (SensorManager) steps.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Button start = steps.findViewById(R.id.btn_get_data);
        start.performClick();
        // Robolectric records the started service instead of running it, so the test builds the
        // service from that intent and creates it.
        Intent service = shadowOf(steps).getNextStartedService();
        ServiceController<StepCounterService> counter = Robolectric.buildService(StepCounterService.class, service).create();
        // Readings on the z axis swing above and below 9.8; the counter must turn them into the 4
        // steps asserted below.
        for (float g : new float[] {9.8f, 13f, 7f, 13f, 7f, 12.5f, 9.8f, 12f, 8f, 13f, 7f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(System.nanoTime()).setValues(new float[] {0f, 0f, g}).build());
        }
        final TextView distance = steps.findViewById(R.id.distance);
        // Counting runs off the test thread; the distance text reaching 4.2 shows that all samples
        // were taken.
        WebServiceRule.await(() -> "4.2".equals(distance.getText().toString()));
        // The second tap stops recording, after which the button reads 清零.
        start.performClick();
        counter.destroy();
        assertEquals("清零", start.getText().toString());

        steps.findViewById(R.id.btn_save_data).performClick();
        WebServiceRule.await(steps::isFinishing);
        Map<String, String> saved = last("sports");
        // The saved row holds the count, the distance and the calories as text, matching the
        // screen.
        assertEquals("4", saved.get("totalfoots"));
        assertEquals("4.2", saved.get("totalrange"));
        assertEquals("0.21", saved.get("cal"));
        String shown = PatientHistoryTest.history("运动检测", "patient01", "李明");
        assertTrue(shown, shown.contains("步数：4|卡路里：0.21|行程：4.2"));
    }

    /** Starts the activity that the screen asked for, with the intent it gave. */
    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        // Delegates to the rule, so both test classes start follow-up screens the same way.
        return web.startNext(from, type);
    }

    /** The row the stand-in stored last in the table. */
    private Map<String, String> last(String table) {
        List<Map<String, String>> rows = web.stub.store.table(table);
        // Takes the last row, so earlier rows in the same table do not matter; it throws if the
        // table is empty.
        return rows.get(rows.size() - 1);
    }

    /**
     * Package-private and static so that CareChecksTest can reuse it; the view must be a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a view in the list's first row. */
    static String row(RecyclerView rv, int id) {
        // If row 0 has no bound holder this returns null, and the next line throws a
        // NullPointerException.
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
