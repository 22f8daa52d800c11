/*
 * Binds weight records, putting the type, value and a "kg" suffix into one line between the date
 * and the feeling text.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.WeightModel;

import java.util.List;

public class WeightApdater extends BaseQuickAdapter<WeightModel.RowsBean, BaseViewHolder> {

    public WeightApdater(int layoutResId, @Nullable List<WeightModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, WeightModel.RowsBean bean) {
        holder.setText(R.id.tv_date, bean.getCheckdate());
        // A type of "X" and a value of "62.5" give "X:62.5kg".
        holder.setText(R.id.tv_content, bean.getType() + ":" + bean.getCheckvalue() + "kg");
        holder.setText(R.id.tv_feel, bean.getFeel());
    }

}
