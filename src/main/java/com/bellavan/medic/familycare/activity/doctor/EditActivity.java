/*
 * Lets the signed-in user edit one profile field. The field key and its current value arrive as
 * intent extras, and the value is shown in an editable box. The save button sends the user name,
 * the field key and the new text to a web service. The account type stored in the "user"
 * preferences decides which remote method and which user-name key are used. A reply of "1" posts
 * an UpdateUserInfoEvent on RxBus and closes the screen; any other reply shows a failure toast.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.event.UpdateUserInfoEvent;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditActivity extends AppCompatActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et)
    AppCompatEditText et;
    @BindView(R.id.btn_save)
    AppCompatButton btn_save;
    /**
     * Created in initData, so both save paths depend on onCreate having run initData first; it is
     * shown before each request and dismissed on both the reply and the error path.
     */
    LoadingDialog mLoadingDialog;
    /**
     * Key of the field being edited, taken from the "view" extra and sent unchanged as the "type"
     * parameter.
     */
    private String fieldType;
    /**
     * Prefilled text from the "s" extra.
     */
    private String currentValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);
        // initData runs before setListener, so the dialog and the field key exist before any click
        // can reach a save method.
        initData();
        setListener();
    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "Patient" picks the patient method; a missing type reads
                // as an empty string and falls through to the doctor path.
                String type = getSharedPreferences("user", MODE_PRIVATE).getString("type", "");
                if (type.equals("Patient")) {
                    savePatient();
                } else {
                    save();
                }
            }
        });
    }

    /**
     * Patient variant: the user name goes under "uname", and the LinkedHashMap keeps the
     * parameters in the insertion order uname, type, value for whatever iterates it.
     */
    private void savePatient() {
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The user name comes from a separate "user_save" preferences file; if it is absent, an
        // empty name is sent.
        map.put("uname", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        map.put("type", fieldType);
        map.put("value", et.getText().toString());
        WebService service = new WebService<>();
        try {
            JSONObject j = new JSONObject();
            j.put("uname", map.get("uname"));
            // The request runs through ProgressSubscriber; _onNext receives the raw reply, whose
            // string form decides success.
            service.getRxjava("http://203.0.113.10:8002/webservice/", "UpUserInfoByUsername", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                    map, new ProgressSubscriber(this) {

                        @Override
                        protected void _onNext(Object data) {
                            mLoadingDialog.dismiss();
                            // Success requires exact equality with "1"; anything else, such as "0"
                            // or an empty reply, shows the failure toast and leaves the screen
                            // open for another try.
                            if (data.toString().equals("1")) {
                                RxBus.getInstance().post(new UpdateUserInfoEvent());
                                finish();
                            } else {
                                ToastUtil.showImageToas(getApplicationContext(), "操作失败", R.drawable.ic_action_cancel);
                            }

                        }

                        @Override
                        protected void _onError(String message) {
                            // On error the message is only logged and the dialog is closed; the
                            // screen stays open and no toast is shown.
                            Log.e("err", message);
                            mLoadingDialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Doctor variant: same flow as savePatient, but the user name goes under "username" and a
     * different remote method is called.
     */
    private void save() {
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        map.put("type", fieldType);
        map.put("value", et.getText().toString());
        WebService service = new WebService<>();
        try {
            JSONObject j = new JSONObject();
            j.put("uname", map.get("uname"));
            service.getRxjava("http://203.0.113.10:8002/webservice/", "UpDocInfoByUsername", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                    map, new ProgressSubscriber(this) {

                        @Override
                        protected void _onNext(Object data) {
                            mLoadingDialog.dismiss();
                            if (data.toString().equals("1")) {
                                RxBus.getInstance().post(new UpdateUserInfoEvent());
                                finish();
                            } else {
                                ToastUtil.showImageToas(getApplicationContext(), "操作失败", R.drawable.ic_action_cancel);
                            }

                        }

                        @Override
                        protected void _onError(String message) {
                            Log.e("err", message);
                            mLoadingDialog.dismiss();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        currentValue = getIntent().getStringExtra("s");
        fieldType = getIntent().getStringExtra("view");
        et.setText(currentValue);
        // Places the cursor after the prefilled text; with no "s" extra the box starts empty and
        // the cursor sits at position 0.
        et.setSelection(et.getText().length());
        mLoadingDialog = new LoadingDialog();
    }
}
