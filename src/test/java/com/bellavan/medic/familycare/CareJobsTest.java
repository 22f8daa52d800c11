package com.bellavan.medic.familycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.AlarmClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bellavan.medic.familycare.activity.patient.NoticeListActivity;
import com.bellavan.medic.familycare.activity.patient.SetAlarmActivity;
import com.bellavan.medic.familycare.dbflowModel.GHDBModel;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The jobs of issue 7 (drugs, food, reminders, steps), each through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class CareJobsTest {
    @Rule
    public WebServiceRule web = new WebServiceRule();

    // Job 3: a reminder is added, its time edited, then deleted; the list follows, the table empties.
    @Test
    public void reminderAddEditDelete() throws Exception {
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv);
        assertEquals(0, rv.getAdapter().getItemCount());

        list.findViewById(R.id.iv_add).performClick();
        SetAlarmActivity add = startNext(list, SetAlarmActivity.class);
        ((TextView) add.findViewById(R.id.et_title)).setText("吃降压药");
        TimePicker time = add.findViewById(R.id.tp_time);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        ((RecyclerView) add.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ck).performClick();
        add.findViewById(R.id.btn_save_data).performClick();
        Intent alarm = shadowOf(add).getNextStartedActivity();
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.getAction());
        assertEquals(7, alarm.getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, alarm.getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        assertTrue(add.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals("07:30", row(rv, R.id.tv_time));
        assertEquals("周一", row(rv, R.id.tv_cf));

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        SetAlarmActivity edit = startNext(list, SetAlarmActivity.class);
        assertEquals("吃降压药", ((TextView) edit.findViewById(R.id.et_title)).getText().toString());
        ((TimePicker) edit.findViewById(R.id.tp_time)).setCurrentMinute(45);
        edit.findViewById(R.id.btn_save_data).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("07:45", row(rv, R.id.tv_time));
        List<GHDBModel> stored = SQLite.select().from(GHDBModel.class).queryList();
        assertEquals(1, stored.size());
        assertEquals(45, stored.get(0).minute);

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.right).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("请去系统闹钟设置自行删除", ShadowToast.getTextOfLatestToast());
        assertTrue(SQLite.select().from(GHDBModel.class).queryList().isEmpty());
    }

    /** Starts the activity that the screen asked for, with the intent it gave. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return next;
    }

    /** The text of a view in the list's first row. */
    static String row(RecyclerView rv, int id) {
        View item = rv.findViewHolderForAdapterPosition(0).itemView;
        return ((TextView) item.findViewById(id)).getText().toString();
    }
}
