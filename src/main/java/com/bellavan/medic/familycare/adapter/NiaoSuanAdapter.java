/*
 * Binds uric acid (尿酸) readings to list rows: check date, a fixed label, and the value with
 * "mmol/L" appended. The abnormal flag decides both the verdict text and its colour.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.NiaoSuanModel;

import java.util.List;

public class NiaoSuanAdapter extends BaseQuickAdapter<NiaoSuanModel.RowsBean, BaseViewHolder> {

    public NiaoSuanAdapter(int layoutResId, @Nullable List<NiaoSuanModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NiaoSuanModel.RowsBean bean) {
        holder.setText(R.id.tv_date, bean.getCheckdate())
                .setText(R.id.tv_content, "尿酸:")
                .setText(R.id.tv_yc, bean.getData() + "mmol/L");
        // "1" gives red "尿酸异常" (abnormal) and "0" gives "尿酸正常" (normal) in the result_points
        // colour. Any other flag leaves tv_feel's text and colour unchanged.
        if (bean.getIsabnormal().equals("1")){
            holder.setText(R.id.tv_feel,"尿酸异常")
                    .setTextColor(R.id.tv_feel,mContext.getResources().getColor(R.color.red));
        }else  if (bean.getIsabnormal().equals("0")){
            holder.setText(R.id.tv_feel,"尿酸正常")
                    .setTextColor(R.id.tv_feel,mContext.getResources().getColor(R.color.result_points));
        }
    }
}
