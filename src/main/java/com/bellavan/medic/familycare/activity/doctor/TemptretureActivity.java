/*
 * Records a patient's body temperature together with a meal-time slot and any symptoms, and saves
 * it to the web service. A reading arrives either as a MSG_TEMP message on mHandler, which this
 * activity publishes as MainActivity.mHandler while resumed, or from the user dragging the ruler.
 * Both paths store the Celsius value as text in tempreture. The meal slots form a single-choice
 * list and the symptoms a multi-choice list. Both keep their selection flags on TypeTextModel
 * items, which saveData reads when the save button is pressed.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennolor.pc700.SendCMDThread;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.BloodSugarTimeAdapter;
import com.bellavan.medic.familycare.model.TypeTextModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;
import com.library.flowlayout.FlowLayoutManager;
import com.lsp.RulerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

public class TemptretureActivity extends AppCompatActivity {

    /**
     * Message code that mHandler reacts to; messages with any other what value are ignored.
     */
    public static final int MSG_TEMP = 24;
    @BindView(R.id.rulerView)
    RulerView mRulerView;
    @BindView(R.id.tv_temp)
    TextView tv_temp;
    @BindView(R.id.tv_result)
     TextView tv_result;
    @BindView(R.id.rv_time)
     RecyclerView rv_time;
    @BindView(R.id.rv_stbs)
     RecyclerView  rv_stbs;
    @BindView(R.id.btn_save_data)
     AppCompatButton btn_save_data;
    @BindView(R.id.tv_date)
     TextView tv_date;
    @BindView(R.id.iv_back)
     ImageView iv_back;
    private BloodSugarTimeAdapter mTimeAdapter,mStbsAdapter;
    private LoadingDialog mLoadingDialog;

    /**
     * saveData fills these from the current selections just before each upload.
     */
    private String stbs_data ,checkTime,userName;
    private  String ckeck_time_date;

    private SendCMDThread mSendCMDThread;

    private SweetAlertDialog mSweetAlertDialog;

    Subscription  getDataEvent;

    private List<TypeTextModel> Times  = new ArrayList<>();
    private List<TypeTextModel> stbs  = new ArrayList<>();

    private String tempreture,name;


    /**
     * Created on the main thread, so it runs on the main looper and can update views directly. It
     * receives messages only while the activity has installed it in MainActivity.mHandler.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_TEMP) {


                Log.d("temp","体温:"+ msg.obj+" 单位:"+msg.arg2+" 结果状态:"+ msg.arg1);
                // Stamps the screen with the local time at which the reading arrived.
                ckeck_time_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
                tv_date.setText(ckeck_time_date);
                // obj carries the reading as a boxed Float and arg2 selects its unit. When arg2 is
                // 0, obj is treated as Celsius and stored unchanged; for example, 37.0 gives 37.0
                // × 1.8 + 32 = 98.6 °F.
                if (msg.arg2 == 0) {



                    float fah = (float) msg.obj * 1.8f + 32;
                    tempreture = ""+(float)msg.obj;
                    mRulerView.computeScrollTo((float) msg.obj);

                    String suffix = String.format(Locale.US, "%.1f", fah);
                    String result = msg.obj + " ℃->" + suffix + " ℉";
                    tv_temp.setText("检测结果："+msg.obj +"摄氏度");

                } else {
                    // Any other arg2 treats obj as Fahrenheit and converts it, so 98.6 becomes
                    // (98.6 − 32) / 1.8 = 37.0, stored with one decimal. The ruler is always
                    // driven in Celsius.
                    float celsius = ((float) msg.obj - 32) / 1.8f;
                    tempreture = String.format(Locale.US, "%.1f", celsius);
                    mRulerView.computeScrollTo(celsius);
                    String suffix = msg.obj + " ℉->" + celsius + " ℃";
                    tv_temp.setText("检测结果："+msg.obj +"华氏度");
                }

            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temptreture);
        ButterKnife.bind(this);
        initData();
        setListener();
    }

    private void initData() {

        rv_time.setLayoutManager(new FlowLayoutManager());
        rv_stbs.setLayoutManager(new FlowLayoutManager());

        mLoadingDialog = new LoadingDialog();

        // The patient's user name comes from the intent extra "id" and is sent as UserName when
        // saving.
        userName = getIntent().getStringExtra("id");

        // The first slot starts selected, so a type is sent even if the user never taps one.
        Times.add(new TypeTextModel("早餐前",true));
        Times.add(new TypeTextModel("早餐后",false));
        Times.add(new TypeTextModel("午餐前",false));
        Times.add(new TypeTextModel("午餐后",false));
        Times.add(new TypeTextModel("晚餐前",false));
        Times.add(new TypeTextModel("晚餐后",false));
        Times.add(new TypeTextModel("睡觉前",false));

        stbs.add(new TypeTextModel("头晕",false));
        stbs.add(new TypeTextModel("多汗",false));
        stbs.add(new TypeTextModel("乏力",false));
        stbs.add(new TypeTextModel("发冷",false));
        stbs.add(new TypeTextModel("耳鸣",false));
        stbs.add(new TypeTextModel("心悸",false));
        stbs.add(new TypeTextModel("头痛",false));
        stbs.add(new TypeTextModel("恶心",false));
        stbs.add(new TypeTextModel("呕吐",false));
        stbs.add(new TypeTextModel("腹泻",false));

        // Both lists use the same adapter class and item layout. The adapters hold these lists, so
        // changing a model's flag and then notifying the adapter redraws the selection.
        mTimeAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text,Times);

        mStbsAdapter = new BloodSugarTimeAdapter(R.layout.item_select_text,stbs);

        rv_time.setAdapter(mTimeAdapter);
        rv_stbs.setAdapter(mStbsAdapter);

        mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mSweetAlertDialog.setTitleText("请稍后...");

    }
    private void setListener() {
        mTimeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Single choice: the tapped slot is selected and every other slot is cleared, so
                // exactly one slot is flagged afterwards.
                Times.get(position).setSelect(true);
                for(int i = 0;i<Times.size();i++){
                    if(i!=position){
                        Times.get(i).setSelect(false);
                    }
                }
                mTimeAdapter.notifyDataSetChanged();

            }
        });

        mStbsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Symptoms toggle independently, so any number of them can be selected, including
                // none.
                if(stbs.get(position).isSelect()){
                    stbs.get(position).setSelect(false);
                }else{

                    stbs.get(position).setSelect(true);
                }
                mStbsAdapter.notifyDataSetChanged();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TemptretureActivity.this.onBackPressed();
            }
        });
        mRulerView.setOnChooseResulterListener(new RulerView.OnChooseResulterListener() {

            @Override
            public void onScrollResult(String resulte) {
            }

            // When the ruler stops, its value replaces any device reading, so whichever source
            // changed last is the one saved.
            @Override
            public void onEndResult(String resulte) {
                tempreture = resulte;
                tv_temp.setText("检测结果："+resulte +"摄氏度");
            }
        });

        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveData();
            }
        });

    }

    /**
     * Builds the request from the current state and uploads it. The loading dialog stays up until
     * either callback dismisses it.
     */
    private void saveData() {
        mLoadingDialog.show(getSupportFragmentManager(),"1");

        stbs_data="";
        checkTime ="";


        // Joins the labels of the selected symptoms with commas, in list order. For example,
        // symptoms 0 and 2 give label0,label2, and no selection gives an empty string.
        for(int i = 0;i<stbs.size();i++){
            if(stbs.get(i).isSelect()){

                if(stbs_data.equals(""))
                    stbs_data = stbs_data+stbs.get(i).getStr();
                else
                    stbs_data = stbs_data+","+stbs.get(i).getStr();

            }
        }

        if(stbs_data.endsWith(",")){
            stbs_data = stbs_data.substring(0,stbs_data.length()-1);
        }
        ckeck_time_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        String ckeck_time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        // Takes the label of the selected slot. The single-choice listener leaves only one slot
        // flagged, and if several were flagged the loop would keep the last.
        for(int i = 0;i<Times.size();i++){
            if(Times.get(i).isSelect()){


                checkTime =Times.get(i).getStr();

            }
        }
        LinkedHashMap<String ,String > maps = new LinkedHashMap<>();
        maps.put("feel",stbs_data);
        maps.put("type",checkTime);
        maps.put("UserName",userName);
        // The value sent is the temperature text with a "0" appended, so 36.5 is sent as 36.50.
        maps.put("value",tempreture+"0");
        // Only today's date is sent, with the time fixed at midnight.
        maps.put("CheckDate",ckeck_time+" 00:00:00.000");


        new WebService().getRxjava("http://203.0.113.10:8002/webservice/", "SetUserTemperature", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", maps, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object value) {
                mLoadingDialog.dismiss();

                // A reply of "1" means the data was saved; any other reply, including null, shows
                // the failure toast.
                if("1".equals(value)){

                    ToastUtil.showImageToas(getApplicationContext(),"保存数据成功",R.drawable.ic_action_tick);
                }else{
                    ToastUtil.showImageToas(getApplicationContext(),"保存数据失败",R.drawable.ic_action_cancel);
                }

            }

            @Override
            protected void _onError(String errorMsg) {
                mLoadingDialog.dismiss();
                ToastUtil.showImageToas(getApplicationContext(),"保存数据失败",R.drawable.ic_action_cancel);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The shared handler is cleared only if it is still this activity's, so a handler that
        // another screen installed in the meantime is left in place.
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler =null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Installing the handler on resume routes device readings to this screen while it is in
        // front.
        MainActivity.mHandler =mHandler;

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onStop() {
        super.onStop();

        if (MainActivity.mHandler == mHandler) MainActivity.mHandler =null;
    }
}
