/*
 * login sends the typed name and the MD5 digest of the password to the Login web method and reads
 * the JSON answer as a LoginModel. A non-empty rows list counts as success, and its first row is
 * the user. That row's type, real name and user id go to the "user" preferences, while "user_save"
 * only keeps the name for prefilling. A RegSuccessEvent from the bus fills both fields and runs
 * the same login.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.config.NetConfig;
import com.bellavan.medic.familycare.event.RegSuccessEvent;
import com.bellavan.medic.familycare.model.LoginModel;
import com.bellavan.medic.familycare.utils.Md5Util;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The launcher: signs in with CheckLogin, keeps the session ("user_save" and "user") and opens the
 * doctor's or the patient's main screen. A newly registered user is signed in at once.
 */
public class LoginActivity extends AppCompatActivity {
    AppCompatEditText et_username;
    AppCompatEditText et_pwd;
    AppCompatButton btn_login;
    TextView tv_register;
    LoadingDialog mLoadingDialog;
    private Subscription mRegSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_username = findViewById(R.id.et_username);
        et_pwd = findViewById(R.id.et_pwd);
        btn_login = findViewById(R.id.btn_login);
        tv_register = findViewById(R.id.tv_register);
        initData();
        setListener();
        initRxbus();
    }

    private void initData() {
        mLoadingDialog = new LoadingDialog();
        // Prefills the last name that signed in successfully, or leaves the field empty on first
        // start.
        et_username.setText(getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
    }

    private void setListener() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(et_username.getText().toString(), et_pwd.getText().toString());
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegiestActivity.class));
            }
        });
    }

    private void initRxbus() {
        // The subscription lives until onDestroy, so an event posted while another screen is on
        // top still reaches this activity and signs in at once.
        mRegSubscription = RxBus.getInstance().toObservable(RegSuccessEvent.class).subscribe(new Action1<RegSuccessEvent>() {
            @Override
            public void call(RegSuccessEvent regSuccessEvent) {
                et_username.setText(regSuccessEvent.getUsername());
                et_pwd.setText(regSuccessEvent.getPassword());
                login(regSuccessEvent.getUsername(), regSuccessEvent.getPassword());
            }
        });
    }

    /**
     * username is final because the callback saves it; the password leaves only as its digest in
     * upwd.
     */
    private void login(final String username, String pwd) {
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("uname", username);
        map.put("upwd", Md5Util.md5(pwd));
        new WebService().getRxjava(NetConfig.NAME_SPACE, NetConfig.Login, NetConfig.HOST, map, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object o) {
                // The dialog closes before the answer is checked, so both the success and the
                // failure branch leave it closed.
                mLoadingDialog.dismiss();
                LoginModel loginModel = new Gson().fromJson(o.toString(), LoginModel.class);
                if (loginModel.getRows() != null && loginModel.getRows().size() > 0) {
                    LoginModel.RowsBean user = loginModel.getRows().get(0);
                    // commit writes synchronously, so both preference files are stored before the
                    // next screen starts.
                    getSharedPreferences("user_save", MODE_PRIVATE).edit().putString("user_name", username).commit();
                    getSharedPreferences("user", MODE_PRIVATE).edit()
                            .putString("type", user.getType())
                            .putString("realname", user.getRealname())
                            .putString("userid", user.getUserid())
                            .putString("user_name", username)
                            .commit();
                    Intent intent = new Intent();
                    // Only the exact type "doctor" opens the doctor screen; any other value, null
                    // included, opens the patient one. Both screens are named by string, so a
                    // renamed class fails only at run time.
                    if ("doctor".equals(user.getType())) {
                        intent.setClassName(LoginActivity.this, "com.bellavan.medic.familycare.activity.doctor.MainActivity");
                    } else {
                        intent.setClassName(LoginActivity.this, "com.bellavan.medic.familycare.activity.patient.MainPatientActivity");
                    }
                    // Clearing the task removes this screen, so back from the main screen leaves
                    // the app instead of returning to the login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void _onError(String message) {
                // The error text only goes to the log; the user sees a generic failure toast.
                Log.e("err", message);
                mLoadingDialog.dismiss();
                Toast.makeText(LoginActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bus events from touching the views of a destroyed activity.
        if (mRegSubscription != null && !mRegSubscription.isUnsubscribed()) {
            mRegSubscription.unsubscribe();
        }
    }
}
