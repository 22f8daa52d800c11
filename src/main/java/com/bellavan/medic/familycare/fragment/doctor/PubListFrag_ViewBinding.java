/*
 * Assigns PubListFrag's RecyclerView from the inflated view by R.id.rv, failing with the field's
 * name if that view is missing or not a RecyclerView. unbind nulls it and throws
 * IllegalStateException when called twice.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class PubListFrag_ViewBinding implements Unbinder {
  private PubListFrag target;

  @UiThread
  public PubListFrag_ViewBinding(PubListFrag target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PubListFrag target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
