/*
 * Records a blood-pressure reading. The user fills three numeric fields and taps save; the save
 * handler checks that each field holds more than decimal points, shows a loading dialog and sends
 * the values with the current time to the InsertIntoT_Blood_Pressure web-service method. onCreate
 * must inflate and bind the views before initData reads the intent extras and creates the dialog,
 * and setListener wires the clicks last. A reply of "1" counts as success and posts a
 * PubListRefreshEvent on RxBus so list screens can reload. Any other reply, or an error, shows a
 * failure toast, and both paths dismiss the dialog.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.event.PubListRefreshEvent;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class AddNIBPActivity extends AppCompatActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_ssy)
    AppCompatEditText tv_ssy;
    @BindView(R.id.tv_szy)
    AppCompatEditText tv_szy;
    @BindView(R.id.tv_ml)
    AppCompatEditText tv_ml;
    private LoadingDialog mLoadingDialog;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save;
    /**
     * Patient key from the "id" intent extra, sent as the "username" parameter.
     */
    private String userName;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_nibp);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout. It must also precede setListener, which uses the bound fields.
        ButterKnife.bind(this);
        initData();
        setListener();
    }

    private void initData() {
        userName = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        mLoadingDialog = new LoadingDialog();
    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Fields are checked in the order tv_szy, tv_ssy, tv_ml. Only the first empty one gets a
        // toast, and in that case nothing is sent.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lone decimal point, which the decimal fields let through, is no value either
                if (tv_szy.getText().toString().replace(".", "").isEmpty()) {
                    Toast.makeText(AddNIBPActivity.this, "舒张压不能为空", Toast.LENGTH_SHORT).show();
                } else if (tv_ssy.getText().toString().replace(".", "").isEmpty()) {
                    Toast.makeText(AddNIBPActivity.this, "收缩压不能为空", Toast.LENGTH_SHORT).show();
                } else if (tv_ml.getText().toString().replace(".", "").isEmpty()) {
                    Toast.makeText(AddNIBPActivity.this, "脉率不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    save();
                }
            }
        });
    }

    private void save() {
        // The dialog is shown before any work, so it covers the whole round trip; each callback
        // dismisses it.
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        // Uses the device clock and default time zone, to whole seconds with no milliseconds.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        String date = sdf1.format(new Date());

        // LinkedHashMap keeps the insertion order shown here for the parameters passed to
        // getRxjava.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("CheckDate", date);
        map.put("username", userName);
        // Double.valueOf normalises the text, so "120" is sent as "120.0" and ".5" as "0.5".
        map.put("Systolicpressure", Double.valueOf(tv_ssy.getText().toString())+"");
        map.put("Diastolicpressure", Double.valueOf(tv_szy.getText().toString())+"");
        map.put("err", "1");
        map.put("Pulse", Double.valueOf(tv_ml.getText().toString())+"");

        new WebService().getRxjava(
                "http://203.0.113.10:8002/webservice/",
                "InsertIntoT_Blood_Pressure",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                map,
                new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object o) {
                        mLoadingDialog.dismiss();
                        // Only an exact "1" reply is success; anything else, including null, takes
                        // the failure branch.
                        if ("1".equals((String) o)) {
                            ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
                            // Posted only on success, so listeners reload only after a reading was
                            // stored.
                            RxBus.getInstance().post(new PubListRefreshEvent());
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
}
