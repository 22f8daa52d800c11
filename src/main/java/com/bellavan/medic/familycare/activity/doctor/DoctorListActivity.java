/*
 * Lists the doctors linked to the saved user and opens a chat screen when one is tapped. onCreate
 * binds the views, and then initData sets up the RecyclerView with an adapter over doctorList and
 * starts loadData. setListener runs after that and needs the adapter to exist. loadData asks a web
 * service for the user's doctors by the stored user name, parses the JSON reply with Gson, and
 * either appends the rows or shows an empty view.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.activity.patient.ChatDetailPatientActivity;
import com.bellavan.medic.familycare.adapter.DoctorChatAdapter;
import com.bellavan.medic.familycare.model.DoctorChatListModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DoctorListActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.smartrefresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    private DoctorChatAdapter mDoctorChatAdapter;

    /**
     * The list shared with the adapter; click positions index into it, so it must hold the same
     * rows, in the same order, as the adapter shows.
     */
    private List<DoctorChatListModel.RowsBean> doctorList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        ButterKnife.bind(this);
        initData();
        setListener();
    }


    private void setListener() {
        mDoctorChatAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DoctorListActivity.this, ChatDetailPatientActivity.class);
                // Passes the doctor's user id, real name and user name, plus a head image address
                // made from a fixed upload path followed by the stored file name.
                intent.putExtra("id", doctorList.get(position).getUserid());
                intent.putExtra("name", doctorList.get(position).getRealname());
                intent.putExtra("username", doctorList.get(position).getUsername());
                intent.putExtra("head", "http://203.0.113.10:8002/Upload/head/" + doctorList.get(position).getHead());
                startActivity(intent);
            }
        });
    }

    private void initData() {

        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this
                , LinearLayoutManager.VERTICAL, false));
        mDoctorChatAdapter = new DoctorChatAdapter(R.layout.item_doctor_chat, doctorList);
        mRecyclerView.setAdapter(mDoctorChatAdapter);
        loadData();

    }

    private void loadData() {
        LinkedHashMap<String, String> tMap = new LinkedHashMap<String, String>();
        // The user name comes from the "user_save" preferences; if none was saved, an empty string
        // is sent.
        tMap.put("username", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        new WebService().getRxjava("http://203.0.113.10:8002/webservice/",
                "GetUserDocUseridByUsetname", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                tMap, new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object object) {
                        mSmartRefreshLayout.finishRefresh();
                        mProgressBar.setVisibility(View.GONE);
                        // The reply is cast to String before parsing, so a non-String reply throws
                        // ClassCastException; the refresh and progress bar have already been
                        // stopped by this point.
                        DoctorChatListModel model = new Gson().fromJson((String) object, DoctorChatListModel.class);
                        if (model.getRows().size() > 0) {
                            // Rows are added to whatever doctorList already holds, and that same
                            // list is then handed back to the adapter.
                            doctorList.addAll(model.getRows());
                            mDoctorChatAdapter.setNewData(doctorList);
                        } else {
                            setEmptyView(mDoctorChatAdapter);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // Failures are only written to the log under the tag "err".
                        Log.e("err", message);
                    }
                }
        );
    }


    private void setEmptyView(BaseQuickAdapter adapter) {
        // The RecyclerView is passed as parent only for layout parameters, with attachToRoot
        // false, because the adapter attaches the empty view itself.
        View empty = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, mRecyclerView, false);
        adapter.setEmptyView(empty);
    }

}
