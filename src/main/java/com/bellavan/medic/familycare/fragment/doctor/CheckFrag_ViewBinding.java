/*
 * Looks up CheckFrag's five annotated views in the inflated layout and assigns them to its fields;
 * unbind sets those fields to null again. ButterKnife.bind in CheckFrag uses this class for that
 * target.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CheckFrag_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null means the bindings are already cleared.
   */
  private CheckFrag target;

  @UiThread
  public CheckFrag_ViewBinding(CheckFrag target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has the wrong type; the
    // quoted text names the field in that error.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.rl_user = Utils.findRequiredViewAsType(source, R.id.rl_user, "field 'rl_user'", RelativeLayout.class);
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv_header'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckFrag target = this.target;
    // A second unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any repeated call hits the check above.
    this.target = null;

    target.tv_name = null;
    target.tv_date = null;
    target.mRecyclerView = null;
    target.rl_user = null;
    target.iv_header = null;
  }
}
