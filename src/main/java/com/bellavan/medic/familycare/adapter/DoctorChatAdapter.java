/*
 * Lists doctors with name, duty, hospital and professional field, plus a large avatar image.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.DoctorChatListModel;

import java.util.List;

public class DoctorChatAdapter extends BaseQuickAdapter<DoctorChatListModel.RowsBean, BaseViewHolder> {
    public DoctorChatAdapter(int layoutResId, @Nullable List<DoctorChatListModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoctorChatListModel.RowsBean item) {
        // All four text fields come straight from the row bean, with no formatting.
        helper.setText(R.id.tv_name,item.getRealname()).setText(R.id.tv_zc,item.getDuty()).setText(R.id.tv_hospital,item.getHospital()).setText(R.id.tv_skill,item.getProfessional());
        // The avatar URL is a fixed server upload path with the head file name appended;
        // head_default_big shows while loading and when loading fails.
        Glide.with(mContext).load("http://203.0.113.10:8002/Upload/head/"+item.getHead()).apply(new RequestOptions().error(R.drawable.head_default_big).placeholder(R.drawable.head_default_big)).into((ImageView) helper.getView(R.id.iv_header));
    }
}
