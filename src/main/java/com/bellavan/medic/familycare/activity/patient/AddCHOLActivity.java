/*
 * Records one total-cholesterol value for the patient given by the "id" and "name" intent extras.
 * The save button rejects empty input, then saveData shows the loading dialog, classifies the
 * value against two limits and sends it to the Insert_GLU_CHOL web-service method. The subscriber
 * callbacks dismiss the dialog, report the result and, on success, post a PubListRefreshEvent.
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

import java.util.LinkedHashMap;

/**
 * Views are bound in onCreate before initData and setListener, which use them.
 */
public class AddCHOLActivity extends AppCompatActivity {
    @BindView(R.id.tv_ssy)
    AppCompatEditText tv_ssy;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save;

    /**
     * name is read from the intent but only userName goes into the request.
     */
    private String userName, name;


    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_chol);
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
            public void onClick(View view) {
                AddCHOLActivity.this.onBackPressed();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A lone decimal point, which the decimal field lets through, is no value either
                if (tv_ssy.getText().toString().replace(".", "").isEmpty()) {
                    Toast.makeText(AddCHOLActivity.this, "总胆固醇值不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    saveData();
                }
            }
        });

    }

    /**
     * Runs only after the save listener has seen at least one character other than '.' in the
     * field.
     */
    private void saveData() {
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The patient id is sent under "username", not "FileNO" as in the blood-sugar screen.
        params.put("username", userName);
        // type: 1 below 2.9, 2 above 5.2, 0 otherwise
        if (Double.parseDouble(tv_ssy.getText().toString()) < 2.90) {
            params.put("type", "1");
        } else if (Double.parseDouble(tv_ssy.getText().toString()) > 5.20) {
            params.put("type", "2");
        } else {
            params.put("type", "0");
        }
        // The raw text is sent, not the parsed number, so "3.50" goes out as "3.50" even though it
        // was compared as 3.5.
        params.put("data", tv_ssy.getText().toString());
        new WebService<>().getRxjava("http://203.0.113.10:8002/webservice/", "Insert_GLU_CHOL",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", params, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object data) {
                mLoadingDialog.dismiss();
                // This method reports success as the string "1"; any other reply shows the failure
                // toast.
                if ("1".equals((String) data)) {
                    ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
                    RxBus.getInstance().post(new PubListRefreshEvent());
                } else {
                    ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                }
            }

            @Override
            protected void _onError(String message) {
                // Network or service errors show the same failure toast and leave the screen open
                // for a retry.
                mLoadingDialog.dismiss();
                ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
            }
        });
    }
}
