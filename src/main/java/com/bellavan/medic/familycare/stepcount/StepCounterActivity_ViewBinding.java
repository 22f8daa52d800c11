/*
 * Binds the four @BindView fields of StepCounterActivity by resource id, searching the window's
 * decor view when no source view is given. Every lookup is required, so a missing or mistyped view
 * fails with a message naming the field. unbind sets the same fields back to null and may be
 * called only once.
 */
package com.bellavan.medic.familycare.stepcount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

import sickworm.com.misportsconnectview.MISportsConnectView;

public class StepCounterActivity_ViewBinding implements Unbinder {
  private StepCounterActivity target;

  @UiThread
  public StepCounterActivity_ViewBinding(StepCounterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StepCounterActivity_ViewBinding(StepCounterActivity target, View source) {
    this.target = target;

    target.mMISportsConnectView = Utils.findRequiredViewAsType(source, R.id.mi_sports_loading_view, "field 'mMISportsConnectView'", MISportsConnectView.class);
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_setting'", ImageView.class);
    target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
    target.btn_start = Utils.findRequiredViewAsType(source, R.id.btn_get_data, "field 'btn_start'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepCounterActivity target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMISportsConnectView = null;
    target.iv_setting = null;
    target.btn_save_data = null;
    target.btn_start = null;
  }
}
