/*
 * Shows the signed-in doctor's patients in a paged list with pull-to-refresh, and lets the doctor
 * search, add, remove or open a patient. Each load builds a request from startPage, size and the
 * stored user name and sends it through WebService. The reply is parsed with Gson and appended to
 * myPaitentList, which is also the list the adapter shows. Refresh, search and a RefreshSYEvent
 * set paging back to page 1 and clear the list before loading, while load-more only moves to the
 * next page. Removing a patient shows a confirmation dialog, makes a web call, then refreshes the
 * list.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.activity.doctor.AddPatientActivity;
import com.bellavan.medic.familycare.activity.doctor.IDCardActivity;
import com.bellavan.medic.familycare.activity.doctor.SearchActivity;
import com.bellavan.medic.familycare.adapter.MyPainentAdapter;
import com.bellavan.medic.familycare.event.GetFIrstItemInfoEvent;
import com.bellavan.medic.familycare.event.JumpJCFragEvent;
import com.bellavan.medic.familycare.event.RefreshSYEvent;
import com.bellavan.medic.familycare.model.MyPainentModel;
import com.bellavan.medic.familycare.utils.MyUtils;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Desc:我的病患列表
 */

public class SyFrag extends Fragment {

    @BindView(R.id.ll_hzk)
    LinearLayout ll_hzk;
    @BindView(R.id.iv_search)
    ImageView iv_search;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.smartrefresh)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.et_search)
    AppCompatEditText et_search;
    private MyPainentAdapter mMyPainentAdapter;
    /**
     * Page number sent to the server, counting from 1; laodMore raises it and every reload sets it
     * back to 1.
     */
    private int startPage = 1;
    /**
     * Rows requested per page, and also the limit laodData checks against to find the last page.
     */
    private int size = 10;
    /**
     * Holds every page loaded so far; the adapter is built on this same list, so clearing it here
     * clears what the screen shows.
     */
    private List<MyPainentModel.RowsBean> myPaitentList = new ArrayList<>();
    private SweetAlertDialog mSweetAlertDialog;
    /**
     * Kept so onDestroyView can end the RxBus subscription that initRxbus opens.
     */
    Subscription refreshEvent;
    /**
     * Chooses the keyword request over the plain list request in laodData; it is set by search()
     * and follows the search field's text.
     */
    private boolean isSearch = false;
    private View header;
    /**
     * True once a later page returns fewer than size rows, which tells the adapter there is
     * nothing more to load.
     */
    private boolean isNodata = false;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The calls below run in order: views must be bound before initView builds the adapter,
        // and the adapter must exist before setListener attaches its listeners and laodData fills
        // it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_sy, container, false);
        ButterKnife.bind(this, view);
        initView();
        setListener();
        initRxbus();
        laodData();
        return view;
    }

    private void initRxbus() {
        // Any RefreshSYEvent posted elsewhere reloads this list by triggering the refresh layout,
        // which runs the same reset-and-load path as a pull.
        refreshEvent = RxBus.getInstance().toObservable(RefreshSYEvent.class).subscribe(new Action1<RefreshSYEvent>() {
            @Override
            public void call(RefreshSYEvent refreshSYEvent) {
                mSmartRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Asks for page startPage and appends the rows to the list, so callers must clear the list and
     * reset startPage first when they want a fresh load.
     */
    private void laodData() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("page", startPage + "");
        map.put("size", size + "");
        // The doctor is identified by the user name saved in shared preferences, or an empty
        // string if none is saved.
        map.put("Doc_UserName", getActivity().getSharedPreferences("user_save", Context.MODE_PRIVATE).getString("user_name", ""));
        // The keyword is only added in search mode and only when the field has text, so an empty
        // search sends no KeyWord.
        if (isSearch) {
            if (!et_search.getText().toString().equals("")) {
                map.put("KeyWord", et_search.getText().toString());

            }
        }


        WebService webService = new WebService();
        // The same subscriber handles both the search request and the plain list request, so
        // results are merged the same way for both.
        webService.getRxjava("http://203.0.113.10:8002/webservice/", isSearch ? "SearchMyPatient" : "GetMyPatient", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(getActivity()) {
                    @Override
                    protected void _onNext(Object o) {
                        // Stops the refresh indicator and hides the first-load spinner whichever
                        // way the load was started.
                        mSmartRefreshLayout.finishRefresh();
                        mProgressBar.setVisibility(View.GONE);
                        MyPainentModel myPainentModel = new Gson().fromJson((String) o, MyPainentModel.class);
                        // Only a later page can mark the end: page 3 with 4 rows (4 < 10) sets
                        // isNodata, but a short page 1 does not.
                        if (myPainentModel.getRows().size() < size && startPage > 1) {
                            isNodata = true;

                        } else {
                            isNodata = false;
                        }
                        if (myPainentModel.getRows().size() > 0) {
                            myPaitentList.addAll(myPainentModel.getRows());
                        }

                        // Rebinds the adapter to the accumulated list so appended rows appear.
                        mMyPainentAdapter.setNewData(myPaitentList);
                        // On a first-page load the top patient is posted as GetFIrstItemInfoEvent
                        // so other screens can show it.
                        if (startPage == 1 && !myPaitentList.isEmpty()) {
                            RxBus.getInstance().post(new GetFIrstItemInfoEvent(myPaitentList.get(0)));
                        }
                        // Closes the load-more footer for good once the final page has arrived.
                        if (isNodata) {
                            mMyPainentAdapter.loadMoreComplete();
                            mMyPainentAdapter.loadMoreEnd();
                        }


                    }

                    @Override
                    protected void _onError(String message) {
                        mProgressBar.setVisibility(View.GONE);
                        mSmartRefreshLayout.finishRefresh();
                        // On failure the list keeps whatever it already holds; only the spinners
                        // are stopped.
                        Log.e("err", message);

                    }
                }

        );

    }

    private void setListener() {
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AddPatientActivity.class));
            }
        });

        ll_hzk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field switches later loads, including refresh and load-more, back
                // to the full list; any text switches them to the keyword request.
                if (et_search.getText().toString().equals("")) {
                    isSearch = false;
                } else {
                    isSearch = true;

                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search starts from page 1 with an empty list, so old results are not mixed
                // with the search results.
                startPage = 1;
                myPaitentList.clear();
                mMyPainentAdapter.notifyDataSetChanged();
                search();

            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh throws away every loaded page and reloads from page 1 in
                // whatever mode isSearch is in.
                startPage = 1;
                myPaitentList.clear();
                mMyPainentAdapter.notifyDataSetChanged();
                laodData();
            }
        });
        mMyPainentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter calls this when the user nears the end of the list; it fetches the
                // following page.
                laodMore();
            }
        });
        mMyPainentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                Log.e("p", i + "");
                // Clicks are told apart by the child view's ID: the delete button asks to remove
                // the patient, and the row posts JumpJCFragEvent with that patient's details.
                if (view.getId() == R.id.btn_delete) {
                    //删除
                    showDeleteDialog(myPaitentList.get(i).getUsername());
                } else if (view.getId() == R.id.rl) {
                    // open the selected patient
                    RxBus.getInstance().post(new JumpJCFragEvent(myPaitentList.get(i).getName(), myPaitentList.get(i).getBirthday(), myPaitentList.get(i).getFileno(), myPaitentList.get(i).getUserid()));

                }

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search action comes with no key event; Enter comes down and up
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Before searching, the keyboard is handled through MyUtils.showOrHide,
                        // then the list is reset to page 1 so results start empty.
                        MyUtils.showOrHide(getActivity());
                        startPage = 1;
                        myPaitentList.clear();
                        mMyPainentAdapter.notifyDataSetChanged();
                        search();

                    }
                }
                return false;
            }
        });

    }

    /**
     * Switches into search mode and loads; callers reset startPage and the list first.
     */
    private void search() {
        isSearch = true;
        laodData();
    }

    private void showDeleteDialog(String userName) {
        // The dialog is kept in a field so deletePatient's reply can turn this same dialog into a
        // success or error message.
        mSweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE);
        mSweetAlertDialog.setTitleText("移除确认").setContentText("是否将该患者从我的患者里移除")


                .setConfirmText("移除")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // While the request runs the dialog becomes a progress view that cannot be
                        // cancelled, and it stays open until the reply changes it.
                        sDialog.setCancelable(false);
                        sDialog.setTitleText("请稍后...");
                        sDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

                        deletePatient(userName);
                    }
                })
                .setCancelText("取消")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                });

        mSweetAlertDialog.show();
    }

    /**
     * Sends the patient's and the doctor's user names to DelMyPatient and reports the outcome in
     * the dialog that showDeleteDialog opened.
     */
    private void deletePatient(String userName) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("UserName", userName);
        map.put("DocUserName", getActivity().getSharedPreferences("user_save", Context.MODE_PRIVATE).getString("user_name", ""));
        WebService webService = new WebService();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "DelMyPatient", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(getActivity()) {
                    @Override
                    protected void _onNext(Object o) {
                        // Only a reply of exactly "1" counts as removed; any other reply, and any
                        // failed call through _onError, shows the failure message.
                        if (o.toString().equals("1")) {
                            //移除成功
                            mSmartRefreshLayout.autoRefresh();
                            mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            mSweetAlertDialog.setTitleText("成功").setContentText("已将该患者从我的患者里移除").showCancelButton(false)


                                    .setConfirmText("确定")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        } else {
                            mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            mSweetAlertDialog.setTitleText("失败").setContentText("该患者移除失败").showCancelButton(false)


                                    .setConfirmText("确定")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        Log.e("err", message);
                        _onNext("0"); // a failed call is shown as a refused removal
                    }
                }

        );

    }

    /**
     * Moves to the next page and appends it to the rows already shown.
     */
    private void laodMore() {
        startPage++;
        laodData();
    }

    private void initView() {
        // A new view loads the list again from the first page
        startPage = 1;
        // Fields outlive the fragment's view, so without this clear a recreated view would show
        // the earlier rows twice after laodData appends.
        myPaitentList.clear();
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter shares myPaitentList rather than taking a copy, which is why the fragment
        // changes that list directly and then notifies the adapter.
        mMyPainentAdapter = new MyPainentAdapter(R.layout.item_my_painent, myPaitentList);
        // Asks the adapter to request the next page when one item is left before the end.
        mMyPainentAdapter.setPreLoadNumber(1);
        mMyPainentAdapter.setEnableLoadMore(true);

        mRecyclerView.setAdapter(mMyPainentAdapter);
        // The header is added after the adapter is created, because addHeaderView needs it.
        initHeadView();
    }

    private void initHeadView() {
        // Puts a tappable header above the patient rows that opens IDCardActivity.
        header = LayoutInflater.from(getActivity()).inflate(R.layout.header_add_in_idcard, mRecyclerView, false);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), IDCardActivity.class));
            }
        });
        mMyPainentAdapter.addHeaderView(header);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the subscription made in onCreateView, so a later RefreshSYEvent cannot reach a
        // view that has been destroyed.
        if (!refreshEvent.isUnsubscribed()) {
            refreshEvent.unsubscribe();
        }
    }


}
