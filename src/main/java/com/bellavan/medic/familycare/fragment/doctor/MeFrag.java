/*
 * Shows the signed-in user's profile page, with avatar, name, birthday and sex, plus rows that
 * open other screens. onCreateView binds the views first, because initView, setListener and
 * initData all use the bound fields. It then stores two RxBus subscriptions that onDestroyView
 * releases. The name is read from the "user" preferences file. The avatar and doctor-info lookups
 * are keyed by user_name from "user_save". An UpdateHeadEvent reloads the avatar and a
 * MeFragUpdateEvent reloads birthday and sex. The exit button clears "user", opens LoginActivity
 * and posts ExitEvent.
 */
package com.bellavan.medic.familycare.fragment.doctor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.activity.doctor.ChangePwdActivity;
import com.bellavan.medic.familycare.activity.doctor.ChangeUserInfoActivity;
import com.bellavan.medic.familycare.activity.doctor.ChangeUserInfoPaintientActivity;
import com.bellavan.medic.familycare.activity.doctor.LoginActivity;
import com.bellavan.medic.familycare.activity.patient.NoticeListActivity;
import com.bellavan.medic.familycare.activity.patient.RelationActivity;
import com.bellavan.medic.familycare.event.ExitEvent;
import com.bellavan.medic.familycare.event.MeFragUpdateEvent;
import com.bellavan.medic.familycare.event.UpdateHeadEvent;
import com.bellavan.medic.familycare.model.DoctorInfoModel;
import com.bellavan.medic.familycare.utils.MyUtils;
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

public class MeFrag extends Fragment {


    /**
     * The fields below are filled by MeFrag_ViewBinding when ButterKnife.bind runs in
     * onCreateView, and are not usable before that.
     */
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
    @BindView(R.id.ll_health_notice)
    LinearLayout ll_health_notice;
    @BindView(R.id.ll_update)
    LinearLayout ll_update;
    @BindView(R.id.rl_user)
    RelativeLayout rl_user;
    /**
     * The field is named ll_my_realtion but binds R.id.ll_my_relation, so both spellings must be
     * kept as they are.
     */
    @BindView(R.id.ll_my_relation)
    LinearLayout ll_my_realtion;
    @BindView(R.id.ll_patient)
    LinearLayout ll_patient;
    /**
     * btn_exit binds the id R.id.iv_exit; the field name and the id differ.
     */
    @BindView(R.id.iv_exit)
    AppCompatButton btn_exit;
    /**
     * These are set in initRxbus on every view creation and released in onDestroyView, so each
     * view lifetime has one subscription per event type.
     */
    Subscription updateEvent;
    Subscription meFragUpdateEvent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_me, container, false);
        ButterKnife.bind(this, view);
        initView();
        setListener();
        initRxbus();
        initData();
        return view;
    }

    /**
     * getHeader and getUserinfo only start requests whose replies fill the views later, while the
     * name is set at once from preferences.
     */
    private void initData() {
        getHeader();
        getUserinfo();
        // The empty default means a missing realname shows a blank name rather than failing.
        String Name = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("realname", "");

        tv_name.setText(Name);
    }


    /**
     * 获取医生个人信息
     */
    private void getUserinfo() {
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // The username comes from "user_save". The exit button clears only "user", so this value
        // is not cleared by it.
        param.put("username", getActivity().getSharedPreferences("user_save", Context.MODE_PRIVATE).getString("user_name", ""));
        WebService<String> webService = new WebService<>();
        JSONObject json = new JSONObject();
        try {
            json.put("uname", param.get("uname"));
            // Calls GetDocInfoByUsername with the username map; ProgressSubscriber hands the raw
            // reply to _onNext or an error message to _onError.
            webService.getRxjava("http://203.0.113.10:8002/webservice/", "GetDocInfoByUsername", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", param, new ProgressSubscriber(getActivity()) {
                @Override
                protected void _onNext(Object o) {
                    // The reply string is parsed with Gson, and only the first row's birthday and
                    // sex are shown.
                    DoctorInfoModel doctorInfoModel = new Gson().fromJson((String) o, DoctorInfoModel.class);
                    tv_birth.setText(doctorInfoModel.getRows().get(0).getBirthday());
                    // Sex code "0" and "1" each get their own label; any other value, including
                    // null, gets the third label, since "0".equals(null) is false.
                    if ("0".equals(doctorInfoModel.getRows().get(0).getSex())) {
                        tv_sex.setText("男");
                    } else if ("1".equals(doctorInfoModel.getRows().get(0).getSex())) {
                        tv_sex.setText("女");
                    } else {
                        tv_sex.setText("其他");
                    }

                }

                @Override
                protected void _onError(String message) {
                    // A failed lookup is only logged, so birthday and sex keep whatever text they
                    // had.
                    Log.e("err", message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取头像
     */
    private void getHeader() {
        // The default image is shown before the request, so a reload through UpdateHeadEvent never
        // leaves the old avatar on screen while waiting.
        Glide.with(getActivity()).load(R.drawable.head_default_big).apply(new RequestOptions().error(R.drawable.head_default_big)).into(iv_header);
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("username", getActivity().getSharedPreferences("user_save", Context.MODE_PRIVATE).getString("user_name", ""));
        WebService<String> webService = new WebService<>();
        // The reply string is handed straight to Glide as the image source; if it cannot be
        // loaded, the error option falls back to the default image.
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "GetHeadImgByUsername", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", param, new ProgressSubscriber(getActivity()) {
            @Override
            protected void _onNext(Object o) {
                Glide.with(getActivity()).load((String) o).apply(new RequestOptions().error(R.drawable.head_default_big)).into(iv_header);
            }

            @Override
            protected void _onError(String message) {
            }
        });
    }

    private void initRxbus() {
        // Each UpdateHeadEvent reruns getHeader, which resets to the default image and then
        // requests the current avatar.
        updateEvent = RxBus.getInstance().toObservable(UpdateHeadEvent.class).subscribe(new Action1<UpdateHeadEvent>() {
            @Override
            public void call(UpdateHeadEvent updateHeadEvent) {
                getHeader();
            }
        });
        // A MeFragUpdateEvent refreshes only birthday and sex; the name is read from preferences
        // only in initData.
        meFragUpdateEvent = RxBus.getInstance().toObservable(MeFragUpdateEvent.class).subscribe(new Action1<MeFragUpdateEvent>() {
            @Override
            public void call(MeFragUpdateEvent event) {
                getUserinfo();
            }
        });
    }

    private void setListener() {
        ll_health_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NoticeListActivity.class));
            }
        });
        ll_my_realtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RelationActivity receives the username from "user_save" under the extra key
                // "id".
                startActivity(new Intent(getActivity(), RelationActivity.class).putExtra("id",getActivity().getSharedPreferences("user_save", Context.MODE_PRIVATE).getString("user_name", "")));
            }
        });
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every key in "user", which initData and other screens read for realname,
                // userid and type. commit writes synchronously before LoginActivity starts.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Other RxBus subscribers to ExitEvent are told about the logout after
                // LoginActivity is started.
                RxBus.getInstance().post(new ExitEvent());

            }
        });
        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyUtils.isPatient chooses which profile-editing screen opens.
                startActivity(new Intent(getActivity(), MyUtils.isPatient(getActivity()) ? ChangeUserInfoPaintientActivity.class : ChangeUserInfoActivity.class));
            }
        });
        ll_change_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChangePwdActivity.class));
            }
        });
    }

    private void initView() {
        // GONE also removes the patient-only section from the layout, so doctors see no empty gap.
        if (MyUtils.isPatient(getActivity())) {
            ll_patient.setVisibility(View.VISIBLE);
        } else {
            ll_patient.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribing here stops later events from calling getHeader or getUserinfo on views
        // that are gone; the isUnsubscribed checks skip subscriptions already released.
        if (!updateEvent.isUnsubscribed()) {
            updateEvent.unsubscribe();
        }
        if (!meFragUpdateEvent.isUnsubscribed()) {
            meFragUpdateEvent.unsubscribe();
        }
    }
}
