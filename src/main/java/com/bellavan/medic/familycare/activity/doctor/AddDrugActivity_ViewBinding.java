/*
 * Finds each view that AddDrugActivity declares with @BindView and assigns it to the matching
 * field; unbind later clears those fields. The lookups run in the constructor, and each one fails
 * at once if its id is missing or has the wrong view type. unbind may be called only once.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class AddDrugActivity_ViewBinding implements Unbinder {
    private AddDrugActivity target;

    @UiThread
    public AddDrugActivity_ViewBinding(AddDrugActivity target) {
        // For an activity, the window's decor view is the root that all ids are searched under.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddDrugActivity_ViewBinding(AddDrugActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given class.
        // The quoted field name goes into that error message.
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.rv_time = Utils.findRequiredViewAsType(source, R.id.rv_time, "field 'rv_time'", RecyclerView.class);
        target.rv_stbs = Utils.findRequiredViewAsType(source, R.id.rv_stbs, "field 'rv_stbs'", RecyclerView.class);
        target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
        target.et_yp = Utils.findRequiredViewAsType(source, R.id.et_yp, "field 'et_yp'", AppCompatEditText.class);
        target.et_yl = Utils.findRequiredViewAsType(source, R.id.et_yl, "field 'et_yl'", AppCompatEditText.class);
        target.et_unit = Utils.findRequiredViewAsType(source, R.id.et_unit, "field 'et_unit'", AppCompatEditText.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.et_bz = Utils.findRequiredViewAsType(source, R.id.et_bz, "field 'et_bz'", AppCompatEditText.class);
        target.tv_chaxun = Utils.findRequiredViewAsType(source, R.id.tv_chaxun, "field 'tv_chaxun'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddDrugActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields lets a repeated call be detected even if a later step
        // fails.
        this.target = null;

        // Nulling the fields drops the activity's references to its views once binding ends.
        target.tv_date = null;
        target.rv_time = null;
        target.rv_stbs = null;
        target.btn_save_data = null;
        target.et_yp = null;
        target.et_yl = null;
        target.et_unit = null;
        target.iv_back = null;
        target.et_bz = null;
        target.tv_chaxun = null;
    }
}
