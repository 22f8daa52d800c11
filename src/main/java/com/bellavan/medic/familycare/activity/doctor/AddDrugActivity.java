/*
 * Builds one medication record for the person named by the "id" and "name" intent extras and sends
 * it to a SOAP web service. initData fills two TypeTextModel option lists and shows them in flow
 * layouts through BloodSugarTimeAdapter. setListener makes the time list single-choice and the
 * symptom list multi-choice. A DrugEvent posted on RxBus from any sender fills in the drug name,
 * amount and unit. saveData turns the selections and text fields into an ordered parameter map and
 * submits it; on a "1" reply it broadcasts PubListRefreshEvent and closes. onCreate must call
 * initData before setListener, because the listeners are attached to adapters that initData
 * creates.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.BloodSugarTimeAdapter;
import com.bellavan.medic.familycare.event.DrugEvent;
import com.bellavan.medic.familycare.event.PubListRefreshEvent;
import com.bellavan.medic.familycare.model.TypeTextModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;
import com.library.flowlayout.FlowLayoutManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class AddDrugActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.rv_time)
    RecyclerView rv_time;
    @BindView(R.id.rv_stbs)
    RecyclerView rv_stbs;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;
    @BindView(R.id.et_yp)
    AppCompatEditText et_yp;
    @BindView(R.id.et_yl)
    AppCompatEditText et_yl;
    @BindView(R.id.et_unit)
    AppCompatEditText et_unit;
    @BindView(R.id.et_bz)
    AppCompatEditText et_bz;
    @BindView(R.id.tv_chaxun)
    TextView tv_chaxun;
    /**
     * Time-of-day options. The click handler keeps exactly one entry selected, and the first entry
     * starts selected. saveData sends the label of the selected entry.
     */
    private List<TypeTextModel> Times = new ArrayList<>();
    /**
     * Symptom options. Any number, including none, may be selected, and saveData joins their
     * labels with commas.
     */
    private List<TypeTextModel> stbs = new ArrayList<>();
    private BloodSugarTimeAdapter mTimeAdapter;
    private BloodSugarTimeAdapter mStbsAdapter;
    private LoadingDialog mLoadingDialog;
    private String ckeck_time_date;
    /**
     * Rebuilt from the current selections on every save, so an earlier failed save leaves nothing
     * behind.
     */
    private String stbs_data;
    private String checkTime;
    /**
     * Comes from the "id" extra. It is sent as FileNO and also passed on to PubListActivity under
     * the same "id" key.
     */
    private String userName;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_drug);
        // Binding must come first, because initData and setListener use the bound views right
        // away.
        ButterKnife.bind(this);
        initData();
        setListener();
        initRxbus();
    }

    /**
     * Kept in a field so that onDestroy can unsubscribe. Otherwise the bus would keep calling into
     * the views of a destroyed activity.
     */
    Subscription drugEvent;

    private void initRxbus() {
        drugEvent = RxBus.getInstance().toObservable(DrugEvent.class).subscribe(new Action1<DrugEvent>() {
            @Override
            public void call(DrugEvent drugEvent) {
                // Events without a model are ignored. A non-null model overwrites whatever the
                // user has already typed in the three fields.
                if (drugEvent.getAddDrugListModel() != null) {
                    et_unit.setText(drugEvent.getAddDrugListModel().getDrugUnit());
                    et_yp.setText(drugEvent.getAddDrugListModel().getDrugName());
                    et_yl.setText(drugEvent.getAddDrugListModel().getDrugAmount());
                }
            }
        });
    }

    private void setListener() {
        tv_chaxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",userName);
                startActivity(new Intent(AddDrugActivity.this, PubListActivity.class)
                        .putExtras(bundle));

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Single-choice behaviour: select the clicked item, then clear every other one. For
        // example, clicking position 2 while 0 is selected leaves only 2 selected. The full
        // notifyDataSetChanged redraws both the old and the new chip.
        mTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Times.get(position).setSelect(true);
                for (int i = 0; i < Times.size(); i++) {
                    if (i != position) {
                        Times.get(i).setSelect(false);
                    }
                }
                mTimeAdapter.notifyDataSetChanged();
            }
        });
        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // Multi-choice behaviour: each click flips only the clicked symptom and leaves the others
        // as they are.
        mStbsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (stbs.get(position).isSelect()) {
                    stbs.get(position).setSelect(false);
                } else {
                    stbs.get(position).setSelect(true);
                }
                mStbsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void saveData() {
        // The dialog opens before the request and is dismissed in both the success and the error
        // callbacks.
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        stbs_data = "";
        checkTime = "";
        // Joins the selected labels in list order. Selecting items 0 and 2 gives "label0,label2".
        // The empty-string check keeps a leading comma out, and no selection leaves an empty
        // string.
        for (int j = 0; j < stbs.size(); j++) {
            if (stbs.get(j).isSelect()) {
                if (stbs_data.equals("")) {
                    stbs_data += stbs.get(j).getStr();
                } else {
                    stbs_data += "," + stbs.get(j).getStr();
                }
            }
        }
        // This trim fires only when the last selected label itself ends with a comma, because the
        // join never adds a trailing one.
        if (stbs_data.endsWith(",")) {
            stbs_data = stbs_data.substring(0, stbs_data.length() - 1);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        ckeck_time_date = sdf.format(new Date());
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf2.format(new Date());
        // If several entries were selected the last one wins. If none were, checkTime stays "",
        // although the click handler always keeps one selected.
        for (int i = 0; i < Times.size(); i++) {
            if (Times.get(i).isSelect()) {
                checkTime = Times.get(i).getStr();
            }
        }
        // LinkedHashMap keeps the parameters in insertion order when the map is iterated.
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("UseFeel", stbs_data);
        data.put("UseDateType", checkTime);
        data.put("FileNO", userName);
        data.put("Name", name);
        // Only today's date is kept; the time part is fixed to midnight in the form "yyyy-MM-dd
        // 00:00:00.000".
        data.put("UseDate", date + " 00:00:00.000");
        data.put("DrugName", et_yp.getText().toString());
        data.put("DrugAmount", et_yl.getText().toString());
        data.put("DrugUnit", et_unit.getText().toString());
        data.put("DrugRem", et_bz.getText().toString());
        new WebService<String>().getRxjava("http://203.0.113.10:8002/webservice/", "SetDrug", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", data, new ProgressSubscriber<String>(this) {
            @Override
            protected void _onNext(String result) {
                mLoadingDialog.dismiss();
                // Only the exact reply "1" counts as success. Any other value, including null, is
                // reported as a failure and the screen stays open.
                if ("1".equals(result)) {
                    // Tells list screens on the bus to reload before this screen finishes.
                    RxBus.getInstance().post(new PubListRefreshEvent());
                    ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
                    finish();
                } else {
                    ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                }
            }

            @Override
            protected void _onError(String message) {
                mLoadingDialog.dismiss();
                ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
            }
        });
    }

    private void initData() {
        mLoadingDialog = new LoadingDialog();
        userName = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        // The header shows when the screen was opened, not when the record is saved.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tv_date.setText(sdf.format(new Date()));
        rv_time.setLayoutManager(new FlowLayoutManager());
        rv_stbs.setLayoutManager(new FlowLayoutManager());
        // Starting with one entry selected keeps the single-choice rule true before any click.
        Times.add(new TypeTextModel("早餐前", true));
        Times.add(new TypeTextModel("早餐后", false));
        Times.add(new TypeTextModel("午餐前", false));
        Times.add(new TypeTextModel("午餐后", false));
        Times.add(new TypeTextModel("晚餐前", false));
        Times.add(new TypeTextModel("晚餐后", false));
        Times.add(new TypeTextModel("睡觉前", false));
        stbs.add(new TypeTextModel("头晕", false));
        stbs.add(new TypeTextModel("多汗", false));
        stbs.add(new TypeTextModel("乏力", false));
        stbs.add(new TypeTextModel("发冷", false));
        stbs.add(new TypeTextModel("耳鸣", false));
        stbs.add(new TypeTextModel("心悸", false));
        stbs.add(new TypeTextModel("头痛", false));
        stbs.add(new TypeTextModel("恶心", false));
        stbs.add(new TypeTextModel("呕吐", false));
        stbs.add(new TypeTextModel("腹泻", false));
        // Both lists use the same adapter class and item layout. Each adapter keeps a reference to
        // its list, so changes made in the click handlers appear after notifyDataSetChanged.
        mTimeAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text, Times);
        mStbsAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text, stbs);
        rv_time.setAdapter(mTimeAdapter);
        rv_stbs.setAdapter(mStbsAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unsubscribing a second time.
        if (!drugEvent.isUnsubscribed()) {
            drugEvent.unsubscribe();
        }
    }
}
