/*
 * Connects AddFoodTypeActivity's view fields to views found in a layout, and clears them again.
 * The constructor looks up each view by id with a required type and stores it in the matching
 * field. unbind nulls those same fields and drops its reference to the activity, so each binding
 * can be unbound only once.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.weight.NoScrollViewPager;

public class AddFoodTypeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here marks that the bindings are
   * gone.
   */
  private AddFoodTypeActivity target;

  @UiThread
  public AddFoodTypeActivity_ViewBinding(AddFoodTypeActivity target) {
    // Uses the window's decor view as the root of the search, so every id looked up below must
    // exist in the activity's content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFoodTypeActivity_ViewBinding(AddFoodTypeActivity target, View source) {
    this.target = target;

    // The quoted text names the field so a missing or wrongly typed view can be reported clearly;
    // each lookup is independent, so the order does not matter.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mViewPager'", NoScrollViewPager.class);
    target.ll_meat = Utils.findRequiredViewAsType(source, R.id.ll_meat, "field 'll_meat'", LinearLayout.class);
    target.iv_meat = Utils.findRequiredViewAsType(source, R.id.iv_meat, "field 'iv_meat'", ImageView.class);
    target.tv_meat = Utils.findRequiredViewAsType(source, R.id.tv_meat, "field 'tv_meat'", TextView.class);
    target.ll_friut = Utils.findRequiredViewAsType(source, R.id.ll_friut, "field 'll_friut'", LinearLayout.class);
    target.iv_friut = Utils.findRequiredViewAsType(source, R.id.iv_friut, "field 'iv_friut'", ImageView.class);
    target.tv_friut = Utils.findRequiredViewAsType(source, R.id.tv_friut, "field 'tv_friut'", TextView.class);
    target.ll_staple = Utils.findRequiredViewAsType(source, R.id.ll_staple, "field 'll_staple'", LinearLayout.class);
    target.iv_staple = Utils.findRequiredViewAsType(source, R.id.iv_staple, "field 'iv_staple'", ImageView.class);
    target.tv_staple = Utils.findRequiredViewAsType(source, R.id.tv_staple, "field 'tv_staple'", TextView.class);
    target.ll_vagetable = Utils.findRequiredViewAsType(source, R.id.ll_vagetable, "field 'll_vagetable'", LinearLayout.class);
    target.iv_vagetable = Utils.findRequiredViewAsType(source, R.id.iv_vagetable, "field 'iv_vagetable'", ImageView.class);
    target.tv_vagetable = Utils.findRequiredViewAsType(source, R.id.tv_vagetable, "field 'tv_vagetable'", TextView.class);
    target.ll_other = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'll_other'", LinearLayout.class);
    target.iv_other = Utils.findRequiredViewAsType(source, R.id.iv_other, "field 'iv_other'", ImageView.class);
    target.tv_other = Utils.findRequiredViewAsType(source, R.id.tv_other, "field 'tv_other'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddFoodTypeActivity target = this.target;
    // A second unbind throws instead of clearing again, because the first call already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer refers to the activity; the local copy
    // is used for the nulling that follows.
    this.target = null;

    // Nulls the same eighteen fields the constructor set, so the activity no longer holds its view
    // references.
    target.iv_back = null;
    target.tv_title = null;
    target.mViewPager = null;
    target.ll_meat = null;
    target.iv_meat = null;
    target.tv_meat = null;
    target.ll_friut = null;
    target.iv_friut = null;
    target.tv_friut = null;
    target.ll_staple = null;
    target.iv_staple = null;
    target.tv_staple = null;
    target.ll_vagetable = null;
    target.iv_vagetable = null;
    target.tv_vagetable = null;
    target.ll_other = null;
    target.iv_other = null;
    target.tv_other = null;
  }
}
