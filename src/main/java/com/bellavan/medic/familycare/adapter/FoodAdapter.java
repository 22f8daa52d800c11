/*
 * Shows meal records: the date with the meal type, the food name, the amount with its unit, and
 * the calorie intake text.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.FoodModel;

import java.util.List;

public class FoodAdapter extends BaseQuickAdapter<FoodModel.RowsBean, BaseViewHolder> {
    public FoodAdapter(int layoutResId, @Nullable List<FoodModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodModel.RowsBean item) {
        helper.setText(R.id.tv_date, item.getUsedate()+" "+item.getFoodtype());
        // The amount string is parsed as a double and truncated to an int, so "150.7" with unit
        // "g" shows "150g"; an amount that is not a number makes parseDouble throw
        // NumberFormatException.
        helper.setText(R.id.tv_content, item.getFoodname()).setText(R.id.tv_yc, (int)Double.parseDouble(item.getFoodamount()) + item.getFoodunit())
                .setText(R.id.tv_feel, "摄入热量："+item.getCal());
    }
}
