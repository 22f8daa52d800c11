/*
 * Drives one blood-pressure measurement screen: button taps send start, stop, calibration and
 * pressure commands through a shared command thread, and device replies come back as messages to
 * this activity's Handler, which fills in the readings. The Handler receives messages only while
 * it is installed as MainActivity.mHandler, which happens in onResume and is undone in onStop and
 * onDestroy. The mode radio buttons and the spinner together choose the pressure value sent to the
 * device. After a result arrives, the save button posts the shown readings to a SOAP web service
 * and reports the outcome with a toast.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennolor.pc700.SendCMDThread;
import com.fennolor.pc700.UIAnalyse;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class CheckNIBPActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.nice_spinner)
    NiceSpinner mNiceSpinner;
    @BindView(R.id.rb_cr_mode)
    AppCompatRadioButton rb_cr_mode;
    @BindView(R.id.rb_et_mode)
    AppCompatRadioButton rb_et_mode;
    @BindView(R.id.rb_yye_mode)
    AppCompatRadioButton rb_yye_mode;
    @BindView(R.id.tv_ssy)
    TextView tv_ssy;
    @BindView(R.id.tv_szy)
    TextView tv_szy;
    @BindView(R.id.tv_pjy)
    TextView tv_pjy;
    @BindView(R.id.tv_ml)
    TextView tv_ml;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.tv_cl)
    TextView tv_cl;
    @BindView(R.id.btn_get_data)
    AppCompatButton btn_get_data;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;
    @BindView(R.id.jty)
    AppCompatButton btn_jty;
    @BindView(R.id.dty)
    AppCompatButton btn_dty;
    @BindView(R.id.lq_jc)
    AppCompatButton btn_lqjc;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.ll_setting)
    LinearLayout ll_setting;

    /**
     * Assigned only in initData, and only when the stored user type is not "Patient"; while null,
     * every device button and pressure change does nothing.
     */
    private UIAnalyse uiAnalyse;
    private SendCMDThread mSendCMDThread;
    /**
     * Loaded from resources and indexed by a 1-based code, so code 1 maps to element 0.
     */
    private String[] nibp_err;
    private String[] nibp_result;
    private String[] nibpTpyeList;
    private String userName;
    public boolean bNIBP_Measuring;
    public static final int MSG_NIBP_REAL_SYS = 30;	//血压仪收缩压实时更新
    public static final int MSG_NIBP_RESULT = 31;	//血压仪测量完结果消息
    public static final int MSG_NIBP_LEAK_RESULT = 32;	//血压漏气检测结果消息
    public static final int MSG_NIBP_ERROR = 33;		//血压仪错误消息
    public static final int MSG_NIBP_TYPE = 34;
    public static final int MSG_NIBP_SETTING = 35;
    public static final int MSG_NIBP_STOP = 38;
    boolean bStaticStart = false;
    boolean bDynamic = false;
    boolean bCheckLeakage = false;

    boolean isHeartRateNormal;
    /**
     * Kept from the last result message so that save() can derive its "err" flag.
     */
    private int rank;
    private String name;
    private LoadingDialog mLoadingDialog;

    /**
     * Runs on the main thread, so its cases may update views directly; messages reach it only
     * while MainActivity.mHandler points at it.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            switch(msg.what)
            {
                case MSG_NIBP_REAL_SYS:
                    // arg1 carries the live systolic value, which is shown in the systolic field
                    // until the final result replaces it.
                    tv_ssy.setText(msg.arg1+"");
                    break;
                case MSG_NIBP_RESULT:	//显示测量值，并根据级别显示结果
                    Bundle bundle = msg.getData();
                    tv_ssy.setText(bundle.getInt("SYS")+"");
                    tv_szy.setText(bundle.getInt("DIA")+"");
                    tv_ml.setText(bundle.getInt("PLUS")+"");
                    tv_pjy.setText(bundle.getInt("MAP")+"");
                    // The local variable hides the field, so it is copied into the field
                    // explicitly for save().
                    int rank = bundle.getInt("rank");
                    CheckNIBPActivity.this.rank=rank;
                    isHeartRateNormal = bundle.getBoolean("boo");
                    String heartRateText;
                    if(isHeartRateNormal){
                        heartRateText="心率正常";
                    }else  {
                        heartRateText="心率不齐";
                    }
                    // rank is 1-based: rank 2 shows nibp_result[1], while 0 or below is only
                    // logged and leaves the previous result text in place.
                    if(rank>0) {
                        tv_result.setText("血压：" + nibp_result[rank - 1] + "!\n" + heartRateText);
                    }else{
                        Log.e("e","nibp 血压测量错误:"+rank);
                    }
                    // The save button is only made visible here, once a full result has filled the
                    // fields that save() reads.
                    btn_save_data.setVisibility(View.VISIBLE);
                    break;
                case MSG_NIBP_LEAK_RESULT:
                    break;
                case MSG_NIBP_ERROR:
                    int error = msg.arg1;
                    // Codes of 0 or below are ignored; code 3 shows nibp_err[2].
                    if(error>0)
                        tv_result.setText(nibp_err[error-1]);
                    break;
                case MSG_NIBP_STOP:	//血压停止
                    btn_get_data.setText("血压测量");
                    break;
                case MSG_NIBP_TYPE:
                    // This case and MSG_NIBP_SETTING only confirm that a setting was accepted, so
                    // they change no state.
                    Toast.makeText(CheckNIBPActivity.this,"血压病人类型，设置成功",Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NIBP_SETTING:
                    Toast.makeText(CheckNIBPActivity.this,"压力值，设置成功",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_nibp);
        ButterKnife.bind(this);
        initData();
        setListener();
        // Runs after setListener so that the listener fires if the button was not already checked,
        // which loads the first pressure list, selects 180 and sends it to the device.
        rb_cr_mode.setChecked(true);
    }

    private void setListener() {
        // Long-pressing the title reveals the calibration and leak-check panel; nothing in this
        // class hides it again.
        rl_title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ll_setting.setVisibility(View.VISIBLE);
                return true;
            }
        });
        btn_jty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSendCMDThread==null)
                    return;
                // Each tap toggles between starting and stopping, so the flag and the button label
                // must change together or they drift apart from the device state.
                bStaticStart=!bStaticStart;
                if(bStaticStart){
                    btn_jty.setText("停止测量");
                    mSendCMDThread.nibp_startStaticAdjusting();
                }else{
                    btn_jty.setText("静态压校准");
                    mSendCMDThread.nibp_stopStaticAdjusting();
                }
                // The systolic field is cleared because live pressure readings from the new mode
                // will replace it.
                tv_ssy.setText("——");
            }
        });
        btn_dty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSendCMDThread==null)
                    return;
                // Same toggle pattern as static calibration, with its own flag, so each toggle is
                // independent of the other two.
                bDynamic=!bDynamic;
                if(bDynamic){
                    btn_dty.setText("停止测量");
                    mSendCMDThread.nibp_startDynamicAdjusting();
                }else{
                    btn_dty.setText("动态压校准");
                    mSendCMDThread.nibp_stopDynamicAdjusting();
                }
                tv_ssy.setText("——");
            }
        });
        btn_lqjc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mSendCMDThread==null)
                    return;
                // Toggles leak checking on and off; leak-result messages are received but not
                // shown.
                bCheckLeakage=!bCheckLeakage;
                if(bCheckLeakage){
                    btn_lqjc.setText("停止测量");
                    mSendCMDThread.nibp_startCheckLeakage();
                }else{
                    btn_lqjc.setText("漏气检测");
                    mSendCMDThread.nibp_stopCheckLeakage();
                }
                tv_ssy.setText("——");
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });

        //nibp
        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSendCMDThread==null)
                    return;
                // The choice between start and stop uses the static flag on MainActivity, not this
                // activity's own bNIBP_Measuring field.
                if(MainActivity.bNIBP_Measuring==false)
                {
                    btn_get_data.setText("停止测量");
                    mSendCMDThread.nibp_startMeasure();
                }else
                {
                    mSendCMDThread.nibp_stopMeasure();
                    btn_get_data.setText("血压测量");
                }
                // Clears the previous result text whether starting or stopping.
                tv_result.setText("");
            }
        });

        rb_cr_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // A fresh list replaces the spinner's entries; index 6 is "180mmHg", so 180 is
                    // sent.
                    List<String> dataset = new LinkedList<>(Arrays.asList("100mmHg", "120mmHg", "140mmHg","150mmHg","160mmHg","170mmHg","180mmHg","190mmHg","210mmHg","230mmHg","250mmHg"));
                    mNiceSpinner.attachDataSource(dataset);
                    mNiceSpinner.setSelectedIndex(6);
                    // The pressure is the list text with "mmHg" removed, parsed as an int.
                    int psi=Integer.valueOf(((String )mNiceSpinner.getItemAtPosition(6)).replace("mmHg",""));
                    if(mSendCMDThread!=null){
                        mSendCMDThread.nibp_setPressure(psi);
                    }
                }
            }
        });
        rb_et_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // Index 3 in this list is "140mmHg", so checking this mode sends 140.
                    List<String> dataset = new LinkedList<>(Arrays.asList("80mmHg", "100mmHg", "120mmHg","140mmHg","150mmHg"));
                    mNiceSpinner.attachDataSource(dataset);
                    mNiceSpinner.setSelectedIndex(3);
                    int psi=Integer.valueOf(((String )mNiceSpinner.getItemAtPosition(3)).replace("mmHg",""));
                    if(mSendCMDThread!=null){
                        mSendCMDThread.nibp_setPressure(psi);
                    }
                }
            }
        });
        rb_yye_mode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // Index 2 in this list is "90mmHg", so checking this mode sends 90.
                    List<String> dataset = new LinkedList<>(Arrays.asList("60mmHg", "80mmHg", "90mmHg","100mmHg","110mmHg"));
                    mNiceSpinner.attachDataSource(dataset);
                    mNiceSpinner.setSelectedIndex(2);
                    int psi=Integer.valueOf(((String )mNiceSpinner.getItemAtPosition(2)).replace("mmHg",""));
                    if(mSendCMDThread!=null){
                        mSendCMDThread.nibp_setPressure(psi);
                    }
                }
            }
        });
        mNiceSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Any manual pick is parsed the same way, for example "210mmHg" gives 210.
                String item= ((String )parent.getItemAtPosition(position)).replace("mmHg","");
                Log.e("s",item);
                int psi=Integer.valueOf(item);
                if(mSendCMDThread!=null){
                    mSendCMDThread.nibp_setPressure(psi);
                }
            }
        });

    }

    //增加血压测量结果
    private void save() {
        // The dialog is dismissed in both the success and the error callback, so it never stays
        // open once the request finishes.
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        String actionName = "InsertIntoT_Blood_Pressure";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = format.format(new Date());
        WebService<String> webService = new WebService<>();
        Map<String, String> para = new LinkedHashMap<>();

        // Parameters go into a LinkedHashMap, which keeps the order they are inserted in.
        para.put("CheckDate",date);//血压测量时间
        para.put("username",userName);//病人id
        // The displayed text is parsed as a double and sent back as a string, for example "120"
        // becomes "120.0".
        para.put("Systolicpressure",""+Double.valueOf(tv_ssy.getText().toString()));//收缩压
        para.put("Diastolicpressure",""+Double.valueOf(tv_szy.getText().toString()));//舒张压
        // The flag is set from the stored rank: rank 4 or higher sends "1", anything lower sends
        // "0".
        if(rank>3){
            para.put("err","1");
        }else{
            para.put("err","0");
        }
        para.put("Pulse",""+Double.valueOf(tv_ml.getText().toString()));//心跳
        webService.getRxjava("http://203.0.113.10:8002/webservice/", actionName, "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", para, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object result) {
                mLoadingDialog.dismiss();
                // Only the exact reply "1" counts as success; any other value shows the failure
                // toast.
                if ("1".equals(result)) {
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

    private void initData() {
        mLoadingDialog=new LoadingDialog();
        nibp_err = getResources().getStringArray(R.array.nibp_errors);
        nibp_result = getResources().getStringArray(R.array.nibp_result);
        Intent intent = getIntent();
        userName = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        // Same list as the first mode, so the spinner has entries before any radio button is
        // checked.
        List<String> dataset = new LinkedList<>(Arrays.asList("100mmHg", "120mmHg", "140mmHg","150mmHg","160mmHg","170mmHg","180mmHg","190mmHg","210mmHg","230mmHg","250mmHg"));
        mNiceSpinner.attachDataSource(dataset);
        // With no stored type, the default "" is not "Patient", so the command thread is still
        // fetched.
        if (!getSharedPreferences("user",MODE_PRIVATE).getString("type","").equals("Patient")){
            mSendCMDThread = MainActivity.mPC700.getSendCMDThread();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared handler is cleared only if it still points at this activity, so a handler
        // installed by another screen in the meantime is kept.
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler=null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Installed on every resume, because onStop removes it.
        MainActivity.mHandler = mHandler;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler=null;
    }
}
