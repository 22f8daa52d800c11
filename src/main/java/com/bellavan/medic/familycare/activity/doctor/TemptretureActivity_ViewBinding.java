/*
 * Finds the temperature screen's eight views, including a RulerView and two RecyclerViews, in a
 * root view and assigns them to the activity's fields; unbind later sets them all back to null. A
 * missing id or a view of another type makes the constructor fail, and a second unbind throws
 * because target is then null.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;
import com.lsp.RulerView;

public class TemptretureActivity_ViewBinding implements Unbinder {
    private TemptretureActivity target;

    @UiThread
    public TemptretureActivity_ViewBinding(TemptretureActivity target) {
        // Searching the decor view means setContentView must have run first, or the required
        // lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public TemptretureActivity_ViewBinding(TemptretureActivity target, View source) {
        this.target = target;

        // The ruler field is read from the id rulerView; the quoted field name is only used in the
        // failure message.
        target.mRulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'mRulerView'", RulerView.class);
        target.tv_temp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tv_temp'", TextView.class);
        target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
        target.rv_time = Utils.findRequiredViewAsType(source, R.id.rv_time, "field 'rv_time'", RecyclerView.class);
        target.rv_stbs = Utils.findRequiredViewAsType(source, R.id.rv_stbs, "field 'rv_stbs'", RecyclerView.class);
        target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TemptretureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binder drops its reference to the activity before the fields are nulled through the
        // local copy, so it keeps no hold on the activity.
        this.target = null;

        target.mRulerView = null;
        target.tv_temp = null;
        target.tv_result = null;
        target.rv_time = null;
        target.rv_stbs = null;
        target.btn_save_data = null;
        target.tv_date = null;
        target.iv_back = null;
    }
}
