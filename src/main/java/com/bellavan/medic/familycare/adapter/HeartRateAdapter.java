/*
 * Binds heart-rate rows from HeartRateModel.RowsBean, and puts only the time on screen.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.HeartRateModel;

import java.util.List;

public class HeartRateAdapter extends BaseQuickAdapter<HeartRateModel.RowsBean, BaseViewHolder> {
    public HeartRateAdapter(int layoutResId, @Nullable List<HeartRateModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HeartRateModel.RowsBean item) {

        // tv_date gets the time string unchanged; no other field of the row is set here.
        helper.setText(R.id.tv_date,item.getTime());


    }
}
