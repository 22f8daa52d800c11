/*
 * Binds each annotated view field of CheckNIBPActivity to its view found by id, and clears those
 * fields again on unbind. The constructor runs the lookups once and stores the activity as the
 * target; unbind nulls every field and can only succeed once.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

import org.angmarch.views.NiceSpinner;

public class CheckNIBPActivity_ViewBinding implements Unbinder {
  private CheckNIBPActivity target;

  @UiThread
  public CheckNIBPActivity_ViewBinding(CheckNIBPActivity target) {
    // With no source view given, the lookups search the window's decor view, which holds the whole
    // content view, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckNIBPActivity_ViewBinding(CheckNIBPActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.mNiceSpinner = Utils.findRequiredViewAsType(source, R.id.nice_spinner, "field 'mNiceSpinner'", NiceSpinner.class);
    target.rb_cr_mode = Utils.findRequiredViewAsType(source, R.id.rb_cr_mode, "field 'rb_cr_mode'", AppCompatRadioButton.class);
    target.rb_et_mode = Utils.findRequiredViewAsType(source, R.id.rb_et_mode, "field 'rb_et_mode'", AppCompatRadioButton.class);
    target.rb_yye_mode = Utils.findRequiredViewAsType(source, R.id.rb_yye_mode, "field 'rb_yye_mode'", AppCompatRadioButton.class);
    target.tv_ssy = Utils.findRequiredViewAsType(source, R.id.tv_ssy, "field 'tv_ssy'", TextView.class);
    target.tv_szy = Utils.findRequiredViewAsType(source, R.id.tv_szy, "field 'tv_szy'", TextView.class);
    target.tv_pjy = Utils.findRequiredViewAsType(source, R.id.tv_pjy, "field 'tv_pjy'", TextView.class);
    target.tv_ml = Utils.findRequiredViewAsType(source, R.id.tv_ml, "field 'tv_ml'", TextView.class);
    target.tv_result = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tv_result'", TextView.class);
    target.tv_cl = Utils.findRequiredViewAsType(source, R.id.tv_cl, "field 'tv_cl'", TextView.class);
    target.btn_get_data = Utils.findRequiredViewAsType(source, R.id.btn_get_data, "field 'btn_get_data'", AppCompatButton.class);
    target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
    // The ids "jty", "dty" and "lq_jc" do not match their field names, so the mapping is recorded
    // here.
    target.btn_jty = Utils.findRequiredViewAsType(source, R.id.jty, "field 'btn_jty'", AppCompatButton.class);
    target.btn_dty = Utils.findRequiredViewAsType(source, R.id.dty, "field 'btn_dty'", AppCompatButton.class);
    target.btn_lqjc = Utils.findRequiredViewAsType(source, R.id.lq_jc, "field 'btn_lqjc'", AppCompatButton.class);
    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.ll_setting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'll_setting'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckNIBPActivity target = this.target;
    // A second unbind throws, because the target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the views, so no field may be used after unbind.
    target.iv_back = null;
    target.mNiceSpinner = null;
    target.rb_cr_mode = null;
    target.rb_et_mode = null;
    target.rb_yye_mode = null;
    target.tv_ssy = null;
    target.tv_szy = null;
    target.tv_pjy = null;
    target.tv_ml = null;
    target.tv_result = null;
    target.tv_cl = null;
    target.btn_get_data = null;
    target.btn_save_data = null;
    target.btn_jty = null;
    target.btn_dty = null;
    target.btn_lqjc = null;
    target.rl_title = null;
    target.ll_setting = null;
  }
}
