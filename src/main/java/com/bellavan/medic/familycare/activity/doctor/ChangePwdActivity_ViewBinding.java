/*
 * Fills ChangePwdActivity's view fields by id, searching the window's decor view unless another
 * root is passed, and clears them on unbind. Each lookup throws if the view is missing or has
 * another type.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.et_old_pwd = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'et_old_pwd'", AppCompatEditText.class);
    target.et_new_pwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'et_new_pwd'", AppCompatEditText.class);
    // The confirm field is filled from id tv_hz_num, matching the activity's annotation rather
    // than its name.
    target.et_confirm_pwd = Utils.findRequiredViewAsType(source, R.id.tv_hz_num, "field 'et_confirm_pwd'", AppCompatEditText.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.et_old_pwd = null;
    target.et_new_pwd = null;
    target.et_confirm_pwd = null;
    target.btn_save = null;
  }
}
