/*
 * Records one blood-sugar reading for the patient whose "id" and "name" arrive as intent extras,
 * together with one measuring time slot and any number of symptoms. Both option lists are
 * TypeTextModel lists shared by reference with a BloodSugarTimeAdapter each, so the click
 * listeners flip their select flags and then redraw the adapter. On save, the selected flags are
 * read back, the reading goes into the CheckValue/time pair that matches the slot, and the map is
 * sent to the UpdateBg web-service method. The loading dialog stays up until the subscriber's
 * success or error callback dismisses it.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.BloodSugarTimeAdapter;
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
 * Views are bound in onCreate, and the lists and adapters are built there before any listener is
 * attached, because the listeners index straight into Times and stbs.
 */
public class AddBloodSugarActivity extends AppCompatActivity {
    @BindView(R.id.tv_data)
    TextView tv_data;

    @BindView(R.id.rv_time)
    RecyclerView rv_time;
    @BindView(R.id.rv_stbs)
    RecyclerView rv_stbs;

    @BindView(R.id.tv_dw)
    TextView tv_dw;

    /**
     * Both adapters use the same item layout and differ only in the list they show and in how
     * their click listeners treat selection.
     */
    private BloodSugarTimeAdapter mTimeAdapter;
    private BloodSugarTimeAdapter mStbsAdapter;
    /**
     * The order matters: its index plus one is the CheckValue/time suffix that saveData fills for
     * that slot.
     */
    private List<TypeTextModel> Times = new ArrayList<>();
    private List<TypeTextModel> stbs = new ArrayList<>();

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;

    /**
     * userName and name are set once from the intent and sent as FileNO and Name; stbs_data,
     * ckeck_time_date and checkTime are rebuilt on every save.
     */
    private String userName, stbs_data, ckeck_time_date, name;
    private String checkTime;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_blood_sugar);
        ButterKnife.bind(this);
        initData();
        setListner();
    }

    /**
     * Must run before setListner, since the listeners use the adapters and lists created here.
     */
    private void initData() {
        mLoadingDialog = new LoadingDialog();
        userName = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        rv_time.setLayoutManager(new FlowLayoutManager());
        rv_stbs.setLayoutManager(new FlowLayoutManager());
        // Only the first slot starts selected, and the time listener always leaves exactly one
        // selected, so checkTime always matches one of the switch cases in saveData.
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
        // The adapters get the same list instances that the listeners change, so
        // notifyDataSetChanged is enough to show a new selection.
        mTimeAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text1, Times);
        mStbsAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text1, stbs);
        rv_time.setAdapter(mTimeAdapter);
        rv_stbs.setAdapter(mStbsAdapter);
    }

    private void setListner() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddBloodSugarActivity.this.onBackPressed();
            }
        });

        // Single choice: selecting a time slot clears all others
        mTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped slot is set first and the loop skips it, so tapping the slot that is
                // already selected leaves it selected.
                Times.get(position).setSelect(true);
                for (int i = 0; i < Times.size(); i++) {
                    if (i != position)
                        Times.get(i).setSelect(false);
                }
                mTimeAdapter.notifyDataSetChanged();
            }
        });
        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A lone decimal point, which the decimal field lets through, is no value either
                if (!tv_data.getText().toString().replace(".", "").isEmpty()) {
                    saveData();
                } else {
                    Toast.makeText(AddBloodSugarActivity.this, "血糖不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Multiple choice: symptoms toggle independently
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

    /**
     * Reads the current selections and the typed value, builds the request map and sends it; the
     * value was already checked as non-empty by the save listener.
     */
    private void saveData() {
        // The dialog is dismissed only in _onNext or _onError below.
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        // Reset on each call so a second save does not append to the first one's symptoms or slot.
        stbs_data = "";
        checkTime = "";
        // Selected symptoms are joined in list order with commas and no trailing comma; picking
        // the second and fourth gives "second,fourth", and picking none sends "".
        for (int i = 0; i < stbs.size(); i++) {
            if (stbs.get(i).isSelect()) {
                if (stbs_data.equals("")) {
                    stbs_data += stbs.get(i).getStr();
                } else {
                    stbs_data += "," + stbs.get(i).getStr();
                }
            }
        }
        if (stbs_data.endsWith(",")) {
            stbs_data = stbs_data.substring(0, stbs_data.length() - 1);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // The reading time is sent with millisecond precision, while CheckDate below carries only
        // the day.
        ckeck_time_date = sdf.format(new Date());
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String ckeck_date = sdf1.format(new Date());
        // With exactly one slot selected, this loop leaves checkTime as that slot's label.
        for (int i = 0; i < Times.size(); i++) {
            if (Times.get(i).isSelect()) {
                checkTime = Times.get(i).getStr();
            }
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("feel", stbs_data);
        map.put("type", checkTime);
        map.put("FileNO", userName);
        map.put("Name", name);
        // The current day with a midnight time part, for example a save at 14:05 still sends that
        // day with " 00:00:00.000".
        map.put("CheckDate", ckeck_date + " 00:00:00.000");
        // Both flags are always sent as "0"; nothing on this screen sets them.
        map.put("IsAbnormal", "0");
        map.put("IsCheck", "0");
        // Each time slot fills its own CheckValue/time pair; the other slots are sent empty
        switch (checkTime) {
            case "早餐前":
                // The text goes through Double.parseDouble and back to a string, so "6" is sent as
                // "6.0" and "5.50" as "5.5".
                map.put("CheckValue1", "" + Double.parseDouble(tv_data.getText().toString()));
                map.put("time1", ckeck_time_date);
                map.put("CheckValue2", "0");
                map.put("time2", "");
                map.put("CheckValue3", "0");
                map.put("time3", "");
                map.put("CheckValue4", "0");
                map.put("time4", "");
                map.put("CheckValue5", "0");
                map.put("time5", "");
                map.put("CheckValue6", "0");
                map.put("time6", "");
                map.put("CheckValue7", "0");
                map.put("time7", "");
                break;
            case "早餐后":
                map.put("CheckValue2", "" + Double.parseDouble(tv_data.getText().toString()));
                map.put("time2", ckeck_time_date);
                map.put("CheckValue1", "0");
                map.put("time1", "");
                map.put("CheckValue3", "0");
                map.put("time3", "");
                map.put("CheckValue4", "0");
                map.put("time4", "");
                map.put("CheckValue5", "0");
                map.put("time5", "");
                map.put("CheckValue6", "0");
                map.put("time6", "");
                map.put("CheckValue7", "0");
                map.put("time7", "");
                break;
            case "午餐前":
                map.put("CheckValue3", "" + Double.parseDouble(tv_data.getText().toString()));
                map.put("time3", ckeck_time_date);
                map.put("CheckValue2", "0");
                map.put("time2", "");
                map.put("CheckValue1", "0");
                map.put("time1", "");
                map.put("CheckValue4", "0");
                map.put("time4", "");
                map.put("CheckValue5", "0");
                map.put("time5", "");
                map.put("CheckValue6", "0");
                map.put("time6", "");
                map.put("CheckValue7", "0");
                map.put("time7", "");
                break;
            case "午餐后":
                map.put("CheckValue4", "" + Double.parseDouble(tv_data.getText().toString()));
                map.put("time4", ckeck_time_date);
                map.put("CheckValue2", "0");
                map.put("time2", "");
                map.put("CheckValue3", "0");
                map.put("time3", "");
                map.put("CheckValue1", "0");
                map.put("time1", "");
                map.put("CheckValue5", "0");
                map.put("time5", "");
                map.put("CheckValue6", "0");
                map.put("time6", "");
                map.put("CheckValue7", "0");
                map.put("time7", "");
                break;
            case "晚餐前":
                map.put("CheckValue5", "" + Double.parseDouble(tv_data.getText().toString()));
                map.put("time5", ckeck_time_date);
                map.put("CheckValue2", "0");
                map.put("time2", "");
                map.put("CheckValue3", "0");
                map.put("time3", "");
                map.put("CheckValue4", "0");
                map.put("time4", "");
                map.put("CheckValue1", "0");
                map.put("time1", "");
                map.put("CheckValue6", "0");
                map.put("time6", "");
                map.put("CheckValue7", "0");
                map.put("time7", "");
                break;
            case "晚餐后":
                map.put("CheckValue6", "" + Double.parseDouble(tv_data.getText().toString()));
                map.put("time6", ckeck_time_date);
                map.put("CheckValue2", "0");
                map.put("time2", "");
                map.put("CheckValue3", "0");
                map.put("time3", "");
                map.put("CheckValue4", "0");
                map.put("time4", "");
                map.put("CheckValue5", "0");
                map.put("time5", "");
                map.put("CheckValue1", "0");
                map.put("time1", "");
                map.put("CheckValue7", "0");
                map.put("time7", "");
                break;
            case "睡觉前":
                map.put("CheckValue7", "" + Double.parseDouble(tv_data.getText().toString()));
                map.put("time7", ckeck_time_date);
                map.put("CheckValue2", "0");
                map.put("time2", "");
                map.put("CheckValue3", "0");
                map.put("time3", "");
                map.put("CheckValue4", "0");
                map.put("time4", "");
                map.put("CheckValue5", "0");
                map.put("time5", "");
                map.put("CheckValue6", "0");
                map.put("time6", "");
                map.put("CheckValue1", "0");
                map.put("time1", "");
                break;
            default:
                break;
        }
        // The map is sent as the parameters of UpdateBg; the insertion order set by the
        // LinkedHashMap is kept.
        new WebService<>().getRxjava("http://203.0.113.10:8002/webservice/", "UpdateBg",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object data) {
                mLoadingDialog.dismiss();
                // Only the exact string "True" counts as saved; any other reply shows the failure
                // toast.
                if ("True".equals((String) data)) {
                    ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
                    // The event lets whatever subscribes to PubListRefreshEvent reload its list;
                    // the screen itself stays open.
                    RxBus.getInstance().post(new PubListRefreshEvent());
                } else {
                    ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                }
            }

            @Override
            protected void _onError(String message) {
                mLoadingDialog.dismiss();
                // A failed call is shown with the same toast as a "not saved" reply, and the
                // message is not displayed.
                ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
            }
        });

    }
}
