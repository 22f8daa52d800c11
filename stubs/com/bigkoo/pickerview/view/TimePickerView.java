/*
 * Stand-in for com.bigkoo.pickerview.view.TimePickerView of Android-PickerView (not served by the
 * registry), written from the app's calls: show() opens a plain dialog with one number wheel per picked
 * field (year, month, day, hour, minute, second), starting at the date set, held inside the range; OK
 * hands the date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar startDate;
    private final Calendar endDate;
    private Calendar date = Calendar.getInstance();
    private Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, Calendar startDate, Calendar endDate) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** The date the wheels show next time. */
    public void setDate(Calendar date) {
        this.date = (Calendar) date.clone();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        final Calendar shown = clamp((Calendar) date.clone());
        final LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            if (i < type.length && type[i]) {
                NumberPicker picker = new NumberPicker(context);
                int min;
                int max;
                if (FIELDS[i] == Calendar.YEAR) {
                    min = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
                    max = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
                } else if (FIELDS[i] == Calendar.MONTH) {
                    // The month and day wheels are not narrowed to the range in this stub: any
                    // month or day can be turned to, and an out-of-range pick is replaced by the
                    // range end on OK. In Android-PickerView, the wheels at the first and last
                    // year start and stop at the range's month and day.
                    min = 1;
                    max = 12;
                } else {
                    min = shown.getActualMinimum(FIELDS[i]);
                    max = shown.getActualMaximum(FIELDS[i]);
                }
                picker.setMinValue(min);
                picker.setMaxValue(max);
                picker.setValue(shown.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                wheels.addView(picker);
                pickers[i] = picker;
            }
        }
        // The number of days follows the year and month picked.
        NumberPicker.OnValueChangeListener daysFollow = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (pickers[2] != null) {
                    Calendar month = read(pickers, shown);
                    month.set(Calendar.DAY_OF_MONTH, 1);
                    pickers[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
                }
            }
        };
        if (pickers[0] != null) {
            pickers[0].setOnValueChangedListener(daysFollow);
        }
        if (pickers[1] != null) {
            pickers[1].setOnValueChangedListener(daysFollow);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = clamp(read(pickers, shown));
                        if (listener != null) {
                            listener.onTimeSelect(picked.getTime(), wheels);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /** The wheels' values over the fields of base that have no wheel. */
    private static Calendar read(NumberPicker[] pickers, Calendar base) {
        Calendar c = (Calendar) base.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 2; i++) {
            if (pickers[i] != null) {
                c.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        int day = pickers[2] != null ? pickers[2].getValue() : base.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                c.set(FIELDS[i], pickers[i].getValue());
            }
        }
        return c;
    }

    private Calendar clamp(Calendar c) {
        if (startDate != null && c.before(startDate)) {
            return (Calendar) startDate.clone();
        }
        if (endDate != null && c.after(endDate)) {
            return (Calendar) endDate.clone();
        }
        return c;
    }
}
