/*
 * Shows one reading delivered by a Handler and lets the user save it to a web service. onCreate
 * sets the layout, binds the views, and then initData publishes mHandler through the static
 * MainActivity.mHandler. onResume repeats that, and onStop and onDestroy undo it. MSG_CHOL
 * messages fill tv_data and tv_result and show the save button. A save click sends those two texts
 * and the intent's "id" extra to the "Insert_GLU_CHOL" method, then shows a toast with the
 * outcome.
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

public class CheckCHOLActivity extends AppCompatActivity {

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
    /**
     * Senders must set Message.what to 12; handleMessage ignores any other value.
     */
    public static final int MSG_CHOL = 12;
    private String userName;

    private String name;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_chol);
        ButterKnife.bind(this);
        initData();
        setListner();
    }

    private void initData() {
        mLoadingDialog=new LoadingDialog();
        // The "id" extra is used as the username on every save; if it is absent, null is still put
        // into the map.
        userName = getIntent().getStringExtra("id");
        tv_dw.setText("mmol/L");
        mSendCMDThread = MainActivity.mPC700.getSendCMDThread();
        MainActivity.mHandler = mHandler;
    }

    private void setListner() {
        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the placeholder "- -"; after the handler has written a reading,
                // the text differs and saveData runs.
                if (tv_data.getText().toString().equals("- -")) {
                    Toast.makeText(CheckCHOLActivity.this, "尚未获取到数据", Toast.LENGTH_SHORT).show();
                } else {
                    saveData();
                }
            }
        });
    }

    private void saveData() {
        LinkedHashMap<String,String> datas=new LinkedHashMap<>();
        datas.put("username",userName);
        datas.put("type",tv_result.getText().toString());
        datas.put("data",tv_data.getText().toString());
        WebService webService = new WebService<String>();
        String url = "http://203.0.113.10:8002/webservice/";
        webService.getRxjava(url, "Insert_GLU_CHOL", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", datas,
                new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object o) {
                        mLoadingDialog.dismiss();
                        // Only the exact string "1" counts as success; any other value, including
                        // null or a non-String object, gives the failure toast.
                        if("1".equals(o)) {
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
                });
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CHOL) {
                String result;
                // arg2 picks the direction: 0 multiplies msg.obj by 38.67, and any other value
                // divides it. For obj 5.0, arg2 0 gives "5.0->193.35" and arg2 1 gives
                // "5.0->0.13". Locale.US keeps a dot as the decimal separator in every device
                // locale.
                if (msg.arg2 == 0) {
                    result = msg.obj + "->" + String.format(Locale.US, "%.2f", (float) msg.obj * 38.67f);
                } else {
                    result = msg.obj + "->" + String.format(Locale.US, "%.2f", (float) msg.obj / 38.67f);
                }
                // arg1 picks the suffix: 0 normal, 1 low, and any other value high.
                if (msg.arg1 == 0) {
                    result = result + "，正常";
                } else if (msg.arg1 == 1) {
                    result = result + "，偏低";
                } else {
                    result = result + "，偏高";
                }

                // tv_data holds only the raw reading, which saveData sends as "data"; tv_result
                // holds the combined text, which it sends as "type".
                tv_data.setText("" + msg.obj);
                tv_result.setText(result);
                btn_save_data.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still holds this handler, so a handler registered
        // meanwhile by another activity is kept.
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again after onStop cleared the field, so readings reach this screen once it is
        // back in front.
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
