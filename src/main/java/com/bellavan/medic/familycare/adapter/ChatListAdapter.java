/*
 * Renders a chat thread using six row layouts: incoming and outgoing text, image and voice. Every
 * row shows a time, and shows an avatar when one is present; the rest depends on the view type.
 * Voice rows check the StarrySky player each time they are bound. A running animation appears only
 * on the row whose file is the one now playing, so the animation changes only when rows are bound
 * again.
 */
package com.bellavan.medic.familycare.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.model.ChatListModel;
import com.bellavan.medic.familycare.weight.CCPAnimImageView;
import com.lzx.starrysky.StarrySky;

import java.util.List;

public class ChatListAdapter extends BaseMultiItemQuickAdapter<ChatListModel.RowsBean, BaseViewHolder> {
    /**
     * Types 0 to 2 map to the chat_from layouts and types 3 to 5 to the chat_to layouts;
     * BaseMultiItemQuickAdapter picks each row's layout from the item's type.
     */
    public ChatListAdapter(List data) {
        super(data);
        addItemType(0, R.layout.chat_from_text);
        addItemType(1, R.layout.chat_from_img);
        addItemType(2, R.layout.chat_from_voice);
        addItemType(3, R.layout.chat_to_text);
        addItemType(4, R.layout.chat_to_img);
        addItemType(5, R.layout.chat_to_voice);
    }

    /**
     * Holds the animation view of the voice row bound most recently; each voice bind overwrites
     * it, so it is not tied to any one row.
     */
    CCPAnimImageView mCCPAnimImageView;
    @Override
    protected void convert(BaseViewHolder helper, ChatListModel.RowsBean item) {
        helper.setVisible(R.id.tv_date, true);
        helper.setText(R.id.tv_date, item.getJSON_time());
        // The avatar is loaded only when head is non-null, and iv_header_default serves as both
        // the placeholder and the error image.
        if (item.getHead()!=null){
            Glide.with(mContext).load(item.getHead()).apply(new RequestOptions().error(R.drawable.iv_header_default).placeholder(R.drawable.iv_header_default)).into((ImageView) helper.getView(R.id.iv_header));
        }
        switch (helper.getItemViewType()) {
            // Text rows, incoming (0) and outgoing (3), put the message text into tv_content.
            case 0:
                helper.setText(R.id.tv_content, item.getJSON_text());
                break;
            // In the image layouts tv_content is cast to ImageView, and Glide loads the file
            // reference into it.
            case 1:
                Glide.with(mContext).load(item.getJSON_file()).into((ImageView) helper.getView(R.id.tv_content));
                break;
            // Incoming voice passes true to setVoiceFrom, where outgoing case 5 passes false; the
            // animation is stopped first so a recycled view does not keep running.
            case 2:
                mCCPAnimImageView = helper.getView(R.id.iv_anim);
                mCCPAnimImageView.setVoiceFrom(true);
                mCCPAnimImageView.stopVoiceAnimation();
                // The view shows and animates only while the player is playing and its now-playing
                // id equals this item's file. For example, while file A plays, rows for A animate
                // and a row for B is hidden; in every other case the animation is stopped and set
                // GONE.
                if (StarrySky.with().isPlaying()) {
                    if (StarrySky.with().getNowPlayingSongId().equals(item.getJSON_file())){
                        mCCPAnimImageView.setVisibility(View.VISIBLE);
                        mCCPAnimImageView.startVoiceAnimation();
                    }else{
                        mCCPAnimImageView.stopVoiceAnimation();
                        mCCPAnimImageView.setVisibility(View.GONE);
                    }
                }else {
                    mCCPAnimImageView.stopVoiceAnimation();
                    mCCPAnimImageView.setVisibility(View.GONE);
                }
                break;
            case 3:
                helper.setText(R.id.tv_content, item.getJSON_text());
                break;
            case 4:
                Glide.with(mContext).load(item.getJSON_file()).into((ImageView) helper.getView(R.id.tv_content));
                break;
            // Follows the same visibility and animation logic as case 2, but passes false to
            // setVoiceFrom for the outgoing layout.
            case 5:
                mCCPAnimImageView = helper.getView(R.id.iv_anim);
                mCCPAnimImageView.setVoiceFrom(false);
                mCCPAnimImageView.stopVoiceAnimation();
                if (StarrySky.with().isPlaying()) {
                    if (StarrySky.with().getNowPlayingSongId().equals(item.getJSON_file())){
                        mCCPAnimImageView.setVisibility(View.VISIBLE);
                        mCCPAnimImageView.startVoiceAnimation();
                    }else{
                        mCCPAnimImageView.stopVoiceAnimation();
                        mCCPAnimImageView.setVisibility(View.GONE);
                    }
                }else {
                    mCCPAnimImageView.stopVoiceAnimation();
                    mCCPAnimImageView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
