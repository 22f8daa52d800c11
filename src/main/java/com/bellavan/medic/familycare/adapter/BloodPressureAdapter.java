/*
 * Lists blood-pressure readings with the time, high pressure, low pressure and pulse. Each number
 * turns red when it falls outside its own fixed band. A summary label comes from the isAbnormal
 * flag, and it is checked apart from the per-value colors.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.BloodPressureModel;
import com.bellavan.medic.familycare.utils.UtilAssistants;

import java.text.SimpleDateFormat;
import java.util.List;

public class BloodPressureAdapter extends BaseQuickAdapter<BloodPressureModel, BaseViewHolder> {
    public BloodPressureAdapter(int layoutResId, @Nullable List<BloodPressureModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BloodPressureModel item) {
        // The date goes through UtilAssistants.parseDateFromStr and is printed as yyyy-MM-dd
        // HH:mm:ss; the three numbers are shown through toString.
        helper.setText(R.id.tv_date, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(UtilAssistants.parseDateFromStr(item.getCheckDate()))).setText(R.id.tv_ssy,item.getHighPressure().toString()).
                setText(R.id.tv_szy,item.getLowPressure().toString()).setText(R.id.tv_xl,item.getPulse().toString());
        // High pressure is normal from 90 to 140 inclusive: 140 stays result_points, while 141 or
        // 89 turns red.
        if (!(item.getHighPressure() > 140) && !(item.getHighPressure() < 90)) {
            helper.setTextColor(R.id.tv_ssy, mContext.getResources().getColor(R.color.result_points));
        } else {
            helper.setTextColor(R.id.tv_ssy, mContext.getResources().getColor(R.color.red));
        }
        // The low-pressure band is 60 to 90 inclusive, so 90 counts as normal and 91 is red.
        if (!(item.getLowPressure() > 90) && !(item.getLowPressure() < 60)) {
            helper.setTextColor(R.id.tv_szy, mContext.getResources().getColor(R.color.result_points));
        } else {
            helper.setTextColor(R.id.tv_szy, mContext.getResources().getColor(R.color.red));
        }
        // The pulse band is 60 to 100 inclusive, so a pulse of 58 is red.
        if (!(item.getPulse() > 100) && !(item.getPulse() < 60)) {
            helper.setTextColor(R.id.tv_xl, mContext.getResources().getColor(R.color.result_points));
        } else {
            helper.setTextColor(R.id.tv_xl, mContext.getResources().getColor(R.color.red));
        }
        // An isAbnormal of 1 gives the red abnormal label; any other value gives the normal label.
        if (item.getIsAbnormal() == 1){
            helper.setTextColor(R.id.tv_feel, mContext.getResources().getColor(R.color.red)).setText(R.id.tv_feel, "血压异常");
        }else {
            helper.setTextColor(R.id.tv_feel, mContext.getResources().getColor(R.color.result_points)).setText(R.id.tv_feel, "血压正常");
        }
    }
}
