/*
 * Shows one person's records for a single month and a single kind of health measurement, chosen by
 * the title extra, in a pull-to-refresh list. The title string drives several parallel switches.
 * They pick which adapter and list are built, which web-service method is called, which screen the
 * add and check controls open, and the number FirstLoadData maps to. Every load reads the year and
 * month from tv_date's text and appends rows to a list shared with its adapter, so each reload
 * path clears that list first. The month picker, the arrow buttons, pull-down and a
 * PubListRefreshEvent on the RxBus all end in a reload of the shown month. onDestroy drops the bus
 * subscription.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.activity.patient.AddBloodSugarActivity;
import com.bellavan.medic.familycare.activity.patient.AddCHOLActivity;
import com.bellavan.medic.familycare.activity.patient.AddNIBPActivity;
import com.bellavan.medic.familycare.activity.patient.AddSpo2Activity;
import com.bellavan.medic.familycare.activity.patient.AddTempActivity;
import com.bellavan.medic.familycare.activity.patient.AddUAActivity;
import com.bellavan.medic.familycare.adapter.BloodOxygenAdapter;
import com.bellavan.medic.familycare.adapter.BloodPressureAdapter;
import com.bellavan.medic.familycare.adapter.BloodSugarAdapter;
import com.bellavan.medic.familycare.adapter.DGCAdapter;
import com.bellavan.medic.familycare.adapter.DrugAdapter;
import com.bellavan.medic.familycare.adapter.FoodAdapter;
import com.bellavan.medic.familycare.adapter.HeartRateAdapter;
import com.bellavan.medic.familycare.adapter.NiaoSuanAdapter;
import com.bellavan.medic.familycare.adapter.SportAdapter;
import com.bellavan.medic.familycare.adapter.TemperatureApdater;
import com.bellavan.medic.familycare.adapter.URDataAdapter;
import com.bellavan.medic.familycare.adapter.WeightApdater;
import com.bellavan.medic.familycare.event.PubListRefreshEvent;
import com.bellavan.medic.familycare.model.BloodOxygenModel;
import com.bellavan.medic.familycare.model.BloodPressureModel;
import com.bellavan.medic.familycare.model.BloodSugarModel;
import com.bellavan.medic.familycare.model.DrugModel;
import com.bellavan.medic.familycare.model.FoodModel;
import com.bellavan.medic.familycare.model.HeartRateModel;
import com.bellavan.medic.familycare.model.NiaoSuanModel;
import com.bellavan.medic.familycare.model.SportModel;
import com.bellavan.medic.familycare.model.TemperatureModel;
import com.bellavan.medic.familycare.model.URDataModel;
import com.bellavan.medic.familycare.model.WeightModel;
import com.bellavan.medic.familycare.model.ZDGCModel;
import com.bellavan.medic.familycare.stepcount.StepCounterActivity;
import com.bellavan.medic.familycare.utils.MyUtils;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Expects the intent extras title, id, name, age, sex and from. The title must not be null,
 * because switching on a null String throws NullPointerException. It should also equal one of the
 * twelve case labels used in every switch below: any other value gets no adapter and no load, and
 * the refresh, add and check handlers do nothing for it.
 */
public class PubDetailActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate fills these view fields by id; they stay null until that call,
     * so nothing may touch them earlier.
     */
    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.rv)
    RecyclerView mRecyclerView;

    @BindView(R.id.smartrefresh)
    SmartRefreshLayout mSmartRefreshLayout;

    @BindView(R.id.tv_date)
    TextView tv_date;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.iv_left)
    ImageView iv_left;

    @BindView(R.id.iv_right)
    ImageView iv_right;

    @BindView(R.id.iv_add)
    ImageView iv_add;

    /**
     * Panel that opens the device check screen for the current type. initAdapterType makes it
     * visible, but onCreate and a non-null from extra hide it again.
     */
    @BindView(R.id.rl_check)
    RelativeLayout rl_check;

    /**
     * Record-type label from the intent, compared against the same twelve strings in every switch.
     * A new type must be added to initAdapterType, the refresh listener, both button listeners and
     * FirstLoadData alike.
     */
    private String title;
    /**
     * Selected month as yyyy-MM text, kept equal to tv_date's text after every change so the arrow
     * buttons can parse it and step one month.
     */
    private String showdate;
    /**
     * Month picker built in setListener. It shows only year and month columns.
     */
    TimePickerView pvTime;
    /**
     * yyyy-MM formatter created in initData. It renders the opening month and parses showdate for
     * the arrow buttons.
     */
    private SimpleDateFormat format;
    /**
     * Each record type has an adapter and a list. The same list instance is given to the adapter's
     * constructor and later to setNewData, so clearing the list and calling notifyDataSetChanged
     * empties what is shown.
     */
    private BloodSugarAdapter mBloodSugarAdapter;
    private List<BloodSugarModel.RowsBean> bloodSugarList = new ArrayList<>();
    private BloodPressureAdapter mBloodPressureAdapter;
    private List<BloodPressureModel> mBloodPressureModelList = new ArrayList<>();
    /**
     * Record id from the id extra. It is sent to the service under FileNO, UserName or username
     * depending on the method, and is passed on as id to every screen this activity starts.
     */
    private String fileNo;
    private BloodOxygenAdapter mBloodOxygenAdapter;
    private List<BloodOxygenModel> mBloodOxygenModelList = new ArrayList<>();
    private HeartRateAdapter mHeartRateAdapter;
    private List<HeartRateModel.RowsBean> mHeartRateList = new ArrayList<>();
    private DrugAdapter mDrugAdapter;
    private List<DrugModel.RowsBean> mdrugList = new ArrayList<>();
    private FoodAdapter mFoodAdapter;
    private List<FoodModel.RowsBean> mfoodList = new ArrayList<>();
    private URDataAdapter mURDataAdapter;
    private List<URDataModel.RowsBean> mURDataList = new ArrayList<>();
    private TemperatureApdater mTemperatureApdater;
    private List<TemperatureModel.RowsBean> mTemperatureModels = new ArrayList<>();
    private SportAdapter mSportAdapter;
    private List<SportModel.RowsBean> mSportList = new ArrayList<>();
    private NiaoSuanAdapter mNiaoSuanAdapter;
    private List<NiaoSuanModel.RowsBean> mNiaosuanList = new ArrayList<>();
    private DGCAdapter mDGCAdapter;
    private List<ZDGCModel.RowsBean> mDgcList = new ArrayList<>();
    private WeightApdater mWeightApdater;
    private List<WeightModel.RowsBean> mWeightList = new ArrayList<>();
    /**
     * Subscription made in initRxbus. onDestroy ends it.
     */
    Subscription refreshEvent;
    /**
     * name is forwarded to every started screen; age and sex are forwarded only to the ECG check
     * screen.
     */
    private String name;
    private String age;
    private String sex;
    /**
     * Only tested against null: any value hides rl_check in initData.
     */
    private String from;

    /**
     * Order matters here. ButterKnife.bind must run before initData touches the views. initData
     * creates the type's adapter, and starts its first load, before setListener runs, because
     * setListener attaches the heart-rate item listener only when that adapter already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_detail);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        initData();
        setListener();
        initRxbus();
        // Runs after initAdapterType, so it overrides the VISIBLE set there, and the check panel
        // starts hidden for every type.
        rl_check.setVisibility(View.GONE);
        // The add button shows only for a patient user, and then not for the urine-routine (尿常规检测)
        // or ECG (心电检测) titles; any other user never sees it.
        if (MyUtils.isPatient(PubDetailActivity.this)) {
            if (title.equals("尿常规检测") || title.equals("心电检测")) {
                iv_add.setVisibility(View.GONE);
            } else {
                iv_add.setVisibility(View.VISIBLE);
            }
        } else {
            iv_add.setVisibility(View.GONE);
        }
    }

    /**
     * Subscribes to PubListRefreshEvent on the app-wide RxBus. The subscription is kept in
     * refreshEvent so it can be ended when the activity is destroyed.
     */
    private void initRxbus() {
        refreshEvent = RxBus.getInstance().toObservable(PubListRefreshEvent.class)
                .subscribe(new Action1<PubListRefreshEvent>() {
                    @Override
                    public void call(PubListRefreshEvent pubListRefreshEvent) {
                        // autoRefresh runs the same onRefresh listener as a manual pull-down, so
                        // the current type's list is cleared and the shown month is fetched again.
                        mSmartRefreshLayout.autoRefresh();
                    }
                });
    }

    /**
     * Wires every control. The picker, the arrows and pull-to-refresh all end in a
     * clear-and-reload of the current type, while the add button and check panel start other
     * screens with id and name extras.
     */
    private void setListener() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January and 11 below is December. The range
        // runs from the first day of 1900 to the last day of the current year, so no future year
        // can be picked.
        startDate.set(1900, 0, 1);
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked month goes into tv_date first, because every load method reads year
                // and month from tv_date's text rather than from showdate.
                tv_date.setText(getTime(date));
                showdate = tv_date.getText().toString();
                // Moves the picker's own selection back to today, so it next opens on the current
                // month rather than the one just picked.
                resetDate();
                FirstLoadData();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        // Each case empties its type's list and notifies the adapter before loading, because the
        // load methods only append rows. Without the clear, the same month's rows would show
        // twice.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only the adapter for the title's own case is non-null, so the labels here must
                // match those in initAdapterType or a null adapter would be touched.
                switch (title) {
                    case "血压检测":
                        mBloodPressureModelList.clear();
                        mBloodPressureAdapter.notifyDataSetChanged();
                        loadBloodpressureData();
                        break;
                    case "血糖检测":
                        bloodSugarList.clear();
                        mBloodSugarAdapter.notifyDataSetChanged();
                        loadData();
                        break;
                    case "血氧饱和度":
                        mBloodOxygenModelList.clear();
                        mBloodOxygenAdapter.notifyDataSetChanged();
                        loadBloodOxygenData();
                        break;
                    case "心电检测":
                        mHeartRateList.clear();
                        mHeartRateAdapter.notifyDataSetChanged();
                        loadHeartRateData();
                        break;
                    case "用药检测":
                        mdrugList.clear();
                        mDrugAdapter.notifyDataSetChanged();
                        loadDrugData();
                        break;
                    case "饮食检测":
                        mfoodList.clear();
                        mFoodAdapter.notifyDataSetChanged();
                        loadFoodData();
                        break;
                    case "尿常规检测":
                        mURDataList.clear();
                        mURDataAdapter.notifyDataSetChanged();
                        loadURData();
                        break;
                    case "体温检测":
                        mTemperatureModels.clear();
                        mTemperatureApdater.notifyDataSetChanged();
                        loadTemptertureData();
                        break;
                    case "尿酸检测":
                        mNiaosuanList.clear();
                        mNiaoSuanAdapter.notifyDataSetChanged();
                        loadNiaoSuanData();
                        break;
                    case "总胆固醇检测":
                        mDgcList.clear();
                        mDGCAdapter.notifyDataSetChanged();
                        loadDGCData();
                        break;
                    case "体重检测":
                        mWeightList.clear();
                        mWeightApdater.notifyDataSetChanged();
                        loadWeightData();
                        break;
                    case "运动检测":
                        mSportList.clear();
                        mSportAdapter.notifyDataSetChanged();
                        loadSportData();
                        break;
                }
            }
        });
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents a second show call while the picker is already open.
                if (!pvTime.isShowing())
                    pvTime.show();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Steps back one month. showdate is parsed with the yyyy-MM format, and getMonthAgo turns
        // month 01 into 12 of the previous year.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If parsing fails, the exception is only printed, the text stays as it was, and
                // the same month is reloaded below.
                try {
                    tv_date.setText(getMonthAgo(format.parse(showdate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // showdate is re-read from the text so the two stay equal for the next arrow press
                // or reload.
                showdate = tv_date.getText().toString();
                FirstLoadData();
            }
        });
        // Same as the left arrow but forward: getMonthAfter turns month 12 into 01 of the next
        // year.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    tv_date.setText(getMonthAfter(format.parse(showdate)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                showdate = tv_date.getText().toString();
                FirstLoadData();
            }
        });
        // Starts the device check screen for the current type with the id and name extras. The ECG
        // case also passes age and sex.
        rl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                switch (title) {
                    case "血压检测":
                        // 发起血压检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, CheckNIBPActivity.class).putExtras(bundle));
                        break;
                    case "血糖检测":
                        // 发起血糖检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, CheckBloodSugarActivity.class).putExtras(bundle));
                        break;
                    case "血氧饱和度":
                        // 发起血氧饱和度
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, CheckSpO2Activity.class).putExtras(bundle));
                        break;
                    case "心电检测":
                        // 发起心电检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        bundle.putString("age", age);
                        bundle.putString("sex", sex);
                        startActivity(new Intent(PubDetailActivity.this, ECGCheckActivity.class).putExtras(bundle));
                        break;
                    case "用药检测":
                        // 用药检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, AddDrugActivity.class).putExtras(bundle));
                        break;
                    case "饮食检测":
                        // 饮食检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, AddFoodActivity.class).putExtras(bundle));
                        break;
                    case "尿常规检测":
                        // 尿常规检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, CheckBc401Activity.class).putExtras(bundle));
                        break;
                    case "体温检测":
                        // 体温检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, TemptretureActivity.class).putExtras(bundle));
                        break;
                    case "尿酸检测":
                        // 尿酸检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, CheckUAActivity.class).putExtras(bundle));
                        break;
                    case "总胆固醇检测":
                        // 总胆固醇检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, CheckCHOLActivity.class).putExtras(bundle));
                        break;
                    case "体重检测":
                        // 体重检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, WeightCheckActivity.class).putExtras(bundle));
                        break;
                    case "运动检测":
                        // 运动检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, StepCounterActivity.class).putExtras(bundle));
                        break;
                }
            }
        });
        // For blood pressure, blood sugar, SpO2, temperature, uric acid and cholesterol this opens
        // an Add* entry screen. The other six types open the same screen as the check panel.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                switch (title) {
                    case "血压检测":
                        // 发起血压检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);


                        startActivity(new Intent(PubDetailActivity.this, AddNIBPActivity.class).putExtras(bundle));
                        break;
                    case "血糖检测":
                        // 发起血糖检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, AddBloodSugarActivity.class).putExtras(bundle));

                        break;
                    case "血氧饱和度":
                        // 发起血氧饱和度
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, AddSpo2Activity.class).putExtras(bundle));
                        break;
                    case "心电检测":
                        // 发起心电检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        bundle.putString("age", age);
                        bundle.putString("sex", sex);
                        startActivity(new Intent(PubDetailActivity.this, ECGCheckActivity.class).putExtras(bundle));
                        break;
                    case "用药检测":
                        // 用药检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, AddDrugActivity.class).putExtras(bundle));
                        break;
                    case "饮食检测":
                        // 饮食检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, AddFoodActivity.class).putExtras(bundle));
                        break;
                    case "尿常规检测":
                        // 尿常规检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, CheckBc401Activity.class).putExtras(bundle));
                        break;
                    case "体温检测":
                        // 体温检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, AddTempActivity.class).putExtras(bundle));
                        break;
                    case "尿酸检测":
                        // 尿酸检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, AddUAActivity.class).putExtras(bundle));
                        break;
                    case "总胆固醇检测":
                        // 总胆固醇检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, AddCHOLActivity.class).putExtras(bundle));
                        break;
                    case "体重检测":
                        // 体重检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, WeightCheckActivity.class).putExtras(bundle));
                        break;
                    case "运动检测":
                        // 运动检测
                        bundle.putString("id", fileNo);
                        bundle.putString("name", name);
                        startActivity(new Intent(PubDetailActivity.this, StepCounterActivity.class).putExtras(bundle));
                        break;
                }
            }
        });
        // Only the ECG title creates this adapter, so the listener exists only there. It works
        // because initData built the adapter before this method ran.
        if (mHeartRateAdapter != null) {
            mHeartRateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    // position indexes mHeartRateList directly, since that list is the adapter's
                    // data. The row's image url goes to PhotoViewActivity.
                    bundle.putString("url", mHeartRateList.get(position).getImgurl());
                    startActivity(new Intent(PubDetailActivity.this, PhotoViewActivity.class).putExtras(bundle));
                }
            });
        }
    }

    /**
     * Reads the intent extras, shows the current month, sets up the list's layout manager and
     * builds the type's adapter, which also starts the first load.
     */
    private void initData() {
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        // getTime, getMonthAgo and getMonthAfter use the same yyyy-MM pattern, so tv_date always
        // holds a year and month joined by '-'. The loads split on that hyphen.
        format = new SimpleDateFormat("yyyy-MM");
        tv_date.setText(format.format(new Date()));
        // showdate starts equal to the displayed month, which the arrow handlers depend on.
        showdate = tv_date.getText().toString();
        fileNo = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        age = getIntent().getStringExtra("age");
        sex = getIntent().getStringExtra("sex");
        from = getIntent().getStringExtra("from");
        // Vertical list with no reversed layout.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(PubDetailActivity.this, LinearLayoutManager.VERTICAL, false));
        initAdapterType();
        // Any from value hides the check panel. onCreate later hides it in every case anyway.
        if (from != null) {
            rl_check.setVisibility(View.GONE);
        }
    }

    /**
     * Creates only the adapter for the current title, attaches it to the RecyclerView and starts
     * its first load. The list is still empty at this point, so no clear is needed. Every other
     * adapter field stays null.
     */
    private void initAdapterType() {
        switch (title) {
            case "血压检测":
                rl_check.setVisibility(View.VISIBLE);
                mBloodPressureAdapter = new BloodPressureAdapter(R.layout.item_blood_pressure, mBloodPressureModelList);
                // Load-more is switched on with a preload count of 1. No load-more listener is set
                // in this class.
                mBloodPressureAdapter.setPreLoadNumber(1);
                mBloodPressureAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mBloodPressureAdapter);
                loadBloodpressureData();
                break;
            case "血糖检测":
                rl_check.setVisibility(View.VISIBLE);
                mBloodSugarAdapter = new BloodSugarAdapter(R.layout.item_blood_sugar, bloodSugarList);
                mBloodSugarAdapter.setPreLoadNumber(1);
                mBloodSugarAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mBloodSugarAdapter);
                loadData();
                break;
            case "血氧饱和度":
                rl_check.setVisibility(View.VISIBLE);
                mBloodOxygenAdapter = new BloodOxygenAdapter(R.layout.item_blood_oxygen, mBloodOxygenModelList);
                mBloodOxygenAdapter.setPreLoadNumber(1);
                mBloodOxygenAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mBloodOxygenAdapter);
                loadBloodOxygenData();
                break;
            case "心电检测":
                rl_check.setVisibility(View.VISIBLE);
                mHeartRateAdapter = new HeartRateAdapter(R.layout.item_heart_rate, mHeartRateList);
                mHeartRateAdapter.setPreLoadNumber(1);
                mHeartRateAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mHeartRateAdapter);
                loadHeartRateData();
                break;
            case "用药检测":
                rl_check.setVisibility(View.VISIBLE);
                mDrugAdapter = new DrugAdapter(R.layout.item_drug, mdrugList);
                mDrugAdapter.setPreLoadNumber(1);
                mDrugAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mDrugAdapter);
                loadDrugData();
                break;
            case "饮食检测":
                rl_check.setVisibility(View.VISIBLE);
                mFoodAdapter = new FoodAdapter(R.layout.item_food, mfoodList);
                mFoodAdapter.setPreLoadNumber(1);
                mFoodAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mFoodAdapter);
                loadFoodData();
                break;
            case "尿常规检测":
                rl_check.setVisibility(View.VISIBLE);
                mURDataAdapter = new URDataAdapter(R.layout.item_ru_data, mURDataList);
                mURDataAdapter.setPreLoadNumber(1);
                mURDataAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mURDataAdapter);
                loadURData();
                break;
            case "体温检测":
                rl_check.setVisibility(View.VISIBLE);
                mTemperatureApdater = new TemperatureApdater(R.layout.item_temperature, mTemperatureModels);
                mTemperatureApdater.setPreLoadNumber(1);
                mTemperatureApdater.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mTemperatureApdater);
                loadTemptertureData();
                break;
            case "尿酸检测":
                rl_check.setVisibility(View.VISIBLE);
                mNiaoSuanAdapter = new NiaoSuanAdapter(R.layout.item_niaosuan, mNiaosuanList);
                mNiaoSuanAdapter.setPreLoadNumber(1);
                mNiaoSuanAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mNiaoSuanAdapter);
                loadNiaoSuanData();
                break;
            case "总胆固醇检测":
                rl_check.setVisibility(View.VISIBLE);
                mDGCAdapter = new DGCAdapter(R.layout.item_dgc, mDgcList);
                mDGCAdapter.setPreLoadNumber(1);
                mDGCAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mDGCAdapter);
                loadDGCData();
                break;
            case "体重检测":
                rl_check.setVisibility(View.VISIBLE);
                // Weight and sport rows reuse the item_blood_sugar layout.
                mWeightApdater = new WeightApdater(R.layout.item_blood_sugar, mWeightList);
                mWeightApdater.setPreLoadNumber(1);
                mWeightApdater.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mWeightApdater);
                loadWeightData();
                break;
            case "运动检测":
                rl_check.setVisibility(View.VISIBLE);
                mSportAdapter = new SportAdapter(R.layout.item_blood_sugar, mSportList);
                mSportAdapter.setPreLoadNumber(1);
                mSportAdapter.setEnableLoadMore(true);
                mRecyclerView.setAdapter(mSportAdapter);
                loadSportData();
                break;
        }
    }

    /**
     * Called after the month changes. It first maps the title to a number from 0 to 11, then
     * clears, notifies and reloads that type. For a title matching no case, type stays -1 and the
     * second switch does nothing. The progress bar shown here is hidden by the load's success or
     * error callback.
     */
    private void FirstLoadData() {
        mProgressBar.setVisibility(View.VISIBLE);
        int type = -1;
        switch (title) {
            case "血糖检测":
                type = 0;
                break;
            case "血压检测":
                type = 1;
                break;
            case "血氧饱和度":
                type = 2;
                break;
            case "心电检测":
                type = 3;
                break;
            case "用药检测":
                type = 4;
                break;
            case "饮食检测":
                type = 5;
                break;
            case "尿常规检测":
                type = 6;
                break;
            case "体温检测":
                type = 7;
                break;
            case "尿酸检测":
                type = 8;
                break;
            case "总胆固醇检测":
                type = 9;
                break;
            case "体重检测":
                type = 10;
                break;
            case "运动检测":
                type = 11;
                break;
        }
        // The numbers only link the two switches; they are not sent anywhere.
        switch (type) {
            case 0:
                bloodSugarList.clear();
                mBloodSugarAdapter.notifyDataSetChanged();
                loadData();
                break;
            case 1:
                mBloodPressureModelList.clear();
                mBloodPressureAdapter.notifyDataSetChanged();
                loadBloodpressureData();
                break;
            case 2:
                mBloodOxygenModelList.clear();
                mBloodOxygenAdapter.notifyDataSetChanged();
                loadBloodOxygenData();
                break;
            case 3:
                mHeartRateList.clear();
                mHeartRateAdapter.notifyDataSetChanged();
                loadHeartRateData();
                break;
            case 4:
                mdrugList.clear();
                mDrugAdapter.notifyDataSetChanged();
                loadDrugData();
                break;
            case 5:
                mfoodList.clear();
                mFoodAdapter.notifyDataSetChanged();
                loadFoodData();
                break;
            case 6:
                mURDataList.clear();
                mURDataAdapter.notifyDataSetChanged();
                loadURData();
                break;
            case 7:
                mTemperatureModels.clear();
                mTemperatureApdater.notifyDataSetChanged();
                loadTemptertureData();
                break;
            case 8:
                mNiaosuanList.clear();
                mNiaoSuanAdapter.notifyDataSetChanged();
                loadNiaoSuanData();
                break;
            case 9:
                mDgcList.clear();
                mDGCAdapter.notifyDataSetChanged();
                loadDGCData();
                break;
            case 10:
                mWeightList.clear();
                mWeightApdater.notifyDataSetChanged();
                loadWeightData();
                break;
            case 11:
                mSportList.clear();
                mSportAdapter.notifyDataSetChanged();
                loadSportData();
                break;
        }
    }

    /**
     * Fetches the month's blood-sugar rows as JSON from GetNBlood_GlucoseByYearMonth and appends
     * them to bloodSugarList. The other JSON loads below follow the same steps and differ only in
     * the id key, the service method, the model class and the list.
     */
    private void loadData() {
        // LinkedHashMap keeps the parameters in the order they are put: id first, then year, then
        // month.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("FileNO", fileNo);
        String strdate = tv_date.getText().toString();
        // split always returns at least one element, so this guard always passes. str[1] exists
        // only because tv_date keeps its yyyy-MM form. A month-07 text, for example, splits into
        // the year part and "07", sent as year and month.
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        // Gives WebService the service namespace, the method name, the WSDL location and the
        // parameters. The ProgressSubscriber callbacks receive the response as an Object, which is
        // cast to String.
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "GetNBlood_GlucoseByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                // Both callbacks end the refresh animation and hide the progress bar, so neither a
                // pull-down nor FirstLoadData stays spinning after success or failure.
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                BloodSugarModel mBloodSugarModel = gson.fromJson((String) o, BloodSugarModel.class);
                // A month with no rows installs the empty-state view instead. The list stays as
                // the caller left it, which is empty after a clearing reload.
                if (mBloodSugarModel.getRows().size() > 0) {
                    bloodSugarList.addAll(mBloodSugarModel.getRows());
                    // setNewData receives the same list that now holds the appended rows, so the
                    // adapter and the field keep sharing one instance.
                    mBloodSugarAdapter.setNewData(bloodSugarList);
                } else {
                    setEmptyView(mBloodSugarAdapter);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                // Errors are only logged. The list keeps its earlier contents, which are empty
                // whenever a reload path cleared it first.
                Log.e("err", message);
            }
        });
    }

    /**
     * The blood-pressure service answers in XML, not JSON. ParseXml turns it into one
     * BloodPressureModel per ds record, and the same id, year and month parameters are used as
     * above.
     */
    private void loadBloodpressureData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("FileNO", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "GetBloodPressureByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                try {
                    // The response is parsed twice: once to test whether any records exist, and
                    // again for the rows that are appended.
                    if (ParseXml((String) o).size() > 0) {
                        mBloodPressureModelList.addAll(ParseXml((String) o));
                        mBloodPressureAdapter.setNewData(mBloodPressureModelList);
                    } else {
                        setEmptyView(mBloodPressureAdapter);
                    }

                } catch (XmlPullParserException e) {
                    // A malformed response is only printed. The list stays unchanged, and the
                    // refresh and progress bar were already finished above.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * The blood-oxygen service also answers in XML. Rows are built by getBloodOxygenParseXml.
     */
    private void loadBloodOxygenData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("FileNO", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "GetBloodOxygenByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                try {
                    // The emptiness test runs ParseXml. It counts records the same way as
                    // getBloodOxygenParseXml, since both add one entry on each closing ds tag. The
                    // appended rows come from the blood-oxygen parser.
                    if (ParseXml((String) o).size() > 0) {
                        mBloodOxygenModelList.addAll(getBloodOxygenParseXml((String) o));
                        mBloodOxygenAdapter.setNewData(mBloodOxygenModelList);
                    } else {
                        setEmptyView(mBloodOxygenAdapter);
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * JSON load for the ECG type. The id goes under UserName. Each row carries an image url, which
     * the item click listener in setListener opens.
     */
    private void loadHeartRateData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("UserName", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "Get_New_HeartRate_ByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                HeartRateModel mHeartRateModel = gson.fromJson((String) o, HeartRateModel.class);
                if (mHeartRateModel.getRows().size() > 0) {
                    mHeartRateList.addAll(mHeartRateModel.getRows());
                    mHeartRateAdapter.setNewData(mHeartRateList);
                } else {
                    setEmptyView(mHeartRateAdapter);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * JSON load for drug records, keyed by FileNO.
     */
    private void loadDrugData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("FileNO", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "GetNewDrugByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                DrugModel mDrugModel = gson.fromJson((String) o, DrugModel.class);
                if (mDrugModel.getRows().size() > 0) {
                    mdrugList.addAll(mDrugModel.getRows());
                    mDrugAdapter.setNewData(mdrugList);
                } else {
                    setEmptyView(mDrugAdapter);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * JSON load for food records, keyed by FileNO.
     */
    private void loadFoodData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("FileNO", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "GetNewFoodByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                FoodModel mFoodModel = gson.fromJson((String) o, FoodModel.class);
                if (mFoodModel.getRows().size() > 0) {
                    mfoodList.addAll(mFoodModel.getRows());
                    mFoodAdapter.setNewData(mfoodList);
                } else {
                    setEmptyView(mFoodAdapter);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * JSON load for urine-routine records, keyed by UserName.
     */
    private void loadURData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("UserName", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "GetURDataV1ByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                URDataModel mURDataModel = gson.fromJson((String) o, URDataModel.class);
                if (mURDataModel.getRows().size() > 0) {
                    mURDataList.addAll(mURDataModel.getRows());
                    mURDataAdapter.setNewData(mURDataList);
                } else {
                    setEmptyView(mURDataAdapter);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * JSON load for temperature records, keyed by UserName.
     */
    private void loadTemptertureData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("UserName", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "GetNewUserTemperatureByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                TemperatureModel mTemperatureModel = gson.fromJson((String) o, TemperatureModel.class);
                if (mTemperatureModel.getRows().size() > 0) {
                    mTemperatureModels.addAll(mTemperatureModel.getRows());
                    mTemperatureApdater.setNewData(mTemperatureModels);
                } else {
                    setEmptyView(mTemperatureApdater);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * JSON load for uric-acid records from Get_GLU_UA_ByYearMonth, keyed by UserName.
     */
    private void loadNiaoSuanData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("UserName", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "Get_GLU_UA_ByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                NiaoSuanModel mNiaoSuanModel = gson.fromJson((String) o, NiaoSuanModel.class);
                if (mNiaoSuanModel.getRows().size() > 0) {
                    mNiaosuanList.addAll(mNiaoSuanModel.getRows());
                    mNiaoSuanAdapter.setNewData(mNiaosuanList);
                } else {
                    setEmptyView(mNiaoSuanAdapter);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * JSON load for cholesterol records from Get_GLU_CHOL_ByYearMonth into ZDGCModel rows, keyed
     * by UserName.
     */
    private void loadDGCData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("UserName", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "Get_GLU_CHOL_ByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                ZDGCModel mZDGCModel = gson.fromJson((String) o, ZDGCModel.class);
                if (mZDGCModel.getRows().size() > 0) {
                    mDgcList.addAll(mZDGCModel.getRows());
                    mDGCAdapter.setNewData(mDgcList);
                } else {
                    setEmptyView(mDGCAdapter);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * JSON load for weight records, keyed by UserName.
     */
    private void loadWeightData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("UserName", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "GetNewUserWeightByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                WeightModel mWeightModel = gson.fromJson((String) o, WeightModel.class);
                if (mWeightModel.getRows().size() > 0) {
                    mWeightList.addAll(mWeightModel.getRows());
                    mWeightApdater.setNewData(mWeightList);
                } else {
                    setEmptyView(mWeightApdater);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * JSON load for sport records. The id goes under the lowercase key username, unlike the other
     * methods.
     */
    private void loadSportData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", fileNo);
        String strdate = tv_date.getText().toString();
        String[] str = strdate.split("-");
        if (str.length > 0) {
            params.put("year", str[0]);
            params.put("month", str[1]);
        }
        WebService<String> mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "GetSportsByYearMonth", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(PubDetailActivity.this) {

            @Override
            protected void _onNext(Object o) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Gson gson = new Gson();
                SportModel mSportModel = gson.fromJson((String) o, SportModel.class);
                if (mSportModel.getRows().size() > 0) {
                    mSportList.addAll(mSportModel.getRows());
                    mSportAdapter.setNewData(mSportList);
                } else {
                    setEmptyView(mSportAdapter);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                mProgressBar.setVisibility(View.GONE);
                Log.e("err", message);
            }
        });
    }

    /**
     * Pull-parses a flat list of records. Each IID start tag creates a fresh BloodPressureModel,
     * the later tags fill it, and each closing ds tag appends it. IID must come before a record's
     * other fields, because it creates the object they write into. XML with no ds element yields
     * an empty list, which the callers treat as a month without data.
     */
    private List<BloodPressureModel> ParseXml(String xml) throws XmlPullParserException, IOException {
        List<BloodPressureModel> list = new ArrayList<BloodPressureModel>();
        BloodPressureModel bm = null;
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        int eventType = xpp.getEventType();
        // A do-while is used, so the first event is handled before the END_DOCUMENT test.
        // START_DOCUMENT itself needs no action.
        do {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tagName2 = xpp.getName();
                    if (tagName2.equals("IID")) {
                        bm = new BloodPressureModel();
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the next() at the bottom moves past that element.
                        bm.setiId(xpp.nextText());
                    }
                    if (tagName2.equals("FileNO")) {
                        bm.setFileNO(xpp.nextText());
                    }
                    if (tagName2.equals("Name")) {
                        bm.setName(xpp.nextText());
                    }
                    if (tagName2.equals("CheckDate")) {
                        bm.setCheckDate(xpp.nextText());
                    }
                    if (tagName2.equals("LowPressure")) {
                        // Pressures and pulse are read as doubles and IsAbnormal as an int. A
                        // non-numeric value throws NumberFormatException, which is not one of the
                        // declared exceptions.
                        bm.setLowPressure(Double.parseDouble(xpp.nextText()));
                    }
                    if (tagName2.equals("HighPressure")) {
                        bm.setHighPressure(Double.parseDouble(xpp.nextText()));
                    }
                    if (tagName2.equals("pulse")) {
                        bm.setPulse(Double.parseDouble(xpp.nextText()));
                    }
                    if (tagName2.equals("IsAbnormal")) {
                        bm.setIsAbnormal(Integer.parseInt(xpp.nextText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String tagName = xpp.getName();
                    // A record is added only on the closing ds tag. Closing tags of the field
                    // elements are skipped over by nextText, and any other closing tag is ignored.
                    if (tagName.equals("ds")) {
                        list.add(bm);
                    }
                    break;
            }

            eventType = xpp.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        return list;
    }


    /**
     * Same walk as ParseXml, but each record has a single CheckValue reading in place of the two
     * pressures and pulse.
     */
    private List<BloodOxygenModel> getBloodOxygenParseXml(String xml) throws XmlPullParserException, IOException {
        List<BloodOxygenModel> list = new ArrayList<BloodOxygenModel>();
        BloodOxygenModel bm = null;
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        int eventType = xpp.getEventType();
        do {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tagName2 = xpp.getName();
                    if (tagName2.equals("IID")) {
                        bm = new BloodOxygenModel();
                        bm.setiId(xpp.nextText());
                    }
                    if (tagName2.equals("FileNO")) {
                        bm.setFileNO(xpp.nextText());
                    }
                    if (tagName2.equals("Name")) {
                        bm.setName(xpp.nextText());
                    }
                    if (tagName2.equals("CheckDate")) {
                        bm.setCheckDate(xpp.nextText());
                    }
                    if (tagName2.equals("CheckValue")) {
                        // CheckValue is read as a double and IsAbnormal below as an int, on the
                        // same terms as in ParseXml.
                        bm.setCheckValue(Double.parseDouble(xpp.nextText()));
                    }
                    if (tagName2.equals("IsAbnormal")) {
                        bm.setIsAbnormal(Integer.parseInt(xpp.nextText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String tagName = xpp.getName();
                    if (tagName.equals("ds")) {
                        list.add(bm);
                    }
                    break;
            }
            // Advances to the next parse event. The loop stops once the end of the document is
            // reached.
            eventType = xpp.next();
        } while (eventType != XmlPullParser.END_DOCUMENT);
        return list;
    }

    /**
     * Inflates a new empty-state layout on every call. The RecyclerView is passed only to supply
     * layout params, since attach is false, and the adapter then shows the view.
     */
    private void setEmptyView(BaseQuickAdapter adapter) {
        View mView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, mRecyclerView, false);
        adapter.setEmptyView(mView);
    }

    /**
     * Formats the picked date as yyyy-MM for tv_date, matching the format the arrows parse. The
     * log line records the date's epoch millis.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    /**
     * Called after a pick, so the picker opens on the current month next time.
     */
    private void resetDate() {
        Calendar calendar = Calendar.getInstance();
        pvTime.setDate(calendar);
    }

    /**
     * Parsing yyyy-MM gives day 1 of that month, so subtracting a month never overflows the day.
     * Calendar.add moves the year when needed, turning month 01 into 12 of the year before.
     */
    public String getMonthAgo(Date sDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Calendar c = Calendar.getInstance();
        c.setTime(sDate);
        c.add(Calendar.MONTH, -1);
        sDate = c.getTime();
        return format.format(sDate).toString();
    }

    /**
     * Same as getMonthAgo but adds a month, turning month 12 into 01 of the following year.
     */
    public String getMonthAfter(Date sDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        Calendar c = Calendar.getInstance();
        c.setTime(sDate);
        c.add(Calendar.MONTH, 1);
        sDate = c.getTime();
        return format.format(sDate).toString();
    }

    /**
     * Ends the RxBus subscription so a later PubListRefreshEvent cannot call autoRefresh on this
     * destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!refreshEvent.isUnsubscribed()) {
            refreshEvent.unsubscribe();
        }
    }
}
