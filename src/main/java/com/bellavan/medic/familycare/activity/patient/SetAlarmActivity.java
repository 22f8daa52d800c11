/*
 * Builds the reminder editor from the intent extras and lets the user pick a title, a 24-hour time
 * and repeat days. On save it writes the GHDBModel row and starts the system alarm intent.
 * onCreate turns the cf string into one DateSetModel per DAYS entry, checked when its label is in
 * cf. DateSetAdapter gets that same mDays list, so checks made on screen are what save() reads
 * back. save() rebuilds cf and the matching Calendar weekdays from the same indexes, stores the
 * row, starts ACTION_SET_ALARM, posts PubListRefreshEvent and finishes.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TimePicker;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.DateSetAdapter;
import com.bellavan.medic.familycare.dbflowModel.GHDBModel;
import com.bellavan.medic.familycare.dbflowModel.GHDBModel_Table;
import com.bellavan.medic.familycare.event.PubListRefreshEvent;
import com.bellavan.medic.familycare.model.DateSetModel;
import com.bellavan.medic.familycare.utils.RxBus;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Adds a health reminder, or edits the one whose hour, minute, title, cf and id come as extras
 * (NoticeListActivity): it keeps it in the GHDBModel table and sets the system alarm for it. cf
 * holds the days it repeats on, as their labels joined with ",".
 */
public class SetAlarmActivity extends AppCompatActivity {

    /**
     * DAYS and CALENDAR_DAYS are parallel by index: DAYS[i] is the label kept in cf and
     * CALENDAR_DAYS[i] is the weekday sent with the alarm. Reordering one without the other would
     * make the stored days and the alarmed days disagree.
     */
    private static final String[] DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    private AppCompatEditText et_title;
    private TimePicker tp_time;
    /**
     * Holds one entry per DAYS label, in the same order, so save() can index DAYS and
     * CALENDAR_DAYS with the same i.
     */
    private List<DateSetModel> mDays = new ArrayList<>();
    /**
     * Stays 0 when no id extra arrives; save() treats 0 as a new reminder.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixing);
        et_title = findViewById(R.id.et_title);
        tp_time = findViewById(R.id.tp_time);
        tp_time.setIs24HourView(true);
        Bundle bundle = getIntent().getExtras();
        List<String> cf = new ArrayList<>();
        if (bundle != null) {
            // getInt gives 0 when "id" is absent, which marks the reminder as new.
            id = bundle.getInt("id");
            et_title.setText(bundle.getString("title"));
            tp_time.setCurrentHour(bundle.getInt("hour"));
            tp_time.setCurrentMinute(bundle.getInt("minute"));
            // Without a cf extra, cf stays empty and no day starts checked. For example, a cf of
            // DAYS[0] + "," + DAYS[2] checks the first and third entries.
            if (bundle.getString("cf") != null) {
                cf = Arrays.asList(bundle.getString("cf").split(","));
            }
        }
        for (String day : DAYS) {
            mDays.add(new DateSetModel(day, cf.contains(day)));
        }
        RecyclerView rv = findViewById(R.id.rv);
        // A horizontal layout puts the days side by side in one scrolling row.
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv.setAdapter(new DateSetAdapter(R.layout.item_date_set, mDays));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_save_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        GHDBModel model = null;
        // A stored id is updated in place; an id of 0, or one not found in the table, falls
        // through to a new row.
        if (id != 0) {
            model = SQLite.select().from(GHDBModel.class).where(GHDBModel_Table.id.eq(id)).querySingle();
        }
        if (model == null) {
            model = new GHDBModel();
        }
        model.title = et_title.getText().toString();
        model.hour = tp_time.getCurrentHour();
        model.minute = tp_time.getCurrentMinute();
        String cf = "";
        ArrayList<Integer> days = new ArrayList<>();
        // Walks the days in DAYS order, so cf always lists the checked labels in that order,
        // whatever order they were tapped in. For example, with the first and sixth checked, cf
        // becomes DAYS[0] + "," + DAYS[5] and days holds MONDAY and SATURDAY.
        for (int i = 0; i < mDays.size(); i++) {
            if (mDays.get(i).isCHeck()) {
                // Puts the comma only before the second and later labels, so cf never starts with
                // a separator.
                cf += cf.equals("") ? DAYS[i] : "," + DAYS[i];
                days.add(CALENDAR_DAYS[i]);
            }
        }
        model.cf = cf;
        // Saved before the alarm starts and before the refresh event, so the reloaded list already
        // contains this row.
        model.save();

        Intent alarm = new Intent(AlarmClock.ACTION_SET_ALARM)
                .putExtra(AlarmClock.EXTRA_HOUR, model.hour)
                .putExtra(AlarmClock.EXTRA_MINUTES, model.minute)
                .putExtra(AlarmClock.EXTRA_MESSAGE, model.title)
                .putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        // With no day checked, EXTRA_DAYS is left off and the alarm is set without repeat days.
        if (!days.isEmpty()) {
            alarm.putIntegerArrayListExtra(AlarmClock.EXTRA_DAYS, days);
        }
        // EXTRA_SKIP_UI asks the clock app to set the alarm without showing its own screen.
        startActivity(alarm);
        // Posted before finish() so the reminder list reloads with the new or changed row.
        RxBus.getInstance().post(new PubListRefreshEvent());
        finish();
    }
}
