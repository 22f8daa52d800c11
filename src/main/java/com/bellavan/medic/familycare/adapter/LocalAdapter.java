/*
 * Binds each string of the list to the row's text view, and BaseQuickAdapter inflates layoutResId
 * for every row.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;

import java.util.List;

/**
 * A plain list of choices (the sex picker's 男/女/其他), one text a row.
 */
public class LocalAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public LocalAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The row layout passed in must contain a view with id tv.
        helper.setText(R.id.tv, item);
    }
}
