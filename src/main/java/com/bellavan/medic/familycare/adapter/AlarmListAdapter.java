/*
 * Renders stored GHDBModel alarm records as rows with a title, a zero-padded time and the cf text.
 * It also exposes two child views as click targets, so the host can react to taps on the row and
 * on its right-hand part.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.dbflowModel.GHDBModel;

import java.util.List;

public class AlarmListAdapter extends BaseQuickAdapter<GHDBModel, BaseViewHolder> {
    public AlarmListAdapter(int layoutResId, @Nullable List<GHDBModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GHDBModel item) {
        // %02d pads each field to two digits, so hour 7 and minute 5 show as "07:05".
        helper.setText(R.id.tv_title,item.title)
                .setText(R.id.tv_time, String.format("%02d:%02d", item.hour, item.minute))
                .setText(R.id.tv_cf,item.cf);
        // This registers ll and right as child-click targets; their taps reach the adapter's
        // item-child click listener, which the host must set.
        helper.addOnClickListener(R.id.ll).addOnClickListener(R.id.right);
    }
}
