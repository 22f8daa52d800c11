/*
 * Connects AddSpo2Activity's annotated fields to its layout views and later releases them. The
 * constructor resolves each id under a root view into the matching field. unbind nulls those
 * fields and the target, and can run only once.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class AddSpo2Activity_ViewBinding implements Unbinder {
    private AddSpo2Activity target;

    @UiThread
    public AddSpo2Activity_ViewBinding(AddSpo2Activity target) {
        // Searches from the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddSpo2Activity_ViewBinding(AddSpo2Activity target, View source) {
        this.target = target;

        // Throws, naming the field, when the id is absent or the view is of a different type.
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_ssy = Utils.findRequiredViewAsType(source, R.id.tv_ssy, "field 'tv_ssy'", AppCompatEditText.class);
        target.tv_ml = Utils.findRequiredViewAsType(source, R.id.tv_ml, "field 'tv_ml'", AppCompatEditText.class);
        target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save'", AppCompatButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddSpo2Activity target = this.target;
        // target is cleared on the first unbind, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.tv_ssy = null;
        target.tv_ml = null;
        target.btn_save = null;
    }
}
