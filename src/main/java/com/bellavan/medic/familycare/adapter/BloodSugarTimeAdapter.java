/*
 * Renders selectable text options from TypeTextModel, with the selected one in check_text_color
 * and the rest in black. The adapter only reads isSelect, so a change in selection shows after the
 * row is bound again.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.TypeTextModel;

import java.util.List;

public class BloodSugarTimeAdapter extends BaseQuickAdapter<TypeTextModel, BaseViewHolder> {
    public BloodSugarTimeAdapter(int layoutResId, @Nullable List<TypeTextModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TypeTextModel item) {
        helper.setText(R.id.tv,item.getStr());
        // Both branches set a color, so a recycled row drops a stale highlight.
        if (item.isSelect()){
            helper.setTextColor(R.id.tv, mContext.getResources().getColor(R.color.check_text_color));
        }else {
            helper.setTextColor(R.id.tv, mContext.getResources().getColor(R.color.black));
        }
    }
}
