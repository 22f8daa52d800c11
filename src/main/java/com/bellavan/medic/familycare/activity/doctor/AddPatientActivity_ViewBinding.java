/*
 * Assigns each view field of AddPatientActivity by looking up its id in the layout, and clears the
 * fields again on unbind. The one-argument constructor searches the window's decor view, while the
 * two-argument one searches any given root. Each lookup throws if the id is missing or the view
 * has another type, and the message names the field.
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

public class AddPatientActivity_ViewBinding implements Unbinder {
  private AddPatientActivity target;

  @UiThread
  public AddPatientActivity_ViewBinding(AddPatientActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPatientActivity_ViewBinding(AddPatientActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // Ids and fields are paired crosswise, e.g. tv_hz_num fills et_username and et_name fills
    // et_ID_card; these pairings must match the @BindView annotations in the activity.
    target.et_username = Utils.findRequiredViewAsType(source, R.id.tv_hz_num, "field 'et_username'", AppCompatEditText.class);
    target.et_name = Utils.findRequiredViewAsType(source, R.id.tv_yyks, "field 'et_name'", AppCompatEditText.class);
    target.et_ID_card = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'et_ID_card'", AppCompatEditText.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_birthday'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_bed_num, "field 'et_phone'", AppCompatEditText.class);
    target.et_pwd = Utils.findRequiredViewAsType(source, R.id.tv_mz, "field 'et_pwd'", AppCompatEditText.class);
    target.btn_save = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'btn_save'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddPatientActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the view references, so any use of these fields in the activity
    // after unbind raises a NullPointerException.
    target.iv_back = null;
    target.et_username = null;
    target.et_name = null;
    target.et_ID_card = null;
    target.tv_sex = null;
    target.tv_birthday = null;
    target.et_phone = null;
    target.et_pwd = null;
    target.btn_save = null;
  }
}
