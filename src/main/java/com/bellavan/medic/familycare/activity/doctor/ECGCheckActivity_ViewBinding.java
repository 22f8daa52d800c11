/*
 * Wires the views of ECGCheckActivity's layout into that activity's fields and later clears them,
 * following Butter Knife's Unbinder contract. The constructor looks up each id under a root view
 * and stores the result straight into the activity's fields. unbind then drops the target and sets
 * every one of those fields back to null.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

/**
 * Holds the one activity it bound; that reference also serves as the flag that records whether
 * unbind has already run.
 */
public class ECGCheckActivity_ViewBinding implements Unbinder {
  private ECGCheckActivity target;

  @UiThread
  public ECGCheckActivity_ViewBinding(ECGCheckActivity target) {
    // With no root view given, the window's decor view is searched, so setContentView must already
    // have been called on the activity before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ECGCheckActivity_ViewBinding(ECGCheckActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class throws at bind time, with
    // the quoted field name in the message, instead of leaving a null field to fail later.
    target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
    target.btn_get_data = Utils.findRequiredViewAsType(source, R.id.btn_get_data, "field 'btn_get_data'", AppCompatButton.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.tv_lead_fail = Utils.findRequiredViewAsType(source, R.id.tv_lead_fail, "field 'tv_lead_fail'", TextView.class);
    target.tv_saturation = Utils.findRequiredViewAsType(source, R.id.tv_saturation, "field 'tv_saturation'", TextView.class);
    target.btn_stop = Utils.findRequiredViewAsType(source, R.id.btn_stop, "field 'btn_stop'", AppCompatButton.class);
    target.tv_hz = Utils.findRequiredViewAsType(source, R.id.tv_hz, "field 'tv_hz'", TextView.class);
    target.tv_speed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tv_speed'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_setting = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_setting'", ImageView.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    // full is bound as a plain View with no cast, so any widget class is accepted for that id.
    target.full = Utils.findRequiredView(source, R.id.full, "field 'full'");
    target.tv_zy = Utils.findRequiredViewAsType(source, R.id.tv_zy, "field 'tv_zy'", TextView.class);
    target.btn_replay = Utils.findRequiredViewAsType(source, R.id.btn_replay_data, "field 'btn_replay'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ECGCheckActivity target = this.target;
    // A second call throws rather than passing silently, because target was set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the bound views, so they no
    // longer hold the view tree through this activity.
    target.btn_save_data = null;
    target.btn_get_data = null;
    target.tv_result = null;
    target.tv_lead_fail = null;
    target.tv_saturation = null;
    target.btn_stop = null;
    target.tv_hz = null;
    target.tv_speed = null;
    target.tv_time = null;
    target.iv_back = null;
    target.iv_setting = null;
    target.rl_title = null;
    target.ll_content = null;
    target.full = null;
    target.tv_zy = null;
    target.btn_replay = null;
  }
}
