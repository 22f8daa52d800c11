/*
 * Shows a uric acid reading that reaches its Handler through MainActivity and lets the user upload
 * it. onResume puts the Handler into the static MainActivity.mHandler, and onStop and onDestroy
 * remove it only if it is still this one's. A MSG_UA message carries a float in obj and a mode
 * flag in arg2. The Handler converts the value, grades it against a fixed range and reveals the
 * save button. Saving posts the user id and the shown value to a web service.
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

import com.fennolor.pc700.SendCMDThread;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.util.LinkedHashMap;
import java.util.Locale;

public class CheckUAActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_data)
    TextView tv_data;
    @BindView(R.id.tv_dw)
    TextView tv_dw;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.btn_get_data)
    AppCompatButton btn_get_data;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;

    private SendCMDThread mSendCMDThread;
    private LoadingDialog mLoadingDialog;
    private String userName,name;

    /**
     * The only code the Handler handles; obj must be a Float, because the cast to float unboxes it
     * and any other type throws ClassCastException.
     */
    public static final int MSG_UA = 11;  /*尿酸*/

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                case MSG_UA:
                    float number;
                    String result;
                    // If arg2 is 0, obj is shown as is and the result line adds obj times 16.81,
                    // for example 0.3 shows "0.3" and "0.3->5.04". Any other arg2 divides obj by
                    // 16.81 for display, for example 5.04 shows about 0.2998 and the result
                    // "5.04->0.30".
                    if(msg.arg2 == 0){
                        number = (float)msg.obj;
                        tv_data.setText(""+number);
                        //转换结果
                        result = msg.obj+"->"+String.format(Locale.US,"%.2f", ((float)msg.obj)*16.81f);
                    }else{
                        number = (float)msg.obj/16.81f;
                        tv_data.setText(""+number);
                        result = msg.obj+"->"+String.format(Locale.US,"%.2f", number);
                    }
                    // The grade compares the shown number scaled by 1000, so 0.3 gives 300 and is
                    // normal, 0.1 gives 100 and is low, and 0.5 gives 500 and is high; exactly 149
                    // or 416 counts as normal.
                    if(number*1000<149){
                        result = result + " ,偏低";
                    }else if(number*1000>416){
                        result = result + " ,偏高";
                    }else{
                        result = result + " ,正常";
                    }
                    tv_result.setText(result);
                    // Made visible once a reading has been shown, so saving is offered only after
                    // a reading has arrived.
                    btn_save_data.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_ua);
        ButterKnife.bind(this);

        initData();

        setListner();



    }

    private void initData() {
        mLoadingDialog = new LoadingDialog();
        userName = getIntent().getStringExtra("id");
        tv_dw.setText("mmol/L");
        // Only users whose stored type is not "Patient" take the command thread from
        // MainActivity.mPC700; for patients mSendCMDThread stays null.
        if(getSharedPreferences("user", MODE_PRIVATE).getString("type", "").equals("Patient")){
        }else{
            mSendCMDThread = MainActivity.mPC700.getSendCMDThread();
        }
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
                // The check depends on tv_data starting with exactly the "- -" placeholder; while
                // that text is shown, saving is refused.
                if (tv_data.getText().toString().equals("- -")){
                    Toast.makeText(CheckUAActivity.this,"尚未获取到数据",Toast.LENGTH_SHORT).show();
                }else {
                    saveData();
                }
            }
        });
    }

    /**
     * Sends the user id and the displayed value as the data field. Both callbacks dismiss the
     * loading dialog, and success is shown only when the reply equals the literal "Ture"; any
     * other reply or an error shows the failure toast.
     */
    private void saveData() {
        LinkedHashMap<String, String> tMap = new LinkedHashMap<String, String>();
        tMap.put("username",userName);
        tMap.put("data",tv_data.getText().toString());
        new WebService().getRxjava("http://203.0.113.10:8002/webservice/",
                "Insert_GLU_UA", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                tMap, new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object object) {

                        mLoadingDialog.dismiss();
                        if("Ture".equals(object)){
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Installed again on each resume because onStop clears it; messages posted while another
        // screen owns the slot do not reach this Handler.
        MainActivity.mHandler = mHandler;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the handler only if it is still this activity's own, so a screen that has since
        // taken the slot keeps it.
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler = null;
    }
}
