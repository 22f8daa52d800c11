/*
 * Binds each AddDrugListModel to a list row built from the caller's layout, and shows only the
 * drug name in tv_drug.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.AddDrugListModel;

import java.util.List;

public class AddDrugAdapter extends BaseQuickAdapter<AddDrugListModel, BaseViewHolder> {
    public AddDrugAdapter(int layoutResId, @Nullable List<AddDrugListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddDrugListModel item) {
        helper.setText(R.id.tv_drug, item.getDrugName());
    }
}
