/*
 * Reads a blood sugar value from a measuring device, shows it with its unit and a graded result,
 * and saves it to a web service with the chosen meal slot and any selected symptoms. Device
 * messages arrive through mHandler, which is installed as MainActivity.mHandler while this screen
 * is resumed. A glucose message becomes a GetCheckBloodSugarDataEvent on RxBus, and the
 * subscription made in initRxbus writes the value into the views. Buttons send commands through
 * the SendCMDThread taken from MainActivity. onCreate must bind views first, then build the data
 * and adapters, then attach listeners, because the listeners use those adapters.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennolor.pc700.SendCMDThread;
import com.fennolor.pc700.UIAnalyse;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.BloodSugarTimeAdapter;
import com.bellavan.medic.familycare.event.GetCheckBloodSugarDataEvent;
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

public class CheckBloodSugarActivity extends AppCompatActivity {
    /**
     * Timestamp of the save, with milliseconds. It is written into the time field that matches the
     * selected meal slot.
     */
    private String ckeck_time_date;
    /**
     * The labels of the selected symptoms joined by commas, rebuilt on every save.
     */
    private String stbs_data;
    /**
     * Label of the selected meal slot. It also decides which CheckValue field carries the reading.
     */
    private String checkTime;
    private String name;
    /**
     * Seven meal-slot labels. The item click handler keeps exactly one selected, and the first
     * starts selected.
     */
    private List<TypeTextModel> Times = new ArrayList<>();
    /**
     * Symptom labels, each toggled on and off independently.
     */
    private List<TypeTextModel> stbs = new ArrayList<>();
    private BloodSugarTimeAdapter mTimeAdapter;
    /**
     * Taken from the intent extra "id" and sent as FileNO.
     */
    private String userName;
    private LoadingDialog mLoadingDialog;
    private SweetAlertDialog mSweetAlertDialog;

    /**
     * 版本号信息
     */
    public static final int MSG_DEVICE_VERSION = 0x01;

    /**
     * 血糖 变量
     */
    public static final int MSG_GLU_TYPE = 0x09;
    /**
     * mHandler handles only this code; the other codes are declared alongside it.
     */
    public static final int MSG_GLU = 0x0a;

    /**
     * 尿酸 变量
     */
    public static final int MSG_UA = 0x0b;

    /**
     * 胆固醇 变量
     */
    public static final int MSG_CHOL = 0x0c;

    /**
     * 血氧 变量
     */
    public static final int MSG_SPO2_PARAM = 0x0d;
    public static final int MSG_SPO2_PULSE = 0x0e;
    public static final int MSG_SPO2_PULSE_OFF = 0x0f;

    /**
     * 体温 变量
     */
    public static final int MSG_TEMP = 0x18;

    /**
     * NIBP：无创血压监测功能 变量
     */
    public static final int MSG_NIBP_REAL_SYS = 0x1e;
    public static final int MSG_NIBP_RESULT = 0x1f;
    public static final int MSG_NIBP_LEAK_RESULT = 0x20;
    public static final int MSG_NIBP_ERROR = 0x21;
    public static final int MSG_NIBP_TYPE = 0x22;
    public static final int MSG_NIBP_SETTING = 0x23;

    /**
     * 干化学2代 变量
     */
    public static final int MSG_EMP_URINE = 0x45;
    private UIAnalyse uiAnalyse;
    /**
     * Stays null when the stored user type is Patient, and every command sender checks for that.
     */
    private SendCMDThread mSendCMDThread;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_data)
    TextView tv_data;
    @BindView(R.id.tv_dw)
    TextView tv_dw;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.rv_time)
    RecyclerView rv_time;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;
    @BindView(R.id.btn_get_data)
    AppCompatButton btn_get_data;
    @BindView(R.id.rv_stbs)
    RecyclerView rv_stbs;
    @BindView(R.id.rb_yc)
    AppCompatRadioButton rb_yc;
    @BindView(R.id.rb_bj)
    AppCompatRadioButton rb_bj;

    /*
     * 获取接受返回的数据
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_GLU:
                    // The message's two int arguments and its Float payload go straight into the
                    // event. The subscriber in initRxbus then updates the views.
                    RxBus.getInstance().post(new GetCheckBloodSugarDataEvent(msg.arg1, (Float) msg.obj, msg.arg2));
                    break;
            }

        }
    };
    private BloodSugarTimeAdapter mStbsAdapter;

    /**
     * Kept so onDestroy can end the subscription.
     */
    Subscription getDataEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_blood_sugar);
        // Views must be bound before initData touches them.
        ButterKnife.bind(this);
        // initData creates the adapters, so it has to run before setListner, which attaches click
        // handlers to them.
        initData();
        setListner();
        initRxbus();
    }

    /**
     * @Method initRxbus
     * @Description    注册通知方法
     */
    private void initRxbus() {
        // Each event sets the value, unit and result text. saveData later reads these views back,
        // so the text written here is what gets saved.
        getDataEvent = RxBus.getInstance()
                .toObservable(GetCheckBloodSugarDataEvent.class)
                .subscribe(new Action1<GetCheckBloodSugarDataEvent>() {
                    @Override
                    public void call(GetCheckBloodSugarDataEvent event) {
                        btn_save_data.setVisibility(View.VISIBLE);

                        // Unit 0 shows mmol/l and any other value shows mg/dl. The number is shown
                        // as received, with no conversion.
                        if (event.getUnit() == 0) {
                            tv_data.setText(event.getData() + "");
                            tv_dw.setText("mmol/l");
                        } else {
                            tv_data.setText(event.getData() + "");
                            tv_dw.setText("mg/dl");
                        }

                        // Type -1 shows invalid in red, 0 shows normal in green, 1 shows low, and
                        // any other value shows high (both in yellow). saveData marks a record
                        // normal only when this text exactly equals the normal label, so rewording
                        // the labels changes what is saved.
                        if (event.getType() == -1) {
                            tv_result.setText("血糖结果:无效");
                            tv_result.setTextColor(getResources().getColor(R.color.red));
                        } else if (event.getType() == 0) {
                            tv_result.setText("血糖结果:正常");
                            tv_result.setTextColor(getResources().getColor(R.color.green));
                        } else if (event.getType() == 1) {
                            tv_result.setText("血糖结果:偏低");
                            tv_result.setTextColor(getResources().getColor(R.color.yellow01));
                        } else {
                            tv_result.setText("血糖结果:偏高");
                            tv_result.setTextColor(getResources().getColor(R.color.yellow01));
                        }
                    }
                });

    }

    /**
     * @Method setListner
     * @Description 设置点击事件
     */
    private void setListner() {
        //返回图标
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //选择时间
        mTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selects the tapped slot and clears all the others, so exactly one slot stays
                // selected for saveData to pick up.
                Times.get(position).setSelect(true);
                for (int i = 0; i < Times.size(); i++) {
                    if (i == position) {
                        continue;
                    }

                    Times.get(i).setSelect(false);
                }
                mTimeAdapter.notifyDataSetChanged();
            }
        });

        //保存数据
        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        //选择症状
        mStbsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // Symptoms toggle independently, so any number of them may be selected, including
                // none.
                if (stbs.get(position).isSelect()) {
                    stbs.get(position).setSelect(false);
                } else {
                    stbs.get(position).setSelect(true);
                }

                mStbsAdapter.notifyDataSetChanged();
            }
        });


        //获取数据
        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no device thread, as for Patient users, the button does nothing.
                if (mSendCMDThread == null)
                    return;
                mSendCMDThread.glu_QueryResult(1);
                // Logged right after the query is sent; the reading itself arrives later through
                // mHandler.
                Log.e("系统提示","获取数据成功");
            }
        });

        // Checking rb_bj sends type 2, and checking rb_yc sends type 1. initData sends type 2
        // itself, because rb_bj is checked before this listener exists.
        rb_bj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked && mSendCMDThread != null){
                    mSendCMDThread.glu_SetType(2);
                }
            }
        });

        rb_yc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked && mSendCMDThread != null){
                    mSendCMDThread.glu_SetType(1);
                }
            }
        });
    }

    /**
     * @Method saveData
     * @Description 保存数据
     */
    private void saveData() {
        // The loading dialog is dismissed in both the success and the error callback below.
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        //当前症状
        stbs_data = "";
        checkTime = "";
        // Joins the selected labels in list order. Example: with the second and fifth symptoms
        // selected, stbs_data becomes those two labels separated by one comma.
        for (int i = 0; i < stbs.size(); i++) {
            if (stbs.get(i).isSelect()) {
                if (stbs_data.equals("")) {
                    stbs_data += stbs.get(i).getStr();
                } else {
                    stbs_data += "," + stbs.get(i).getStr();
                }
            }
        }

        // Drops a trailing comma if the joined text ends with one.
        if (stbs_data.endsWith(",")) {
            stbs_data = stbs_data.substring(0, stbs_data.length() - 1);
        }

        // Full timestamp of the save. CheckDate below uses only the day, with a zero time
        // appended.
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        ckeck_time_date = d.format(new Date());

        SimpleDateFormat e = new SimpleDateFormat("yyyy-MM-dd");
        String check_date = e.format(new Date());

        //选中的检测时间
        for (int i = 0; i < Times.size(); i++) {
            // If several slots were selected, the last one would win; the click handler keeps only
            // one selected.
            if (Times.get(i).isSelect()) {
                checkTime = Times.get(i).getStr();
            }
        }

        // LinkedHashMap keeps insertion order, so the parameters are passed in the order they are
        // put.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("feel", stbs_data);
        map.put("type", checkTime);
        map.put("FileNO", userName);
        map.put("Name", name);
        map.put("CheckDate", check_date + " 00:00:00.000");

        // IsAbnormal is 0 only for the exact normal label. Invalid, low, high and the layout's
        // initial text all count as abnormal.
        if (tv_result.getText().toString().equals("血糖结果:正常")) {
            map.put("IsAbnormal", "0");
        } else {
            map.put("IsAbnormal", "1");
        }

        map.put("IsCheck", "0");

        // The reading goes into one of seven CheckValue/time pairs, chosen by the slot's position
        // in Times; the other six are sent as "0" with an empty time. Example: the third slot puts
        // the reading in CheckValue3 and the timestamp in time3. If checkTime matches no case, no
        // CheckValue or time entries are added.
        switch (checkTime) {
            case "早餐前":
                // Double.parseDouble throws NumberFormatException if tv_data does not hold a
                // number.
                map.put("CheckValue1", Double.parseDouble(tv_data.getText().toString()) + "");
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
                map.put("CheckValue2", Double.parseDouble(tv_data.getText().toString()) + "");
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
                map.put("CheckValue3", Double.parseDouble(tv_data.getText().toString()) + "");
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
                map.put("CheckValue4", Double.parseDouble(tv_data.getText().toString()) + "");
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
                map.put("CheckValue5", Double.parseDouble(tv_data.getText().toString()) + "");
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
                map.put("CheckValue6", Double.parseDouble(tv_data.getText().toString()) + "");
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
                map.put("CheckValue7", Double.parseDouble(tv_data.getText().toString()) + "");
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
        }

        // The reply comes back through ProgressSubscriber. The string "True" counts as saved; any
        // other reply, or an error, counts as failed.
        new WebService<String>().getRxjava("http://203.0.113.10:8002/webservice/", "UpdateBg", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(CheckBloodSugarActivity.this) {
            @Override
            protected void _onNext(Object o) {
                mLoadingDialog.dismiss();
                String str = (String) o;
                if ("True".equals(str)) {
                    ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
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

    /**
     * @Method initData
     * @Description 初始化数据
     */
    private void initData() {
        mLoadingDialog = new LoadingDialog();

        // This runs before setListner attaches its listener, so it sends no command. The matching
        // type 2 is sent below once the device thread is known.
        rb_bj.setChecked(true);

        // The "id" extra becomes FileNO and the "name" extra becomes Name in the saved record.
        userName = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        rv_time.setLayoutManager(new FlowLayoutManager());
        rv_stbs.setLayoutManager(new FlowLayoutManager());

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

        mTimeAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text, Times);
        mStbsAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text, stbs);
        rv_time.setAdapter(mTimeAdapter);
        rv_stbs.setAdapter(mStbsAdapter);

        // The progress dialog is shown at once, then either switched to a success state or
        // dismissed below.
        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mSweetAlertDialog.setTitleText("请稍后...");
        mSweetAlertDialog.show();



        SharedPreferences share=getSharedPreferences("user",MODE_PRIVATE);
        String userType=share.getString("type","");
        // Only non-Patient users talk to the device: they take the shared SendCMDThread from
        // MainActivity.mPC700, send a handshake and set type 2. Patient users keep mSendCMDThread
        // null, which turns the command handlers into no-ops.
        if(!userType.equals("Patient")){
            mSendCMDThread = MainActivity.mPC700.getSendCMDThread();
            if (mSendCMDThread != null)
                mSendCMDThread.sendHandShakePackage();
            mSweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
            mSweetAlertDialog.setTitleText("连接设备成功!");

            if (mSendCMDThread != null) {
                mSendCMDThread.glu_SetType(2);
            }
        } else {
            mSweetAlertDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription so events no longer reach this activity's views.
        if (!getDataEvent.isUnsubscribed())
            getDataEvent.unsubscribe();
        // Clears the shared handler only if it is still this one, so a handler installed by
        // another screen is left in place.
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Installed on every resume so device messages come here while the screen is in front;
        // onStop removes it again.
        MainActivity.mHandler = mHandler;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler = null;
    }
}
