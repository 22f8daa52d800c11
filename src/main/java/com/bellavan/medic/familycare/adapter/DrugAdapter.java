/*
 * Shows medication records: the use date, the drug name, and the amount joined to its unit.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.DrugModel;

import java.util.List;

public class DrugAdapter extends BaseQuickAdapter<DrugModel.RowsBean, BaseViewHolder> {
    public DrugAdapter(int layoutResId, @Nullable List<DrugModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DrugModel.RowsBean item) {
        // The amount and unit are joined with a single space, so 2 and "mg" show as "2 mg".
        helper.setText(R.id.tv_date, item.getUsedate()).setText(R.id.tv_content, item.getDrugname()).setText(R.id.tv_yc, item.getDrugamount() + " " + item.getDrugunit());
    }
}
