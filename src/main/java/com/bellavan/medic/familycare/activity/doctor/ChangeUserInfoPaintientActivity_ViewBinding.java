/*
 * Fills every view field of ChangeUserInfoPaintientActivity by looking up its id in a root view
 * and casting it to the field's type, and later clears them all again. The one-argument
 * constructor uses the activity's window as the root; unbind nulls the fields and can run only
 * once.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class ChangeUserInfoPaintientActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a second call.
   */
  private ChangeUserInfoPaintientActivity target;

  @UiThread
  public ChangeUserInfoPaintientActivity_ViewBinding(ChangeUserInfoPaintientActivity target) {
    // The decor view is the root of the whole window, so every view in the activity's content
    // layout can be found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeUserInfoPaintientActivity_ViewBinding(ChangeUserInfoPaintientActivity target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has another
    // type. The quoted field name goes into that error message.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.rl_header = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rl_header'", RelativeLayout.class);
    target.rl_name = Utils.findRequiredViewAsType(source, R.id.rl_name, "field 'rl_name'", RelativeLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.rl_sex = Utils.findRequiredViewAsType(source, R.id.rl_sex, "field 'rl_sex'", RelativeLayout.class);
    target.tv_sex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tv_sex'", TextView.class);
    target.rl_birth = Utils.findRequiredViewAsType(source, R.id.rl_birth, "field 'rl_birth'", RelativeLayout.class);
    // The field is tv_birthday, but the view it binds to has the id tv_date.
    target.tv_birthday = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_birthday'", TextView.class);
    target.rl_height = Utils.findRequiredViewAsType(source, R.id.rl_height, "field 'rl_height'", RelativeLayout.class);
    target.tv_height = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'tv_height'", TextView.class);
    target.rl_weight = Utils.findRequiredViewAsType(source, R.id.rl_weight, "field 'rl_weight'", RelativeLayout.class);
    target.tv_weight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'tv_weight'", TextView.class);
    target.rl_id_card = Utils.findRequiredViewAsType(source, R.id.rl_id_card, "field 'rl_id_card'", RelativeLayout.class);
    target.tv_id_card = Utils.findRequiredViewAsType(source, R.id.tv_id_card, "field 'tv_id_card'", TextView.class);
    target.rl_info = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rl_info'", RelativeLayout.class);
    target.tv_info = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    target.rl_jts = Utils.findRequiredViewAsType(source, R.id.rl_jts, "field 'rl_jts'", RelativeLayout.class);
    target.tv_jts = Utils.findRequiredViewAsType(source, R.id.tv_jts, "field 'tv_jts'", TextView.class);
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'iv_header'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeUserInfoPaintientActivity target = this.target;
    // Calling unbind a second time fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so the binding no longer refers to the
    // activity once unbind returns.
    this.target = null;

    // Nulling each field drops the activity's references to its views; any use of them after this
    // sees null.
    target.iv_back = null;
    target.rl_header = null;
    target.rl_name = null;
    target.tv_name = null;
    target.rl_sex = null;
    target.tv_sex = null;
    target.rl_birth = null;
    target.tv_birthday = null;
    target.rl_height = null;
    target.tv_height = null;
    target.rl_weight = null;
    target.tv_weight = null;
    target.rl_id_card = null;
    target.tv_id_card = null;
    target.rl_info = null;
    target.tv_info = null;
    target.rl_jts = null;
    target.tv_jts = null;
    target.iv_header = null;
  }
}
