/*
 * Connects MeFrag's annotated fields to views in its inflated layout and clears them again. The
 * constructor looks up each id under source and casts it to the field's type.
 * Utils.findRequiredViewAsType fails with the quoted field description if an id is missing or the
 * view is of another type. unbind nulls the same eleven fields and drops target, so a second
 * unbind throws IllegalStateException.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeFrag_ViewBinding implements Unbinder {
  private MeFrag target;

  @UiThread
  public MeFrag_ViewBinding(MeFrag target, View source) {
    this.target = target;

    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", CircleImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_birth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tv_birth'", TextView.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.ll_change_pwd = Utils.findRequiredViewAsType(source, R.id.ll_change_pwd, "field 'll_change_pwd'", LinearLayout.class);
    target.ll_update = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'll_update'", LinearLayout.class);
    target.rl_user = Utils.findRequiredViewAsType(source, R.id.rl_user, "field 'rl_user'", RelativeLayout.class);
    // btn_exit is looked up by R.id.iv_exit, and ll_my_realtion by R.id.ll_my_relation, so
    // renaming either id or field means changing both places.
    target.btn_exit = Utils.findRequiredViewAsType(source, R.id.iv_exit, "field 'btn_exit'", AppCompatButton.class);
    target.ll_my_realtion = Utils.findRequiredViewAsType(source, R.id.ll_my_relation, "field 'll_my_realtion'", LinearLayout.class);
    target.ll_health_notice = Utils.findRequiredViewAsType(source, R.id.ll_health_notice, "field 'll_health_notice'", LinearLayout.class);
    target.ll_patient = Utils.findRequiredViewAsType(source, R.id.ll_patient, "field 'll_patient'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFrag target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before the fields are nulled, so even a partial clear cannot be repeated.
    this.target = null;

    target.iv_header = null;
    target.tv_name = null;
    target.tv_birth = null;
    target.tv_sex = null;
    target.ll_change_pwd = null;
    target.ll_update = null;
    target.rl_user = null;
    target.btn_exit = null;
    target.ll_my_realtion = null;
    target.ll_health_notice = null;
    target.ll_patient = null;
  }
}
