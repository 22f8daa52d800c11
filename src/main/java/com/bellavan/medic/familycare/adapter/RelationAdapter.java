/*
 * Shows linked relations in the same row view ids the patient list uses. tv_sex_age holds the form
 * of address (称呼) instead of sex and age, and the delete button is hidden.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.RelationModel;

import java.util.List;

public class RelationAdapter extends BaseQuickAdapter<RelationModel.RowsBean, BaseViewHolder> {


    public RelationAdapter(int layoutResId, @Nullable List<RelationModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RelationModel.RowsBean bean) {
        holder.setText(R.id.tv_title, bean.getRealname()).setText(R.id.tv_username, bean.getC_username());
        holder.setText(R.id.tv_sex_age, "称呼：" + bean.getCall());
        // With visible set to false, BaseQuickAdapter's setGone sets the delete button to GONE, so
        // these rows offer no delete action.
        holder.setGone(R.id.btn_delete,false);
    }

}
