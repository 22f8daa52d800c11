/*
 * Connects the @BindView fields of ChangeUserInfoActivity to the views in its layout, and clears
 * them again on unbind. ButterKnife.bind(activity) creates this class. The one-argument
 * constructor searches from the window's decor view, so it works only after setContentView has
 * run. Every lookup is required: a missing id or a view of the wrong type throws, and the message
 * names the field.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChangeUserInfoActivity_ViewBinding implements Unbinder {
    private ChangeUserInfoActivity target;

    @UiThread
    public ChangeUserInfoActivity_ViewBinding(ChangeUserInfoActivity target) {
        // Searches the whole window, so every id must be present in the content set by
        // setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangeUserInfoActivity_ViewBinding(ChangeUserInfoActivity target, View source) {
        this.target = target;

        // The quoted field name appears only in the exception raised when the id is missing or the
        // view is not a RelativeLayout.
        target.rl_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
        target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
        target.rl_sex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
        target.rl_birth = Utils.findRequiredViewAsType(source, R.id.rl_birth, "field 'rl_birth'", RelativeLayout.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
        target.rl_zc = Utils.findRequiredViewAsType(source, R.id.rl_zc, "field 'rl_zc'", RelativeLayout.class);
        target.rl_skill = Utils.findRequiredViewAsType(source, R.id.rl_skill, "field 'rl_skill'", RelativeLayout.class);
        target.rl_hospital = Utils.findRequiredViewAsType(source, R.id.rl_hospital, "field 'rl_hospital'", RelativeLayout.class);
        target.rl_info = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rl_info'", RelativeLayout.class);
        target.tv_skill = Utils.findRequiredViewAsType(source, R.id.tv_skill, "field 'tv_skill'", TextView.class);
        target.tv_zc = Utils.findRequiredViewAsType(source, R.id.tv_zc, "field 'tv_zc'", TextView.class);
        target.tv_hospital = Utils.findRequiredViewAsType(source, R.id.tv_hospital, "field 'tv_hospital'", TextView.class);
        target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
        target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
        target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", CircleImageView.class);
        // The ll_container id is bound to the field ll_con; the two names differ here.
        target.ll_con = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_con'", LinearLayout.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangeUserInfoActivity target = this.target;
        // A second call to unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released before its fields are nulled, so this binding holds no reference
        // to the activity after unbind.
        this.target = null;

        target.rl_header = null;
        target.rl_name = null;
        target.rl_sex = null;
        target.rl_birth = null;
        target.tv_name = null;
        target.tv_sex = null;
        target.rl_zc = null;
        target.rl_skill = null;
        target.rl_hospital = null;
        target.rl_info = null;
        target.tv_skill = null;
        target.tv_zc = null;
        target.tv_hospital = null;
        target.tv_info = null;
        target.tv_date = null;
        target.iv_header = null;
        target.ll_con = null;
        target.iv_back = null;
    }
}
