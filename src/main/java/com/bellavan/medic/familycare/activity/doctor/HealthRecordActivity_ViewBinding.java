/*
 * Binds HealthRecordActivity's back icon and its four entry rows from the layout into the
 * activity's fields, and sets them to null again on unbind, following Butter Knife's Unbinder
 * contract.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class HealthRecordActivity_ViewBinding implements Unbinder {
  private HealthRecordActivity target;

  @UiThread
  public HealthRecordActivity_ViewBinding(HealthRecordActivity target) {
    // Searches the window's decor view, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HealthRecordActivity_ViewBinding(HealthRecordActivity target, View source) {
    this.target = target;

    // Every row is required: a missing id or a view that is not a LinearLayout throws here, with
    // the field name in the message.
    target.ll_health_record = Utils.findRequiredViewAsType(source, R.id.ll_health_record, "field 'll_health_record'", LinearLayout.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.ll_tjbg = Utils.findRequiredViewAsType(source, R.id.ll_tjbg, "field 'll_tjbg'", LinearLayout.class);
    target.ll_jybg = Utils.findRequiredViewAsType(source, R.id.ll_jybg, "field 'll_jybg'", LinearLayout.class);
    target.ll_jcbg = Utils.findRequiredViewAsType(source, R.id.ll_jcbg, "field 'll_jcbg'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HealthRecordActivity target = this.target;
    // A second unbind throws, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the bound views.
    target.ll_health_record = null;
    target.iv_back = null;
    target.ll_tjbg = null;
    target.ll_jybg = null;
    target.ll_jcbg = null;
  }
}
