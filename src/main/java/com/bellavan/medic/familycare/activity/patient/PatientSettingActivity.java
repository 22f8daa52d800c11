/*
 * Settings screen for the signed-in patient: it shows the avatar, name, birthday and sex, and
 * links to health reminders, relations, profile editing, password change and logout. The name is
 * read from the "user" preferences, while the avatar and profile fields are fetched from the web
 * service with the user_name stored in "user_save". Two RxBus subscriptions fetch the avatar or
 * profile again when UpdateHeadEvent or MeFragUpdateEvent is posted, and onDestroy ends both. The
 * network callbacks write into bound views, so binding must come before any request starts.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.activity.doctor.ChangePwdActivity;
import com.bellavan.medic.familycare.activity.doctor.ChangeUserInfoPaintientActivity;
import com.bellavan.medic.familycare.activity.doctor.LoginActivity;
import com.bellavan.medic.familycare.event.ExitEvent;
import com.bellavan.medic.familycare.event.MeFragUpdateEvent;
import com.bellavan.medic.familycare.event.UpdateHeadEvent;
import com.bellavan.medic.familycare.model.DoctorInfoModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class PatientSettingActivity extends AppCompatActivity {

    @BindView(R.id.iv_header)
    CircleImageView iv_header;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_birth)
    TextView tv_birth;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.ll_change_pwd)
    LinearLayout ll_change_pwd;
    @BindView(R.id.ll_update)
    LinearLayout ll_update;
    @BindView(R.id.rl_user)
    RelativeLayout rl_user;
    @BindView(R.id.btn_exit)
    AppCompatButton btn_exit;
    @BindView(R.id.ll_my_relation)
    LinearLayout ll_my_realtion;
    @BindView(R.id.ll_health_notice)
    LinearLayout ll_health_notice;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Both are assigned in initRxbus and ended in onDestroy.
     */
    Subscription updateEvent, meFragUpdateEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_setting);
        ButterKnife.bind(this);
        initView();
        setListener();
        initRxbus();
        // initData starts requests whose callbacks write into tv_birth, tv_sex and iv_header, so
        // it runs after ButterKnife.bind has filled those fields.
        initData();
    }

    private void initData() {
        getHeader();
        //请求用户信息，主要是生日和性别
        getUserinfo();
        // The name comes from local preferences, not from the profile request; if no value is
        // stored, an empty string is shown.
        tv_name.setText(getSharedPreferences("user", MODE_PRIVATE).getString("realname", ""));
    }

    private void getUserinfo() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The only request parameter is "username", read from the "user_save" preferences; if no
        // value is stored, an empty string is sent.
        map.put("username", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        WebService webService = new WebService();
        JSONObject json = new JSONObject();
        try {
            json.put("uname", map.get("uname"));
            webService.getRxjava("http://203.0.113.10:8002/webservice/",
                    "GetDocInfoByUsername"/*通过接口名字判断判断调用哪个接口*/, "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(PatientSettingActivity.this) {

                        @Override
                        protected void _onNext(Object object) {
                            // The response arrives as a JSON string, and only its first row is
                            // used. For example, sex "0" shows 男, "1" shows 女, and any other
                            // value, null included, shows 其他.
                            DoctorInfoModel userinfoBean = new Gson().fromJson((String) object, DoctorInfoModel.class);
                            tv_birth.setText(userinfoBean.getRows().get(0).getBirthday());

                            if ("0".equals(userinfoBean.getRows().get(0).getSex())) {
                                tv_sex.setText("男");
                            } else if ("1".equals(userinfoBean.getRows().get(0).getSex())) {
                                tv_sex.setText("女");
                            }else{
                                tv_sex.setText("其他");
                            }
                        }

                        @Override
                        protected void _onError(String message) {
                            // A failed request is only logged; the birthday and sex views keep
                            // what they showed before.
                            Log.e("err", message);
                        }
                    });
        } catch (
                JSONException e)

        {
            // Reached only if json.put throws while building the JSON object.
            e.printStackTrace();
        }
    }

    private void getHeader() {
        // The default avatar is loaded first, so the view is not blank while the request runs.
        Glide.with(this)
                .load(R.drawable.iv_header_default)
                .apply(new RequestOptions().placeholder(R.drawable.iv_header_default).error(R.drawable.iv_header_default))
                .into(iv_header);
        //请求头像
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        new WebService().getRxjava("http://203.0.113.10:8002/webservice/",
                "GetHeadImgByUsername"/*通过接口名字判断判断调用哪个接口*/, "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {

                    @Override
                    protected void _onNext(Object object) {
                        // The response string is the source Glide loads; the same default drawable
                        // stands in while loading and if that load fails.
                        Glide.with(PatientSettingActivity.this)
                                .load((String) object)
                                .apply(new RequestOptions().placeholder(R.drawable.iv_header_default).error(R.drawable.iv_header_default))
                                .into(iv_header);
                    }

                    // A failed request leaves the default avatar loaded at the start of getHeader.
                    @Override
                    protected void _onError(String message) {

                    }
                });

    }

    private void initRxbus() {
        // getHeader resets the view to the default image before fetching the new avatar.
        updateEvent = RxBus.getInstance().toObservable(UpdateHeadEvent.class).subscribe(new Action1<UpdateHeadEvent>() {
            @Override
            public void call(UpdateHeadEvent updateHeadEvent) {
                getHeader();
            }
        });

        // Only birthday and sex are fetched again; tv_name is set once in initData and is not
        // updated by this event.
        meFragUpdateEvent = RxBus.getInstance().toObservable(MeFragUpdateEvent.class).subscribe(new Action1<MeFragUpdateEvent>() {
            @Override
            public void call(MeFragUpdateEvent event) {
                //刷新个人信息
                getUserinfo();
            }
        });
    }

    private void setListener() {
        ll_health_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PatientSettingActivity.this, NoticeListActivity.class));
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ll_my_realtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the stored user_name as the "id" extra, which RelationActivity reads and
                // sends as the username of its relation request.
                startActivity(new Intent(PatientSettingActivity.this, RelationActivity.class).putExtra("id", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", "")));
            }
        });

        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the "user" preferences; "user_save", which holds user_name, is left
                // as it is.
                SharedPreferences.Editor editor = getSharedPreferences("user", MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(PatientSettingActivity.this, LoginActivity.class));
                // ExitEvent goes out over RxBus so that other subscribers can react to the logout;
                // finish then removes this screen, leaving the login screen started just above.
                RxBus.getInstance().post(new ExitEvent());
                finish();
            }
        });

        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PatientSettingActivity.this, ChangeUserInfoPaintientActivity.class));
            }
        });

        ll_change_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 修改密码跳转
                 */
                startActivity(new Intent(PatientSettingActivity.this, ChangePwdActivity.class));
            }
        });
    }

    private void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both subscriptions are created in onCreate, so neither is null here, and each is ended
        // only if it is still active.
        if (!updateEvent.isUnsubscribed()) {
            updateEvent.unsubscribe();
        }
        if (!meFragUpdateEvent.isUnsubscribed()) {
            meFragUpdateEvent.unsubscribe();
        }
    }
}
