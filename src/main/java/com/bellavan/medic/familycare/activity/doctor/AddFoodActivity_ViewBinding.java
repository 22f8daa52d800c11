/*
 * Resolves the views that AddFoodActivity declares with @BindView and stores them in its fields,
 * then clears them on unbind. All lookups happen during construction and fail fast when an id is
 * missing or has an unexpected type. unbind can run only once per binding.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class AddFoodActivity_ViewBinding implements Unbinder {
    private AddFoodActivity target;

    @UiThread
    public AddFoodActivity_ViewBinding(AddFoodActivity target) {
        // The activity's decor view serves as the search root for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddFoodActivity_ViewBinding(AddFoodActivity target, View source) {
        this.target = target;

        // Throws if the view is missing or of another class, naming the field in the message.
        target.tv_chaxun = Utils.findRequiredViewAsType(source, R.id.tv_chaxun, "field 'tv_chaxun'", TextView.class);
        target.et_food = Utils.findRequiredViewAsType(source, R.id.et_food, "field 'et_food'", AppCompatEditText.class);
        target.et_num = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'et_num'", AppCompatEditText.class);
        target.et_hot = Utils.findRequiredViewAsType(source, R.id.et_hot, "field 'et_hot'", AppCompatEditText.class);
        target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AddFoodActivity target = this.target;
        // Calling unbind again throws, so a double release is never silently ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields releases the activity's hold on its views after unbinding.
        target.tv_chaxun = null;
        target.et_food = null;
        target.et_num = null;
        target.et_hot = null;
        target.btn_save_data = null;
        target.tv_date = null;
        target.iv_back = null;
    }
}
