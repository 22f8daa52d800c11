/*
 * Validates username, password, name and an agreement checkbox in a fixed order. It then submits
 * them to the web service's RegUser method while a loading dialog shows. Known failure codes in
 * the string result each pick a toast. Any other result posts a RegSuccessEvent with the typed
 * username and password on RxBus for listeners elsewhere. The screen stays open after posting.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.event.RegSuccessEvent;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegiestActivity extends AppCompatActivity {


    @BindView(R.id.et_username)
    AppCompatEditText et_username;
    @BindView(R.id.et_pwd)
    AppCompatEditText et_pwd;
    @BindView(R.id.et_name)
    AppCompatEditText et_name;
    @BindView(R.id.btn_login)
    AppCompatButton btn_regiest;
    @BindView(R.id.ck)
    AppCompatCheckBox ck;
    /**
     * Created in initData and reused for every submit; regiest shows it, and both callbacks
     * dismiss it.
     */
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regiest);
        ButterKnife.bind(this);
        initData();
        setListener();
    }

    private void initData() {
        mLoadingDialog=new LoadingDialog();
    }

    private void setListener() {
        btn_regiest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, and only the first failure is reported: empty username,
                // username under 6 after trimming, empty password, password under 6, empty name,
                // unchecked box. Emptiness is tested on the raw text, so "   " passes the empty
                // check and then fails the trimmed length check (0 < 6). Password length is not
                // trimmed, so "abc   " counts as 6.
                if (!et_username.getText().toString().equals("")) {
                    if (et_username.getText().toString().trim().length() < 6) {
                        Toast.makeText(RegiestActivity.this, "用户名长度不能小于6位", Toast.LENGTH_SHORT).show();
                    } else if (!et_pwd.getText().toString().equals("")) {
                        if (et_pwd.getText().toString().length() < 6) {
                            Toast.makeText(RegiestActivity.this, "密码长度不能小于6位", Toast.LENGTH_SHORT).show();
                        } else if (!et_name.getText().toString().equals("")) {
                            if (ck.isChecked()) {
                                regiest();
                            } else {
                                Toast.makeText(RegiestActivity.this, "需要同意用户协议才可注册", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(RegiestActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(RegiestActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegiestActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void regiest() {
        // Shown as a dialog fragment under tag "1".
        mLoadingDialog.show(getSupportFragmentManager(),"1");
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("username", et_username.getText().toString());
        linkedHashMap.put("pwd", et_pwd.getText().toString());
        linkedHashMap.put("name", et_name.getText().toString());
        // fileno is set to the username, so the same text is sent twice.
        linkedHashMap.put("fileno", et_username.getText().toString());
        WebService webService = new WebService();
        try {
            JSONObject jss = new JSONObject();
            jss.put("uname", linkedHashMap.get("uname"));
            jss.put("upwd", linkedHashMap.get("upwd"));
            webService.getRxjava("http://203.0.113.10:8002/webservice/", "RegUser", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", linkedHashMap, new ProgressSubscriber(RegiestActivity.this) {
                @Override
                protected void _onNext(Object o) {
                    mLoadingDialog.dismiss();
                    // "0", "2" and "3" are the failure codes with their own toasts; anything else,
                    // including unexpected text, is treated as success.
                    if (o.toString().equals("0")) {
                        Toast.makeText(RegiestActivity.this, "账号注册异常,请与管理员联系", Toast.LENGTH_SHORT).show();
                    } else if (o.toString().equals("2")) {
                        Toast.makeText(RegiestActivity.this, "信息已经注册", Toast.LENGTH_SHORT).show();
                    } else if (o.toString().equals("3")) {
                        Toast.makeText(RegiestActivity.this, "账号已经存在", Toast.LENGTH_SHORT).show();
                    } else {
                        // Reads the fields again at callback time, so any edits made while the
                        // request ran are what gets posted.
                        RxBus.getInstance().post(new RegSuccessEvent(et_username.getText().toString(), et_pwd.getText().toString()));
                    }
                }

                @Override
                protected void _onError(String message) {
                    Log.e("err", message);
                    // Dismissed on error too; otherwise the dialog would stay over the screen.
                    mLoadingDialog.dismiss();
                    Toast.makeText(RegiestActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
