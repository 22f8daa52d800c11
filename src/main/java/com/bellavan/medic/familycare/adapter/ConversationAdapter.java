/*
 * Lists conversations, showing the other party's real name, the time, a preview of the last
 * message and an avatar.
 */
package com.bellavan.medic.familycare.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.ConversationModel;

import java.util.List;

public class ConversationAdapter extends BaseQuickAdapter<ConversationModel.RowsBean, BaseViewHolder> {
    public ConversationAdapter(int layoutResId, @Nullable List<ConversationModel.RowsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationModel.RowsBean item) {
        helper.setText(R.id.tv_name, item.getJSON_realname());
        helper.setText(R.id.tv_date, item.getJSON_time());
        // Message type "0" previews the message text itself, "1" shows a fixed image placeholder
        // and "2" a fixed voice placeholder; any other type sets no preview text.
        if (item.getJSON_messagetype().equals("0")){
            helper.setText(R.id.tv_content, item.getJSON_text());
        }else if (item.getJSON_messagetype().equals("1")){
            helper.setText(R.id.tv_content, "[图片]");
        }else if (item.getJSON_messagetype().equals("2")){
            helper.setText(R.id.tv_content, "[语音]");
        }

        // The avatar is loaded only when head is non-null, and falls back to iv_header_default
        // while loading or on error.
        if (item.getHead()!=null){
            Glide.with(mContext).load(item.getHead()).apply(new RequestOptions().error(R.drawable.iv_header_default).placeholder(R.drawable.iv_header_default)).into((ImageView) helper.getView(R.id.iv_header));
        }
    }
}
