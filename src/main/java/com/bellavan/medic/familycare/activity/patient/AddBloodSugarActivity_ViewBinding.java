/*
 * Links the fields of AddBloodSugarActivity marked with @BindView to their views by id and clears
 * them again on unbind. Each lookup checks the view exists and has the declared type.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;

/**
 * Holds the activity until unbind, so a binding can clear its target only once.
 */
public class AddBloodSugarActivity_ViewBinding implements Unbinder {
  private AddBloodSugarActivity target;

  @UiThread
  public AddBloodSugarActivity_ViewBinding(AddBloodSugarActivity target) {
    // With no source given, views are looked up from the activity window's decor view, which
    // covers the whole inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddBloodSugarActivity_ViewBinding(AddBloodSugarActivity target, View source) {
    this.target = target;

    // Each lookup takes the view id, a description used in its error message, and the class the
    // view is cast to; a missing view or wrong type fails here rather than at first use.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_data = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tv_data'", TextView.class);
    target.tv_dw = Utils.findRequiredViewAsType(source, R.id.tv_dw, "field 'tv_dw'", TextView.class);
    target.btn_save_data = Utils.findRequiredViewAsType(source, R.id.btn_save_data, "field 'btn_save_data'", AppCompatButton.class);
    target.rv_time = Utils.findRequiredViewAsType(source, R.id.rv_time, "field 'rv_time'", RecyclerView.class);
    target.rv_stbs = Utils.findRequiredViewAsType(source, R.id.rv_stbs, "field 'rv_stbs'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBloodSugarActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target was nulled on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once they are no longer
    // needed.
    target.iv_back = null;
    target.tv_data = null;
    target.tv_dw = null;
    target.btn_save_data = null;
    target.rv_time = null;
    target.rv_stbs = null;
  }
}
