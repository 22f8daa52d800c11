/*
 * Shows food-type rows from FoodTypeModel.RowsBean: the food name, and its calorie value followed
 * by a fixed per-100 g calorie unit label.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.FoodTypeModel;

import java.util.List;

public class AddFoodTypeAdapter extends BaseQuickAdapter<FoodTypeModel.RowsBean, BaseViewHolder> {
    public AddFoodTypeAdapter(int layoutResId, @Nullable List<FoodTypeModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodTypeModel.RowsBean item) {
        // The calorie value is joined as plain text, then two spaces, then the unit label, so a
        // cal of 52 shows as "52  " plus the label; no number formatting is applied.
        helper.setText(R.id.tv_name,item.getFoodname()).setText(R.id.tv_yl,item.getCal()+"  卡路里/100g");
    }
}
