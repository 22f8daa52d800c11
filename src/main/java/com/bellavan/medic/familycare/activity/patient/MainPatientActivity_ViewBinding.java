/*
 * Assigns each of MainPatientActivity's seventeen bound view fields from the layout and nulls them
 * on unbind. All lookups run under a single root view during construction. A missing view or one
 * of the wrong type makes binding throw before the activity uses any field.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class MainPatientActivity_ViewBinding implements Unbinder {
  private MainPatientActivity target;

  @UiThread
  public MainPatientActivity_ViewBinding(MainPatientActivity target) {
    // Uses the window's decor view as the root, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainPatientActivity_ViewBinding(MainPatientActivity target, View source) {
    this.target = target;

    // Each call throws if the id is absent under the root or the view is not of the given class,
    // and names the field in the message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.sy = Utils.findRequiredViewAsType(source, R.id.tab_sy, "field 'sy'", LinearLayout.class);
    target.sy_iv = Utils.findRequiredViewAsType(source, R.id.tab_sy_iv, "field 'sy_iv'", ImageView.class);
    target.sy_tv = Utils.findRequiredViewAsType(source, R.id.tab_sy_text, "field 'sy_tv'", TextView.class);
    target.pic = Utils.findRequiredViewAsType(source, R.id.tab_pic, "field 'pic'", FrameLayout.class);
    target.pic_iv = Utils.findRequiredViewAsType(source, R.id.tab_pic_iv, "field 'pic_iv'", ImageView.class);
    target.pic_tv = Utils.findRequiredViewAsType(source, R.id.tab_pic_text, "field 'pic_tv'", TextView.class);
    target.video = Utils.findRequiredViewAsType(source, R.id.tab_video, "field 'video'", LinearLayout.class);
    target.video_iv = Utils.findRequiredViewAsType(source, R.id.tab_video_iv, "field 'video_iv'", ImageView.class);
    target.video_tv = Utils.findRequiredViewAsType(source, R.id.tab_video_text, "field 'video_tv'", TextView.class);
    target.zq = Utils.findRequiredViewAsType(source, R.id.tab_zq, "field 'zq'", LinearLayout.class);
    // zq_iv and zq_tv look up ids prefixed tab_tab_zq, unlike their container tab_zq, so the
    // layout must define exactly those ids.
    target.zq_iv = Utils.findRequiredViewAsType(source, R.id.tab_tab_zq_iv, "field 'zq_iv'", ImageView.class);
    target.zq_tv = Utils.findRequiredViewAsType(source, R.id.tab_tab_zq_text, "field 'zq_tv'", TextView.class);
    target.tvUnreadMsgNumber = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg_number, "field 'tvUnreadMsgNumber'", TextView.class);
    target.jc = Utils.findRequiredViewAsType(source, R.id.tab_jc, "field 'jc'", LinearLayout.class);
    target.jc_iv = Utils.findRequiredViewAsType(source, R.id.tab_jc_iv, "field 'jc_iv'", ImageView.class);
    target.jc_tv = Utils.findRequiredViewAsType(source, R.id.tab_jc_text, "field 'jc_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPatientActivity target = this.target;
    // Throwing on a null target turns a repeated unbind into an immediate error instead of a
    // silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity holds no view references, so any later click or page
    // callback that touches them would see null.
    target.mViewPager = null;
    target.sy = null;
    target.sy_iv = null;
    target.sy_tv = null;
    target.pic = null;
    target.pic_iv = null;
    target.pic_tv = null;
    target.video = null;
    target.video_iv = null;
    target.video_tv = null;
    target.zq = null;
    target.zq_iv = null;
    target.zq_tv = null;
    target.tvUnreadMsgNumber = null;
    target.jc = null;
    target.jc_iv = null;
    target.jc_tv = null;
  }
}
