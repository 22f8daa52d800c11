/*
 * Renders grid tiles from GridModel, each with a title, a date text and an image loaded by Glide.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.GridModel;

import java.util.List;

public class GridAdapter extends BaseQuickAdapter<GridModel, BaseViewHolder> {
    public GridAdapter(int layoutResId, @Nullable List<GridModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GridModel item) {
        helper.setText(R.id.tv_title,item.getTitle()).setText(R.id.tv_date,item.getDate());
        // getResId() goes straight to Glide's load, so the image source is whatever that getter
        // returns; no placeholder or error image is set.
        Glide.with(mContext).load(item.getResId()).into((ImageView) helper.getView(R.id.iv));
    }
}
