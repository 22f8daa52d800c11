/*
 * Binds exercise records: the time span, step count, calories and distance each go into a labelled
 * text view. Values are joined into strings without conversion.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.SportModel;

import java.util.List;

public class SportAdapter extends BaseQuickAdapter<SportModel.RowsBean, BaseViewHolder> {


    public SportAdapter(int layoutResId, @Nullable List<SportModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, SportModel.RowsBean bean) {
        // Start and end are joined with 至 ("to"), so a start of "08:00" and an end of "09:00" read
        // "08:00至09:00".
        holder.setText(R.id.tv_date,bean.getStartime()+"至"+bean.getEndtime());
        holder.setText(R.id.tv_content,"步数："+bean.getTotalfoots())
                .setText(R.id.tv_yc,"卡路里："+bean.getCal());
        holder.setText(R.id.tv_feel,"行程："+bean.getTotalrange());

    }
}
