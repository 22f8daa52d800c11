/*
 * Shows the health reminders stored in the local GHDBModel table as a list, and lets the user open
 * one for editing, add a new one, or delete one. The list is read from the database on create and
 * read again on pull-to-refresh, after a delete, and whenever a PubListRefreshEvent arrives on
 * RxBus. That event starts the refresh layout's refresh, so it goes through the same reload path.
 * mModels is the list last handed to the adapter, and the click handlers index into it by adapter
 * position, so the two must always be replaced together.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.AlarmListAdapter;
import com.bellavan.medic.familycare.dbflowModel.GHDBModel;
import com.bellavan.medic.familycare.dbflowModel.GHDBModel_Table;
import com.bellavan.medic.familycare.event.PubListRefreshEvent;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class NoticeListActivity extends AppCompatActivity {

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
    @BindView(R.id.iv_add)
    ImageView iv_add;

    private AlarmListAdapter mAlarmListAdapter;
    /**
     * Kept so that onDestroy can end the RxBus subscription tied to this activity.
     */
    Subscription refreshEvent;
    List<GHDBModel> mModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_list);
        ButterKnife.bind(this);
        // iniData must run before setListener, because setListener registers listeners on
        // mAlarmListAdapter, which iniData creates; the reverse order would throw a
        // NullPointerException.
        iniData();
        setListener();
        initRxbus();//接收刷新事件
    }

    private void initRxbus() {
        refreshEvent = RxBus.getInstance().toObservable(PubListRefreshEvent.class).subscribe(new Action1<PubListRefreshEvent>() {
            @Override
            public void call(PubListRefreshEvent pubListRefreshEvent) {
                // Rather than reloading directly, this starts the refresh layout's refresh, which
                // calls the OnRefreshListener set in setListener to query the table again.
                mSmartRefreshLayout.autoRefresh();
            }
        });
    }


    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens SetAlarmActivity without extras, unlike the row click below, which passes
                // the row's stored fields.
                startActivity(new Intent(NoticeListActivity.this,SetAlarmActivity.class));
            }
        });

        mAlarmListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are told apart by view id: ll is the row body, which opens the
                // editor, and right is the delete control.
                if(view.getId() == R.id.ll){
                    Bundle bundle = new Bundle();
                    // position indexes mModels, the same list last passed to the adapter, so the
                    // fields sent match the row that was tapped.
                    bundle.putInt("hour",mModels.get(position).hour);
                    bundle.putInt("minute",mModels.get(position).minute);
                    bundle.putString("title",mModels.get(position).title);
                    bundle.putString("cf",mModels.get(position).cf);
                    bundle.putInt("id",mModels.get(position).id);
                    startActivity(new Intent(NoticeListActivity.this,SetAlarmActivity.class).putExtras(bundle));
                }else if(view.getId() == R.id.right){
                    //删除数据，并且直接更新列表
                    GHDBModel model = SQLite.select().from(GHDBModel.class).where(GHDBModel_Table.id.eq(mModels.get(position).id)).querySingle();
                    // The record is looked up again by id and deleted, then the whole table is
                    // read again and handed to the adapter so positions stay aligned with mModels.
                    // Only the stored record is removed; the toast tells the user to delete the
                    // matching system alarm themselves.
                    model.delete();
                    mModels = SQLite.select().from(GHDBModel.class).queryList();
                    mAlarmListAdapter.setNewData(mModels);
                    Toast.makeText(NoticeListActivity.this, "请去系统闹钟设置自行删除", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mAlarmListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The previous list is emptied and then replaced by a fresh query of all rows;
                // finishRefresh stops the spinner before the new data reaches the adapter.
                mModels.clear();
                mModels = SQLite.select().from(GHDBModel.class).queryList();
                mSmartRefreshLayout.finishRefresh();
                mAlarmListAdapter.setNewData(mModels);
            }
        });
    }

    private void iniData() {
        tv_title.setText("健康提醒");
        iv_add.setVisibility(View.VISIBLE);
        //从本地数据库取数据
         mModels = SQLite.select().from(GHDBModel.class).queryList();

        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is built on mModels directly, so the rows read here are the ones shown until
        // a refresh or delete replaces the list.
        mAlarmListAdapter = new AlarmListAdapter(R.layout.item_notice, mModels);
        mRecyclerView.setAdapter(mAlarmListAdapter);

        // The database read above is synchronous, so the progress bar can be hidden as soon as the
        // adapter is set.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // refreshEvent is always assigned in onCreate, so it is non-null here; the check keeps an
         // already ended subscription from being unsubscribed again.
         if(!refreshEvent.isUnsubscribed()){
             refreshEvent.unsubscribe();
         }
    }
}
