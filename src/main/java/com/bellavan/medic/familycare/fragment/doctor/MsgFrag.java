/*
 * Lists the user's conversations and opens a chat screen for a tapped row. onCreateView binds the
 * views, and initView resets mConversationList and hands it to a new ConversationAdapter.
 * setListener attaches the tap handler, and laodData then requests MyMessageList for the userid
 * stored in "user". Once the rows are in, each row starts a chain of two calls: loadusername asks
 * GetHeadInfoByUid for a username, then laodHead asks for that user's avatar and stores it on the
 * row. Each call carries the row index along, so a reply only ever updates its own row.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.activity.doctor.ChattingDetailActivity;
import com.bellavan.medic.familycare.activity.patient.ChatDetailPatientActivity;
import com.bellavan.medic.familycare.adapter.ConversationAdapter;
import com.bellavan.medic.familycare.config.NetConfig;
import com.bellavan.medic.familycare.model.ConversationModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MsgFrag extends Fragment {


    /**
     * Created in initView; setListener must run after it, because setListener registers on this
     * adapter.
     */
    private ConversationAdapter mConversationAdapter;
    /**
     * The row order here is the display order; list positions are used by the avatar chain and by
     * taps.
     */
    List<ConversationModel.RowsBean> mConversationList = new ArrayList<>();
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.smartrefresh)
    SmartRefreshLayout mSmartRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_msg, container, false);
        ButterKnife.bind(this, view);
        initView();
        setListener();
        initRxbus();
        laodData();
        return view;
    }

    //加载聊天对象用户名
    private void loadusername(String id, final int position) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("uid", id);
        WebService<String> webService = new WebService<>();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", NetConfig.GetHeadInfoByUid, "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", param, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object o) {
                String result = (String) o;
                Log.e("conversation", result);
                // The reply is split on ';' and only the first part is used as the username; for
                // "u01;x" that is "u01", and a reply without ';' is used whole.
                String[] parts = result.split(";");
                // The row position is passed on unchanged so the avatar ends up on the same row
                // that started the chain.
                laodHead(parts[0], position);
            }

            @Override
            protected void _onError(String message) {

            }
        });
    }

    //加载聊天对象头像
    private void laodHead(String username, final int positiona) {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("username", username);
        WebService<String> webService = new WebService<>();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "GetHeadImgByUsername", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", param, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object o) {
                // Stores the avatar on its row, then hands the whole list to the adapter again so
                // the row is redrawn.
                mConversationList.get(positiona).setHead((String) o);
                mConversationAdapter.setNewData(mConversationList);
            }

            @Override
            protected void _onError(String message) {

            }
        });
    }

    private void laodData() {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("userid", getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", ""));
        WebService<String> webService = new WebService<>();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "MyMessageList", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", param, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object o) {
                ConversationModel conversationModel = new Gson().fromJson((String) o, ConversationModel.class);
                // Rows are appended only when the reply has any; an empty reply leaves the list as
                // initView cleared it.
                if (conversationModel.getRows().size() > 0) {
                    mConversationList.addAll(conversationModel.getRows());
                    mConversationAdapter.setNewData(mConversationList);
                }
                // k is used as an index into both the reply rows and mConversationList. The user
                // id from reply row k and the position k start that row's avatar chain.
                for (int k = 0; k < mConversationList.size(); k++) {
                    loadusername(conversationModel.getRows().get(k).getJSON_userid(), k);
                }
            }

            @Override
            protected void _onError(String message) {

            }
        });
    }

    private void setListener() {
        mConversationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a stored type of exactly "doctor" opens ChattingDetailActivity; any other
                // value, including the "" default, opens the patient chat. Both intents carry the
                // same extras.
                if (getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("type", "").equals("doctor")) {
                    Intent intent = new Intent(getActivity(), ChattingDetailActivity.class);
                    intent.putExtra("id", mConversationList.get(position).getJSON_userid());
                    intent.putExtra("name", mConversationList.get(position).getJSON_realname());
                    intent.putExtra("username", mConversationList.get(position).getJSON_username());
                    // Head holds whatever laodHead has stored for this row by the time of the tap.
                    intent.putExtra("head", mConversationList.get(position).getHead());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ChatDetailPatientActivity.class);
                    intent.putExtra("id", mConversationList.get(position).getJSON_userid());
                    intent.putExtra("name", mConversationList.get(position).getJSON_realname());
                    intent.putExtra("username", mConversationList.get(position).getJSON_username());
                    intent.putExtra("head", mConversationList.get(position).getHead());
                    startActivity(intent);
                }
            }
        });
    }


    private void initRxbus() {

    }

    private void initView() {
        // A new view loads the conversations again; laodData's rows are the list's rows
        mConversationList.clear();
        // The list scrolls vertically with items in normal, not reversed, order.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mConversationAdapter = new ConversationAdapter(R.layout.item_conversation, mConversationList);
        mRecyclerView.setAdapter(mConversationAdapter);
    }

}
