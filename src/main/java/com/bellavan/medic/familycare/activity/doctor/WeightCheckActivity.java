/*
 * The time list works as single choice and starts on its first entry; the feelings list is
 * multiple choice. saveData turns both into strings and sends them with the typed value and
 * today's date. A saved record is announced on RxBus with PubListRefreshEvent.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.BloodSugarTimeAdapter;
import com.bellavan.medic.familycare.config.NetConfig;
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

/**
 * The patient enters a weight (extras "id" = file number, "name"), with the time slot and how he
 * feels, as on the temperature screen; it is saved with SetUserWeight, which answers "1" on success.
 */
public class WeightCheckActivity extends AppCompatActivity {
    ImageView iv_back;
    AppCompatEditText tv_data;
    AppCompatButton btn_save_data;
    RecyclerView rv_time;
    RecyclerView rv_stbs;

    /**
     * Both lists hold the choices shown as chips; each model's select flag is what saveData reads
     * back.
     */
    private List<TypeTextModel> Times = new ArrayList<>();
    private List<TypeTextModel> stbs = new ArrayList<>();
    private BloodSugarTimeAdapter mTimeAdapter;
    private BloodSugarTimeAdapter mStbsAdapter;
    private LoadingDialog mLoadingDialog;
    private String userName;
    private String checkTime;
    private String stbs_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_check);
        iv_back = findViewById(R.id.iv_back);
        tv_data = findViewById(R.id.tv_data);
        btn_save_data = findViewById(R.id.btn_save_data);
        rv_time = findViewById(R.id.rv_time);
        rv_stbs = findViewById(R.id.rv_stbs);
        initData();
        setListner();
    }

    private void initData() {
        mLoadingDialog = new LoadingDialog();
        userName = getIntent().getStringExtra("id");
        rv_time.setLayoutManager(new FlowLayoutManager());
        rv_stbs.setLayoutManager(new FlowLayoutManager());
        // The first slot starts selected, and the single-choice click below keeps exactly one
        // selected, so type is never sent empty.
        Times.add(new TypeTextModel("早餐前", true));
        Times.add(new TypeTextModel("早餐后", false));
        Times.add(new TypeTextModel("午餐前", false));
        Times.add(new TypeTextModel("午餐后", false));
        Times.add(new TypeTextModel("晚餐前", false));
        Times.add(new TypeTextModel("晚餐后", false));
        Times.add(new TypeTextModel("睡觉前", false));
        // No feeling is selected at first, so an untouched list sends an empty feel.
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
        // The same adapter class and item layout serve both lists; only the click handlers differ.
        mTimeAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text1, Times);
        mStbsAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text1, stbs);
        rv_time.setAdapter(mTimeAdapter);
        rv_stbs.setAdapter(mStbsAdapter);
    }

    private void setListner() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a slot selects it and clears every other one, even when it was already
                // selected.
                for (int i = 0; i < Times.size(); i++) {
                    Times.get(i).setSelect(i == position);
                }
                mTimeAdapter.notifyDataSetChanged();
            }
        });
        mStbsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap toggles only that feeling, so any number can be chosen.
                stbs.get(position).setSelect(!stbs.get(position).isSelect());
                mStbsAdapter.notifyDataSetChanged();
            }
        });
        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the text is sent as typed, without parsing.
                if (!tv_data.getText().toString().isEmpty()) {
                    saveData();
                } else {
                    Toast.makeText(WeightCheckActivity.this, "体重不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void saveData() {
        // The dialog is closed in both callbacks, whatever the answer.
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        stbs_data = "";
        checkTime = "";
        for (int i = 0; i < stbs.size(); i++) {
            if (stbs.get(i).isSelect()) {
                // Selected feelings are joined with commas in list order: choosing 乏力 then 头晕
                // still gives "头晕,乏力".
                stbs_data += (stbs_data.equals("") ? "" : ",") + stbs.get(i).getStr();
            }
        }
        // The last selected slot wins, which under single choice is the only one.
        for (int i = 0; i < Times.size(); i++) {
            if (Times.get(i).isSelect()) {
                checkTime = Times.get(i).getStr();
            }
        }
        // Formatted in the device's default time zone. Only the day is sent, with the time fixed
        // at midnight as "00:00:00.000".
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("feel", stbs_data);
        map.put("type", checkTime);
        map.put("UserName", userName);
        map.put("value", tv_data.getText().toString());
        map.put("CheckDate", date + " 00:00:00.000");
        new WebService().getRxjava(
                "http://203.0.113.10:8002/webservice/",
                NetConfig.SetUserWeight,
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                map,
                new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object o) {
                        mLoadingDialog.dismiss();
                        // Success is judged by equality with the string "1"; any other answer,
                        // null included, is a failure.
                        if ("1".equals(o)) {
                            ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
                            // Screens subscribed to PubListRefreshEvent can reload their lists
                            // after a successful save.
                            RxBus.getInstance().post(new PubListRefreshEvent());
                        } else {
                            ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // A transport error shows the same toast as a refused save.
                        mLoadingDialog.dismiss();
                        ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                    }
                });
    }
}
