/*
 * Lets the logged-in user change their password. When the new and confirm fields match, postData
 * shows a loading dialog and sends the stored user name, plus the old and new passwords each
 * passed through Md5Util.md5, to the UpUserPwd web service call. A reply of 1 closes the screen
 * after a success toast, 0 reports a wrong old password, and any other reply reports a general
 * failure; network errors only log and close the dialog.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.utils.Md5Util;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;
import com.jaeger.library.StatusBarUtil;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends AppCompatActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_old_pwd)
    AppCompatEditText et_old_pwd;
    @BindView(R.id.et_new_pwd)
    AppCompatEditText et_new_pwd;
    /**
     * Bound to id tv_hz_num; this is the confirm field despite the id.
     */
    @BindView(R.id.tv_hz_num)
    AppCompatEditText et_confirm_pwd;
    @BindView(R.id.btn_save)
    AppCompatButton btn_save;
    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        mLoadingDialog = new LoadingDialog();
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
                // Only the two new-password fields are compared, with no check on length or the
                // old password, so two empty fields count as matching and still send a request.
                if(et_new_pwd.getText().toString().equals(et_confirm_pwd.getText().toString())){
                    postData();
                }else {
                    Toast.makeText(ChangePwdActivity.this,"两次密码不一致",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void postData() {
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The user name comes from the user_save preferences, or an empty string if none is
        // stored.
        map.put("username",getSharedPreferences("user_save",MODE_PRIVATE).getString("user_name",""));
        // Both passwords go into the map only as Md5Util.md5 results, never as the typed text.
        map.put("pwd", Md5Util.md5(et_old_pwd.getText().toString()));
        map.put("newpwd", Md5Util.md5(et_new_pwd.getText().toString()));
        WebService mWebService = new WebService<>();
        try {
            new JSONObject().put("uname",map.get("uname"));
            mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "UpUserPwd", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
                @Override
                protected void _onNext(Object o) {
                    // The dialog is dismissed before the reply is checked, so it closes for every
                    // outcome, including success, where finish follows.
                    mLoadingDialog.dismiss();
                    if(o.toString().equals("1")){
                        ToastUtil.showImageToas(getApplicationContext(), "修改密码成功", R.drawable.ic_action_tick);
                        finish();
                    }else if(o.toString().equals("0")){
                        ToastUtil.showImageToas(getApplicationContext(), "原密码错误", R.drawable.ic_action_cancel);
                    }else {
                        ToastUtil.showImageToas(getApplicationContext(), "修改密码失败", R.drawable.ic_action_cancel);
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
}
