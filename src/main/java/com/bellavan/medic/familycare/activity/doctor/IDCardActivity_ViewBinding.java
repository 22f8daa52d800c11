/*
 * Binds IDCardActivity's back icon and its start and stop buttons from the layout into the
 * activity's fields, and sets them to null again on unbind, following Butter Knife's Unbinder
 * contract.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class IDCardActivity_ViewBinding implements Unbinder {
  private IDCardActivity target;

  @UiThread
  public IDCardActivity_ViewBinding(IDCardActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IDCardActivity_ViewBinding(IDCardActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    // The start and stop ids bind to btn_start and btn_stop; a missing id throws here, naming the
    // field.
    target.btn_start = Utils.findRequiredViewAsType(source, R.id.start, "field 'btn_start'", AppCompatButton.class);
    target.btn_stop = Utils.findRequiredViewAsType(source, R.id.stop, "field 'btn_stop'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IDCardActivity target = this.target;
    // Calling unbind twice throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.btn_start = null;
    target.btn_stop = null;
  }
}
