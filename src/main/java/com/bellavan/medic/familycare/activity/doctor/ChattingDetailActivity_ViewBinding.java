/*
 * Looks up the chat screen's eleven views in a root view, stores them in the activity's fields,
 * and clears them again on unbind. Each lookup fails at once if its id is missing or holds another
 * view type, so the layout must contain all of them. Unbind may run only once.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChattingDetailActivity_ViewBinding implements Unbinder {
  private ChattingDetailActivity target;

  @UiThread
  public ChattingDetailActivity_ViewBinding(ChattingDetailActivity target) {
    // With no root given, the window's whole decor view is searched, so the content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChattingDetailActivity_ViewBinding(ChattingDetailActivity target, View source) {
    this.target = target;

    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", AppCompatEditText.class);
    // Several fields read ids with other names: rl_et comes from rl_bottom_bar, mRecyclerView from
    // rv and mSmartRefreshLayout from smartrefresh. The quoted field name only labels the failure
    // message.
    target.rl_et = Utils.findRequiredViewAsType(source, R.id.rl_bottom_bar, "field 'rl_et'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", TextView.class);
    target.iv_voice = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'iv_voice'", ImageView.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.rl_bg = Utils.findRequiredViewAsType(source, R.id.rl_bg, "field 'rl_bg'", RelativeLayout.class);
    target.tv_speak = Utils.findRequiredViewAsType(source, R.id.tv_speak, "field 'tv_speak'", TextView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartrefresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChattingDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice; the
    // local copy still reaches them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_back = null;
    target.tv_title = null;
    target.et = null;
    target.rl_et = null;
    target.mRecyclerView = null;
    target.tv_send = null;
    target.iv_voice = null;
    target.iv_img = null;
    target.rl_bg = null;
    target.tv_speak = null;
    target.mSmartRefreshLayout = null;
  }
}
