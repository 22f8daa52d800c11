/*
 * Binds CheckSpO2Activity's annotated view fields to the views with matching ids, and clears them
 * again. The one-argument constructor uses the window's decor view as the root, so it only finds
 * views once setContentView has run. findRequiredViewAsType looks up each id and casts the view to
 * the field's type, and it fails at bind time when a view is missing or has another type. unbind
 * nulls every field and drops the target.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fennolor.draw.SpO2SurfaceView;
import com.bellavan.medic.familycare.R;

public class CheckSpO2Activity_ViewBinding implements Unbinder {
    private CheckSpO2Activity target;

    @UiThread
    public CheckSpO2Activity_ViewBinding(CheckSpO2Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckSpO2Activity_ViewBinding(CheckSpO2Activity target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_xy = Utils.findRequiredViewAsType(source, R.id.tv_xy, "field 'tv_xy'", TextView.class);
        target.tv_ml = Utils.findRequiredViewAsType(source, R.id.tv_ml, "field 'tv_ml'", TextView.class);
        target.tv_qfzy = Utils.findRequiredViewAsType(source, R.id.tv_qfzy, "field 'tv_qfzy'", TextView.class);
        target.sv_spo2 = Utils.findRequiredViewAsType(source, R.id.sv_spo2, "field 'sv_spo2'", SpO2SurfaceView.class);
        target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
        target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckSpO2Activity target = this.target;
        // The target is read once and nulled before the fields are, so unbind works only once and
        // a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.tv_xy = null;
        target.tv_ml = null;
        target.tv_qfzy = null;
        target.sv_spo2 = null;
        target.btn_save_data = null;
        target.tv_result = null;
    }
}
