/*
 * Binds one urinalysis result per row: the date plus eleven test items, each in its own text view.
 * Every value is prefixed with the item's Chinese name and abbreviation.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.URDataModel;

import java.util.List;

public class URDataAdapter extends BaseQuickAdapter<URDataModel.RowsBean, BaseViewHolder> {
    public URDataAdapter(int layoutResId, @Nullable List<URDataModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, URDataModel.RowsBean bean) {
        // Values are joined by string concatenation, so a null field shows as the text "null"
        // after its label, for example "酮体(KET)：null".
        holder.setText(R.id.tv_date, bean.getAdddate())
                .setText(R.id.tv_lec, "白细胞(LEU)：" + bean.getLeu())
                .setText(R.id.tv_bld, "潜血(BLD)：" + bean.getBld())
                .setText(R.id.tv_nit, "亚硝酸盐(NIT)：" + bean.getNit())
                .setText(R.id.tv_ket, "酮体(KET)：" + bean.getKet())
                .setText(R.id.tv_ubg, "尿胆原(UBG)：" + bean.getUbg())
                .setText(R.id.tv_bil, "胆红素(BIL)：" + bean.getBil())
                .setText(R.id.tv_pro, "蛋白质(PRO)：" + bean.getPro())
                .setText(R.id.tv_glu, "葡萄糖(GLU)：" + bean.getGlu())
                .setText(R.id.tv_ph, "PH值(pH)：" + bean.getPh())
                .setText(R.id.tv_vc, "维生素(VC)：" + bean.getVc())
                .setText(R.id.tv_sg, "比重(SG)：" + bean.getSg());
    }
}
