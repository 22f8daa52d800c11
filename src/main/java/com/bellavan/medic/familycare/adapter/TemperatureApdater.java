/*
 * Fills temperature rows with check date, type, measured value and the user's feeling. Each field
 * goes straight into its view with no label or unit added.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.TemperatureModel;

import java.util.List;

public class TemperatureApdater extends BaseQuickAdapter<TemperatureModel.RowsBean, BaseViewHolder> {


    public TemperatureApdater(int layoutResId, @Nullable List<TemperatureModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, TemperatureModel.RowsBean bean) {
        holder.setText(R.id.tv_date,bean.getCheckdate());
        holder.setText(R.id.tv_content,bean.getType());
        // Unlike WeightApdater, no unit is appended here, so any unit must already be in the
        // value.
        holder.setText(R.id.tv_yc,bean.getCheckvalue());
        holder.setText(R.id.tv_feel,bean.getFeel());
    }

}
