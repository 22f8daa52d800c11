/*
 * Lets a doctor search patients by free text, page through the matches and add one to their own
 * patient list. Pressing the search button or the keyboard's search key resets paging to page 1,
 * empties the shared result list and calls laodData. Pull-to-refresh does the same reset, and
 * reaching the end of the list bumps startPage and calls laodData again, so each page is appended
 * to the list. All three paths share startPage, myPaitentList and the adapter that displays that
 * list, so the reset must run before the request is sent. Adding a patient posts a refresh event
 * and re-runs the current search.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.MyPainentAdapter;
import com.bellavan.medic.familycare.event.RefreshSYEvent;
import com.bellavan.medic.familycare.model.MyPainentModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SearchActivity extends AppCompatActivity {

    @BindView(R.id.et_search)
     AppCompatEditText et;

    @BindView(R.id.tv_search)
     TextView tv_search;

    @BindView(R.id.rv)
     RecyclerView mRecyclerView;

    @BindView(R.id.tv_empty)
     TextView tv_empty;

     @BindView(R.id.progress_bar)
     ProgressBar mProgressBar;

    @BindView(R.id.iv_back)
     ImageView iv_back;

    @BindView(R.id.smartrefresh)
    SmartRefreshLayout mSmartRefreshLayout;

    private MyPainentAdapter mMyPainentAdapter;

    /**
     * One-based page number sent to the service; every new search or refresh resets it to 1, and
     * only loadMore increments it.
     */
    private int startPage = 1;

    /**
     * Rows requested per page; laodData also compares each page's row count against it to decide
     * whether more pages remain.
     */
    private int size = 10;

    /**
     * Backing list handed to the adapter; this code only clears it and appends to it, so the
     * adapter keeps working on the same list reference.
     */
    private List<MyPainentModel.RowsBean> myPaitentList = new ArrayList<>();

    /**
     * Set by laodData when the page just fetched came back short; it ends the adapter's load-more
     * footer.
     */
    private boolean isNodata = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must happen before initData and setListener, because both dereference the bound
        // views.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_color),0);
        initData();
        setListener();
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mMyPainentAdapter = new MyPainentAdapter(R.layout.item_my_painent_add,myPaitentList);
        // Load-more fires with a preload distance of one item, and it stays enabled until laodData
        // calls loadMoreEnd.
        mMyPainentAdapter.setPreLoadNumber(1);
        mMyPainentAdapter.setEnableLoadMore(true);
        mRecyclerView.setAdapter(mMyPainentAdapter);

    }

    private void setListener() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts from page 1 and clears the old rows first; otherwise the
                // reloaded first page would be appended after them.
                startPage = 1;
                myPaitentList.clear();
                mMyPainentAdapter.notifyDataSetChanged();
                laodData();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_empty.setVisibility(View.GONE);
                startPage = 1;
                myPaitentList.clear();
                mMyPainentAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.VISIBLE);
                search();
            }
        });

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards may report the action with no KeyEvent, while a hardware Enter
                // sends both a down and an up event. Accepting only a null event or ACTION_DOWN
                // runs the search once per press, and returning false leaves the editor's default
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(null == event || event.getAction() == KeyEvent.ACTION_DOWN) {


                        tv_empty.setVisibility(View.GONE);
                        startPage = 1;
                        myPaitentList.clear();
                        mMyPainentAdapter.notifyDataSetChanged();
                        mProgressBar.setVisibility(View.VISIBLE);
                        search();

                    }
                }
                return false;
            }
        });

        mMyPainentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the btn_delete child of a row triggers the add. The position indexes the
                // same list the adapter shows, so it maps to the tapped patient.
                if(view.getId() == R.id.btn_delete){
                    addToMyPatient(myPaitentList.get(position).getFileno());
                }
            }
        });

        mMyPainentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        });

    }

    /**
     * Links the patient with the given file number to the logged-in doctor, whose name comes from
     * the user_save preferences (an empty string if none is stored). The service replies with a
     * code: 1 means added, 2 means the patient already belongs to this doctor, and anything else
     * is shown as a failure. Errors are ignored.
     */
    private void addToMyPatient(final  String fileNo){

        LinkedHashMap<String ,String > maps = new LinkedHashMap<>();
        SharedPreferences sp = getSharedPreferences("user_save" , MODE_PRIVATE);
        String useName   = sp.getString("user_name","");
        maps.put("DocUsername",useName);
        maps.put("UserName",fileNo);


        new WebService().getRxjava("http://203.0.113.10:8002/webservice/", "InsertDocUser", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", maps, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object value) {


                if(value.toString().equals("1")){

                    ToastUtil.showImageToas(getApplicationContext(), "操作成功", R.drawable.ic_action_tick);

                    // On success, other screens are told through RxBus to reload. autoRefresh then
                    // fires onRefresh here, which resets to page 1 and re-runs the current query.
                    RxBus.getInstance().post(new RefreshSYEvent());

                    mSmartRefreshLayout.autoRefresh();

                }else if(value.toString().equals("2")){

                    ToastUtil.showImageToas(getApplicationContext(), "该患者已经是您的患者", R.drawable.ic_action_cancel);

                }else{

                    ToastUtil.showImageToas(getApplicationContext(), "操作失败", R.drawable.ic_action_cancel);

                }




            }

            @Override
            protected void _onError(String errorMsg) {

            }
        });

    }
    /**
     * Called by the adapter when the user reaches the end; the page is advanced before fetching so
     * the new rows are appended after the existing ones.
     */
    private void loadMore(){
        startPage++;
        laodData();
    }

    private void search() {

        laodData();

    }

    /**
     * Requests page startPage of size rows that match the search box text for the current doctor.
     * It then appends the parsed rows to myPaitentList and rebinds the adapter. Both callbacks
     * hide the progress bar and stop the refresh animation.
     */
    private void laodData(){
        LinkedHashMap<String ,String > maps = new LinkedHashMap<>();
        maps.put("page",""+startPage);
        maps.put("size",""+size);
        maps.put("where",et.getText().toString());
        SharedPreferences sp = getSharedPreferences("user_save" , MODE_PRIVATE);
        String useName   = sp.getString("user_name","");
        maps.put("Doc_name",useName);

        new WebService().getRxjava("http://203.0.113.10:8002/webservice/", "SearchUser", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", maps, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object value) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();

                // The response value must be a JSON string; the cast fails for any other type.
                MyPainentModel model  = gson.fromJson((String)value,MyPainentModel.class);


                // A short page after the first one ends loading: with size 10, page 3 returning 4
                // rows sets isNodata. A short first page leaves it false.
                if(model.getRows().size()<size && startPage>1){

                    isNodata = true;

                }else{
                    isNodata = false;
                }

                if(model.getRows().size()>0){
                    myPaitentList.addAll(model.getRows());

                }

                // The adapter is given the same accumulated list, so it shows every page fetched
                // so far.
                mMyPainentAdapter.setNewData(myPaitentList);

                if(isNodata){
                    // Marks the pending load-more as finished and switches the footer to its end
                    // state, so no further pages are requested.
                    mMyPainentAdapter.loadMoreComplete();
                    mMyPainentAdapter.loadMoreEnd();

                }

            }

            @Override
            protected void _onError(String errorMsg) {

                mProgressBar.setVisibility(View.GONE);
                mSmartRefreshLayout.finishRefresh();
                Log.e("err",errorMsg);
            }
        });

    }
}
