/*
 * Assigns MsgFrag's RecyclerView and SmartRefreshLayout from the inflated view by id. It fails
 * with the named field if either view is missing or of another type. unbind nulls both fields and
 * throws IllegalStateException if called a second time.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MsgFrag_ViewBinding implements Unbinder {
  private MsgFrag target;

  @UiThread
  public MsgFrag_ViewBinding(MsgFrag target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartrefresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgFrag target = this.target;
    // A null target means the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSmartRefreshLayout = null;
  }
}
