/*
 * Connects CheckBc401Activity's view fields to the views in its layout, and later releases them.
 * The constructor finds each required view by resource ID under a root view and casts it to the
 * field's type. unbind then sets every field to null, so the activity no longer holds the views.
 * unbind may run only once, after construction.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

public class CheckBc401Activity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are being filled. unbind sets this to null, which is how a second
   * unbind call is detected.
   */
  private CheckBc401Activity target;

  @UiThread
  public CheckBc401Activity_ViewBinding(CheckBc401Activity target) {
    // With no explicit root, lookups start from the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckBc401Activity_ViewBinding(CheckBc401Activity target, View source) {
    this.target = target;

    // Each lookup fails at once if the ID is missing or the view has another type; the quoted text
    // names the field in that failure message. Binding goes by resource ID, not by field name, so
    // a field can bind to a differently spelled ID, such as tv_URO bound to tv_ubg.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_LEU = Utils.findRequiredViewAsType(source, R.id.tv_leu, "field 'tv_LEU'", TextView.class);
    target.tv_NIT = Utils.findRequiredViewAsType(source, R.id.tv_nit, "field 'tv_NIT'", TextView.class);
    target.tv_URO = Utils.findRequiredViewAsType(source, R.id.tv_ubg, "field 'tv_URO'", TextView.class);
    target.tv_PRO = Utils.findRequiredViewAsType(source, R.id.tv_pro, "field 'tv_PRO'", TextView.class);
    target.tv_PH = Utils.findRequiredViewAsType(source, R.id.tv_ph, "field 'tv_PH'", TextView.class);
    target.tv_BLD = Utils.findRequiredViewAsType(source, R.id.tv_bld, "field 'tv_BLD'", TextView.class);
    target.tv_SG = Utils.findRequiredViewAsType(source, R.id.tv_sg, "field 'tv_SG'", TextView.class);
    target.tv_KET = Utils.findRequiredViewAsType(source, R.id.tv_ket, "field 'tv_KET'", TextView.class);
    target.tv_BIL = Utils.findRequiredViewAsType(source, R.id.tv_bil, "field 'tv_BIL'", TextView.class);
    target.tv_GLU = Utils.findRequiredViewAsType(source, R.id.tv_glu, "field 'tv_GLU'", TextView.class);
    target.tv_VC = Utils.findRequiredViewAsType(source, R.id.tv_vc, "field 'tv_VC'", TextView.class);
    target.tv_BluetoothState = Utils.findRequiredViewAsType(source, R.id.tv_connect_state, "field 'tv_BluetoothState'", TextView.class);
    target.tv_btMode = Utils.findRequiredViewAsType(source, R.id.bl_mode, "field 'tv_btMode'", TextView.class);
    target.tv_BondSN = Utils.findRequiredViewAsType(source, R.id.bl_sn, "field 'tv_BondSN'", TextView.class);
    target.btn_connect_device = Utils.findRequiredViewAsType(source, R.id.btn_connent_device, "field 'btn_connect_device'", AppCompatButton.class);
    target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckBc401Activity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to its views.
    target.iv_back = null;
    target.tv_LEU = null;
    target.tv_NIT = null;
    target.tv_URO = null;
    target.tv_PRO = null;
    target.tv_PH = null;
    target.tv_BLD = null;
    target.tv_SG = null;
    target.tv_KET = null;
    target.tv_BIL = null;
    target.tv_GLU = null;
    target.tv_VC = null;
    target.tv_BluetoothState = null;
    target.tv_btMode = null;
    target.tv_BondSN = null;
    target.btn_connect_device = null;
    target.btn_save_data = null;
  }
}
