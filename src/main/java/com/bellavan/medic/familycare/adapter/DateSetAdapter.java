/*
 * Shows a list of dates, each with a checkbox whose state is kept in the bound DateSetModel, so
 * the models themselves hold the selection.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.DateSetModel;

import java.util.List;

public class DateSetAdapter extends BaseQuickAdapter<DateSetModel, BaseViewHolder> {
    public DateSetAdapter(int layoutResId, @Nullable List<DateSetModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DateSetModel item) {
        helper.setText(R.id.tv,item.getDate());
        // Also registers the checkbox as a child-click target, so the host's child-click listener
        // fires alongside the checked-change listener set below.
        helper.addOnClickListener(R.id.ck);
        AppCompatCheckBox checkBox=helper.getView(R.id.ck);
        // A new listener is made on each bind and captures this item, so a toggle writes isChecked
        // into the model shown in this row.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setCHeck(isChecked);
            }
        });
        // Checked after the listener is this item's: a recycled row's old listener would write it into the old item
        helper.setChecked(R.id.ck,item.isCHeck());
    }
}
