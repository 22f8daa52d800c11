/*
 * Finds each view of a CheckBloodSugarActivity by resource id and stores it directly in the
 * activity's package-visible fields, then sets all of them back to null on unbind. The
 * one-argument constructor takes the activity's window decor view and passes it to the
 * two-argument constructor, so the activity's content view must be set before binding. An instance
 * may be unbound only once.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class CheckBloodSugarActivity_ViewBinding implements Unbinder {
    private CheckBloodSugarActivity target;

    @UiThread
    public CheckBloodSugarActivity_ViewBinding(CheckBloodSugarActivity target) {
        // The decor view is the root of the whole window, so views added by setContentView can be
        // found beneath it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CheckBloodSugarActivity_ViewBinding(CheckBloodSugarActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception that includes the quoted field text if the id is not in
        // the layout or the view is of another class. A layout missing any of these ten views
        // stops binding at that lookup.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
        target.tv_dw = Utils.findRequiredViewAsType(source, R.id.tv_dw, "field 'tv_dw'", TextView.class);
        target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
        target.btn_get_data = Utils.findRequiredViewAsType(source, R.id.btn_get_data, "field 'btn_get_data'", AppCompatButton.class);
        target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
        target.rv_time = Utils.findRequiredViewAsType(source, R.id.rv_time, "field 'rv_time'", RecyclerView.class);
        target.rv_stbs = Utils.findRequiredViewAsType(source, R.id.rv_stbs, "field 'rv_stbs'", RecyclerView.class);
        target.rb_bj = Utils.findRequiredViewAsType(source, R.id.rb_bj, "field 'rb_bj'", AppCompatRadioButton.class);
        target.rb_yc = Utils.findRequiredViewAsType(source, R.id.rb_yc, "field 'rb_yc'", AppCompatRadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CheckBloodSugarActivity target = this.target;
        // this.target is set to null on the first call, so any later call reaches this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.tv_data = null;
        target.tv_dw = null;
        target.tv_result = null;
        target.btn_get_data = null;
        target.btn_save_data = null;
        target.rv_time = null;
        target.rv_stbs = null;
        target.rb_bj = null;
        target.rb_yc = null;
    }
}
