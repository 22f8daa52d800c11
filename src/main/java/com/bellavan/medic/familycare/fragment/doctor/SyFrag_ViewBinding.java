/*
 * Binds the layout's views into SyFrag's annotated fields by ID when it is constructed, and sets
 * those fields back to null on unbind. The lookup throws if a required view is missing or has
 * another type. unbind may run only once, because a second call finds target already cleared and
 * throws.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SyFrag_ViewBinding implements Unbinder {
  private SyFrag target;

  @UiThread
  public SyFrag_ViewBinding(SyFrag target, View source) {
    this.target = target;

    target.ll_hzk = Utils.findRequiredViewAsType(source, R.id.ll_hzk, "field 'll_hzk'", LinearLayout.class);
    target.iv_search = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'iv_search'", ImageView.class);
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartrefresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SyFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeated unbind fail at once instead of nulling
    // the fields again.
    this.target = null;

    target.ll_hzk = null;
    target.iv_search = null;
    target.iv_add = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSmartRefreshLayout = null;
    target.et_search = null;
  }
}
