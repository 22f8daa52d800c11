/*
 * Shows total-cholesterol records with the check date, a line giving the data value with its
 * mmol/L unit, and a level tag chosen from the type code.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.ZDGCModel;

import java.util.List;

public class DGCAdapter extends BaseQuickAdapter<ZDGCModel.RowsBean, BaseViewHolder> {
    public DGCAdapter(int layoutResId, @Nullable List<ZDGCModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZDGCModel.RowsBean item) {
        // The value text is built from a fixed label, the data string and "mmol/L" with no spaces,
        // so data "5.2" ends in ":5.2mmol/L".
        helper.setText(R.id.tv_date,item.getCheckdate()).setText(R.id.tv_content,"总胆固醇:"+item.getData()+"mmol/L");
        // Type "0" is normal (result_points), "1" is low (yellow02) and "2" is high (red).
        // "0".equals accepts a null type, and a null type, like any other code, sets no tag.
        if ("0".equals(item.getType())){
            helper.setText(R.id.tv_feel,"(正常)").setTextColor(R.id.tv_feel,mContext.getResources().getColor(R.color.result_points));
        }else if ("1".equals(item.getType())){
            helper.setText(R.id.tv_feel,"(偏低)").setTextColor(R.id.tv_feel,mContext.getResources().getColor(R.color.yellow02));
        }else if ("2".equals(item.getType())){
            helper.setText(R.id.tv_feel,"(偏高)").setTextColor(R.id.tv_feel,mContext.getResources().getColor(R.color.red));
        }
    }
}
