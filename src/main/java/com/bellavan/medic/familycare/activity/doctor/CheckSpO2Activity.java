/*
 * Shows live blood-oxygen readings that arrive through MainActivity and lets the user upload them.
 * In onResume the activity puts its own Handler into the static MainActivity.mHandler and
 * registers itself as the receive listener. onStop and onDestroy clear that Handler only if it is
 * still this activity's, so a screen that took over later keeps its own. Parameter messages fill
 * the three readings and switch the save button on the probe flag, while onSpO2Listener feeds
 * waveform samples straight into the surface view. Saving sends the user fields and the shown
 * readings to a web service and reports the reply in a toast.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennolor.base.BaseDate;
import com.fennolor.draw.SpO2SurfaceView;
import com.fennolor.pc700.ECG12Config;
import com.fennolor.pc700.SendCMDThread;
import com.fennolor.pc700.UIAnalyse;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.util.LinkedHashMap;
import java.util.List;

public class CheckSpO2Activity extends AppCompatActivity implements MainActivity.OnRecvServiceListener {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_xy)
    TextView tv_xy;
    @BindView(R.id.tv_ml)
    TextView tv_ml;
    @BindView(R.id.tv_qfzy)
    TextView tv_qfzy;
    @BindView(R.id.sv_spo2)
    SpO2SurfaceView sv_spo2;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;
    @BindView(R.id.tv_result)
    TextView tv_result;

    /**
     * Codes the Handler below switches on; onSpO2Listener also posts MSG_SPO2_PULSE itself for
     * every wave sample flagged 1.
     */
    public static final int MSG_SPO2_PARAM = 13;  /* 血氧信息*/
    public static final int MSG_SPO2_PULSE = 14;  /*血氧脉冲*/
    public static final int MSG_SPO2_PULSE_OFF = 15; /*血氧脉脉冲关*/

    private UIAnalyse uiAnalyse;
    private SendCMDThread mSendCMDThread;
    private String username,name;
    private LoadingDialog mLoadingDialog;


    /**
     * Created with no Looper argument while the activity is built on the main thread, so every
     * case below updates views on the UI thread, whichever thread posted the message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case MSG_SPO2_PARAM:
                    // The bundle carries SPO and PR as ints, PI as a float and bPro as a boolean;
                    // a missing int key reads as 0, which the save click later treats as no data.
                    Bundle bundle = msg.getData();
                    tv_xy.setText(""+bundle.getInt("SPO"));
                    tv_ml.setText(""+bundle.getInt("PR"));
                    tv_qfzy.setText(""+bundle.getFloat("PI"));
                    boolean bPro = bundle.getBoolean("bPro");
                    // When bPro is false the probe is off: saving is disabled and the waveform is
                    // cleared so an old trace does not stay on screen; when it is true, saving is
                    // enabled again.
                    if (bPro == false){
                        btn_save_data.setEnabled(false);
                        Toast.makeText(CheckSpO2Activity.this,"探头脱落",Toast.LENGTH_SHORT).show();
                        tv_result.setText("探头脱落或者未连接");
                        sv_spo2.clean();
                    }else {
                        tv_result.setText("设备连接成功");
                        btn_save_data.setEnabled(true);
                    }
                    break;
                case MSG_SPO2_PULSE:
                    showSpO2Pulse(true);
                    break;
                case MSG_SPO2_PULSE_OFF:
                    showSpO2Pulse(false);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_sp_o2);
        ButterKnife.bind(this);
        initData();
        setListner();
    }

    private void setListner() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the text "0" or the dash placeholder counts as no data; any other text in
                // the oxygen field goes on to save.
                if (tv_xy.getText().equals("0") || tv_xy.getText().equals("——")){
                    Toast.makeText(CheckSpO2Activity.this,"未检测倒数据",Toast.LENGTH_SHORT).show();
                }else {
                    save();
                }
            }
        });
    }

    /**
     * Shows the loading dialog first and sends username, name, the oxygen value as CheckValue and
     * the pulse value, in the map's insertion order. Both callbacks dismiss the dialog before
     * their toast, and only a reply equal to "1" counts as success; any other reply or an error
     * shows the failure toast.
     */
    private void save() {
        mLoadingDialog.show(getSupportFragmentManager(),"1");
        LinkedHashMap<String, String> tMap = new LinkedHashMap<String, String>();
        tMap.put("username",username);
        tMap.put("name",name);
        tMap.put("CheckValue",tv_xy.getText().toString());
        tMap.put("pulse",tv_ml.getText().toString());
        new WebService().getRxjava("http://203.0.113.10:8002/webservice/",
                "InsertIntoBlood_Oxygen", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                tMap, new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object object) {

                        mLoadingDialog.dismiss();
                        if("1".equals(object)){
                            ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
                        }else {
                            ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        mLoadingDialog.dismiss();
                        ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                    }
                }
        );
    }

    /**
     * The user id and name come from the launching Intent's extras; either is null if the caller
     * left it out, and that null is then put into the upload map.
     */
    private void initData() {
        mLoadingDialog = new LoadingDialog();
        username = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        sv_spo2.setScope(0xff, 0x00);
        // Stays disabled until a parameter message reports the probe as attached.
        btn_save_data.setEnabled(false);
        getSharedPreferences("user", MODE_PRIVATE).getString("type", "").equals("Patient");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is cleared only when it still points at this activity's own, so a screen
        // resumed after this one keeps its registration.
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume because onStop clears it; without this, readings that arrive
        // after the user returns to the screen would not reach this Handler.
        MainActivity.mHandler = mHandler;
        MainActivity.setListener(CheckSpO2Activity.this);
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


    /**
     * Samples go to the surface view in list order; each sample whose flag is 1 also posts a pulse
     * message, and the post is guarded against a null handler.
     */
    @Override
    public void onSpO2Listener(List<BaseDate.Wave> mSPO2Pulse) {
        for(BaseDate.Wave wave : mSPO2Pulse){
            sv_spo2.addData(wave.data);
            if(wave.flag == 1 && mHandler != null)
            {
                mHandler.sendEmptyMessage(MSG_SPO2_PULSE);
            }
        }
    }

    @Override
    public void onECG12Listener(ECG12Config.ECG12Data[] mECGData, int leadOn) {

    }

    @Override
    public void onECG12TimeListener(int time) {

    }

    @Override
    public void onECG12Config(ECG12Config para) {

    }

    @Override
    public void onECG1RealTimeData(BaseDate.ECGData realTime) {

    }

    @Override
    public void onECG1Result(int displayed, int end) {

    }
    private void showSpO2Pulse(boolean show)
    {

    }


}
