/*
 * Binds the three text fields, the submit button and the checkbox of RegiestActivity from one
 * source view, and nulls them all on unbind.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class RegiestActivity_ViewBinding implements Unbinder {
  private RegiestActivity target;

  @UiThread
  public RegiestActivity_ViewBinding(RegiestActivity target) {
    // Searches from the decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegiestActivity_ViewBinding(RegiestActivity target, View source) {
    this.target = target;

    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'et_username'", AppCompatEditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'et_pwd'", AppCompatEditText.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_name'", AppCompatEditText.class);
    // The button field is bound to the btn_login id, so the layout must keep that id for this
    // screen.
    target.btn_regiest = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btn_regiest'", AppCompatButton.class);
    target.ck = Utils.findRequiredViewAsType(source, R.id.ck, "field 'ck'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegiestActivity target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_username = null;
    target.et_pwd = null;
    target.et_name = null;
    target.btn_regiest = null;
    target.ck = null;
  }
}
