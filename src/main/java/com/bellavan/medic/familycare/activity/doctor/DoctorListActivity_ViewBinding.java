/*
 * Binds DoctorListActivity's annotated fields, including the RecyclerView, refresh layout and
 * progress bar, to the views with matching ids, and clears them again. The one-argument
 * constructor searches the window's decor view, so the content view must already be set. Each
 * lookup casts the view to the field's type and fails at bind time if it is missing or of another
 * type. unbind nulls every field and the target.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellavan.medic.familycare.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DoctorListActivity_ViewBinding implements Unbinder {
    private DoctorListActivity target;

    @UiThread
    public DoctorListActivity_ViewBinding(DoctorListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DoctorListActivity_ViewBinding(DoctorListActivity target, View source) {
        this.target = target;

        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartrefresh, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoctorListActivity target = this.target;
        // The target is taken and nulled first, so only the first unbind clears the fields and any
        // later call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_back = null;
        target.tv_title = null;
        target.mRecyclerView = null;
        target.mSmartRefreshLayout = null;
        target.mProgressBar = null;
    }
}
