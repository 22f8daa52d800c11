/*
 * Lists the relations of one user, fetched once from the web service with the username passed in
 * the "id" extra, and opens RelationCheckActivity for a tapped entry. mRelationList is the
 * adapter's backing list: results are appended to it and handed to the adapter, and item clicks
 * read from it by position. When the service returns no rows, an empty-state view is shown instead
 * of the list.
 */
package com.bellavan.medic.familycare.activity.patient;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.RelationAdapter;
import com.bellavan.medic.familycare.config.NetConfig;
import com.bellavan.medic.familycare.model.RelationModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RelationActivity extends AppCompatActivity {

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
    @BindView(R.id.rl_check)
    RelativeLayout rl_check;

    private RelationAdapter mRelationAdapter;
    /**
     * Starts empty, so the adapter can be built before the request returns.
     */
    private List<RelationModel.RowsBean> mRelationList = new ArrayList<>();
    /**
     * The username sent in the request; it is null if the starting intent carries no "id" extra.
     */
    private String fileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation);
        ButterKnife.bind(this);
        // initData creates mRelationAdapter, on which setListener registers its click listener, so
        // initData has to come first.
        initData();
        setListener();
    }

    private void initData() {
        fileNo = getIntent().getStringExtra("id");
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRelationAdapter = new RelationAdapter(R.layout.item_my_painent, mRelationList);
        mRecyclerView.setAdapter(mRelationAdapter);
        loadData();
    }

    private void loadData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", fileNo);
        // The request is named by NetConfig.GetRaletionList, and the username is its only
        // parameter.
        new WebService().getRxjava("http://203.0.113.10:8002/webservice/", NetConfig.GetRaletionList, "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber<Object>(this) {
            @Override
            protected void _onNext(Object object) {
                // The refresh and progress indicators stop as soon as any response arrives,
                // whatever it holds.
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                RelationModel relationModel = new Gson().fromJson((String) object, RelationModel.class);
                // A non-empty result is appended to mRelationList, so a second call would add its
                // rows after the first set. An empty result leaves the list empty and shows the
                // empty view.
                if (relationModel.getRows().size() > 0) {
                    mRelationList.addAll(relationModel.getRows());
                    mRelationAdapter.setNewData(mRelationList);
                } else {
                    setEmptyView(mRelationAdapter);
                }
            }

            @Override
            protected void _onError(String message) {
                // On error only a log line is written; the progress bar is hidden only in _onNext,
                // so it stays visible.
                Log.e("err", message);
            }
        });
    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRelationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped relation's C_username, userid and realname go to
                // RelationCheckActivity under the keys "id", "userid" and "name".
                Bundle bundle = new Bundle();
                bundle.putString("id", mRelationList.get(position).getC_username());
                bundle.putString("userid", mRelationList.get(position).getUserid());
                bundle.putString("name", mRelationList.get(position).getRealname());
                startActivity(new Intent(RelationActivity.this, RelationCheckActivity.class).putExtras(bundle));
            }
        });
    }

    private void setEmptyView(BaseQuickAdapter adapter) {
        // Inflated with the RecyclerView as parent but not attached to it, so it takes its layout
        // params from the list, while the adapter decides where it appears.
        View view = LayoutInflater.from(RelationActivity.this).inflate(R.layout.layout_empty_view, mRecyclerView, false);
        adapter.setEmptyView(view);
    }
}
