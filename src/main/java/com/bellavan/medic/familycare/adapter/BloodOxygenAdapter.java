/*
 * Lists blood-oxygen readings, each with a reformatted check time, a value colored by a fixed
 * range, and a normal or abnormal label driven by the isAbnormal flag. The color and the label are
 * decided separately, so a value can be red while the label reads normal.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.BloodOxygenModel;
import com.bellavan.medic.familycare.utils.UtilAssistants;

import java.text.SimpleDateFormat;
import java.util.List;

public class BloodOxygenAdapter extends BaseQuickAdapter<BloodOxygenModel, BaseViewHolder> {
    public BloodOxygenAdapter(int layoutResId, @Nullable List<BloodOxygenModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BloodOxygenModel item) {
        // The check date string is parsed by UtilAssistants.parseDateFromStr and printed again as
        // yyyy-MM-dd HH:mm:ss; the value is shown through its toString.
        helper.setText(R.id.tv_date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(UtilAssistants.parseDateFromStr(item.getCheckDate()))).setText(R.id.tv_yc,item.getCheckValue().toString());
        // Only 95 to 99 inclusive counts as in range: 96 is drawn in result_points, while 94 and
        // 100 are both drawn red.
        if (!(item.getCheckValue() >= 95 ) || !(item.getCheckValue() <= 99)) {
            helper.setTextColor(R.id.tv_yc, mContext.getResources().getColor(R.color.red));
        } else {
            helper.setTextColor(R.id.tv_yc, mContext.getResources().getColor(R.color.result_points));
        }
        // Both branches set the text and the color, so a recycled row never keeps the previous
        // item's label.
        if (item.getIsAbnormal() == 1) {
            helper.setTextColor(R.id.tv_feel, mContext.getResources().getColor(R.color.red)).setText(R.id.tv_feel, "血氧饱和度异常");
        } else {
            helper.setTextColor(R.id.tv_feel, mContext.getResources().getColor(R.color.result_points)).setText(R.id.tv_feel, "血氧饱和度正常");
        }
    }
}
