/*
 * Shows blood-sugar rows with the add date, a "dataid:checkvalue" line, and a normal or abnormal
 * tag read from the string flag isabnormal.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.BloodSugarModel;

import java.util.List;

public class BloodSugarAdapter extends BaseQuickAdapter<BloodSugarModel.RowsBean, BaseViewHolder> {
    public BloodSugarAdapter(int layoutResId, @Nullable List<BloodSugarModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BloodSugarModel.RowsBean item) {
        // dataid and checkvalue are joined with a colon, so 3 and 6.1 give "3:6.1".
        helper.setText(R.id.tv_date, item.getAdddate()).setText(R.id.tv_content, item.getDataid()+":"+item.getCheckvalue());
            // The flag is compared as text: "1" gives the red abnormal tag, "0" gives the
            // result_points normal tag, and any other string sets neither.
            if (item.getIsabnormal().equals("1")){
                helper.setText(R.id.tv_yc, "（血糖异常）").setTextColor(R.id.tv_yc, mContext.getResources().getColor(R.color.red));
            }else if (item.getIsabnormal().equals("0")){
                helper.setText(R.id.tv_yc, "（血糖正常）").setTextColor(R.id.tv_yc, mContext.getResources().getColor(R.color.result_points));
            }
    }
}
