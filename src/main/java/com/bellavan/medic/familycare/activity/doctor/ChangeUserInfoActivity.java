/*
 * Shows a doctor's profile and lets each field be edited: sex through a bottom popup list,
 * birthday through a date picker, the avatar through a gallery or camera picker, and the text
 * fields by opening EditActivity. onCreate binds the views, then initData builds the loading
 * dialog, the adapter and the popup, then setlistener attaches the handlers, and that order
 * matters. Every edit is sent to the web service as a username/type/value triple, using the
 * user_name stored in the "user_save" preferences. A successful save posts MeFragUpdateEvent, an
 * avatar upload posts UpdateHeadEvent, and any UpdateUserInfoEvent on RxBus reloads both the text
 * fields and the avatar until onDestroy.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.LocalAdapter;
import com.bellavan.medic.familycare.event.MeFragUpdateEvent;
import com.bellavan.medic.familycare.event.UpdateHeadEvent;
import com.bellavan.medic.familycare.event.UpdateUserInfoEvent;
import com.bellavan.medic.familycare.model.DoctorInfoModel;
import com.bellavan.medic.familycare.utils.ImageUtils;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.bellavan.medic.familycare.weight.LoadingDialog;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class ChangeUserInfoActivity extends AppCompatActivity {
    @BindView(R.id.rl_header)
    RelativeLayout rl_header;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.rl_info)
    RelativeLayout rl_info;
    @BindView(R.id.rl_zc)
    RelativeLayout rl_zc;
    @BindView(R.id.rl_skill)
    RelativeLayout rl_skill;
    @BindView(R.id.rl_birth)
    RelativeLayout rl_birth;
    @BindView(R.id.rl_hospital)
    RelativeLayout rl_hospital;

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_zc)
    TextView tv_zc;
    @BindView(R.id.tv_skill)
    TextView tv_skill;
    @BindView(R.id.tv_hospital)
    TextView tv_hospital;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.tv_date)
    TextView tv_date;
    //    性别弹窗
    private List<String> localList = new ArrayList<>();
    /**
     * Inflated once in initLocalPop and reused each time the sex popup opens; rv_local and
     * pro_local are found inside it.
     */
    private View local_popView;
    private PopupWindow pop_local;
    private ProgressBar pro_local;
    private LocalAdapter mLocalAdapter;
    private RecyclerView rv_local;
    //    头像
    @BindView(R.id.iv_header)
    CircleImageView iv_header;
    //    根容器
    @BindView(R.id.ll_container)
    LinearLayout ll_con;
    //    返回键
    @BindView(R.id.iv_back)
    ImageView iv_back;
    //    时间选择器
    TimePickerView pvTime;
    //    加载中
    private LoadingDialog mLoadingDialog;

//    更新个人信息
    Subscription updateUserInfoEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_info);
        ButterKnife.bind(this);
        // Must run before setlistener, because setlistener calls
        // mLocalAdapter.setOnItemClickListener and the adapter is only created in initData;
        // swapping the two calls would throw a NullPointerException.
        initData();
        setlistener();
        // The subscription kept here is released in onDestroy; without that, the bus would keep
        // calling loadData on a destroyed activity.
        initRxbus();
    }

    /**
     * Any UpdateUserInfoEvent posted on the shared RxBus triggers a fresh fetch of both the doctor
     * info and the avatar, so this screen reflects edits made elsewhere.
     */
    private void initRxbus() {
        //        个人信息更新后重新加载
        updateUserInfoEvent = RxBus.getInstance().toObservable(UpdateUserInfoEvent.class)
                .subscribe(new Action1<UpdateUserInfoEvent>() {
                    @Override
                    public void call(UpdateUserInfoEvent updateUserInfoEvent) {
                        loadData();
                        loadHeadData();
                    }
                });
    }

    private void setlistener() {
//        退出键
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
//        时间选择器
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(1900, 0, 1);
        // Calendar months are zero-based, so 11 is December and 0 in startDate is January.
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The formatted date is sent as "birthday" and shown at once, before the server
                // answers; a failed save is only logged, so the label can differ from the stored
                // value.
                postData("birthday",getTime(date));
                tv_date.setText(getTime(date));
                // Moves the picker back to today, so the next time it opens it does not start on
                // the date just chosen.
                resetDate();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
//        头像
        rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoFile();
            }
        });
//        性别
        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocalPop();
            }
        });
//        专长
        rl_skill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                跳转
                JumpEditActivity(tv_skill.getText().toString(), "professional");
            }
        });
//        出生年月
        rl_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });
//        所属医院
        rl_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                跳转
                JumpEditActivity(tv_hospital.getText().toString(), "hospital");
            }
        });
//        职称
        rl_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                跳转
                JumpEditActivity(tv_zc.getText().toString(), "duty");
            }
        });
//        个人介绍
        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                跳转
                JumpEditActivity(tv_info.getText().toString(), "resume");
            }
        });

//        性别列表监听
        mLocalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismissing fires the popup's OnDismissListener, which brings the window alpha
                // back to 1.0.
                pop_local.dismiss();
                // The label itself is passed on; postData turns it into the numeric code the
                // service expects.
                postData("sex",localList.get(position));
                tv_sex.setText(localList.get(position));
            }
        });

    }

    /**
     * Shows the loading dialog, maps a sex label to its code, and sends one field update. Only for
     * type "sex" are the three labels from localList mapped to "0", "1" and "2" in list order;
     * every other type is sent unchanged. For example, picking the second list entry sends type
     * "sex" with value "1". A missing stored user name is sent as an empty string.
     */
    private void postData(String type,String value) {
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        if(type.equals("sex")) {
            if(value.equals("男")) {
                value = "0";
            } else if(value.equals("女")) {
                value = "1";
            } else if(value.equals("其他")) {
                value = "2";
            }
        }
        // The LinkedHashMap keeps the insertion order username, type, value, and the parameters
        // reach getRxjava in that order.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        params.put("type", type);
        params.put("value", value);
        WebService webService = new WebService<>();
        JSONObject _parameters = new JSONObject();
        try {
            String url = "http://203.0.113.10:8002/webservice/";
            String method = "UpDocInfoByUsername";
            String action = "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl";
            _parameters.put("uname", params.get("uname"));
            webService.getRxjava(url, method, action, params, new ProgressSubscriber<Object>(this) {
                @Override
                protected void _onNext(Object result) {
                    // The dialog is dismissed on both the success and the error path, so it never
                    // stays on screen after a reply.
                    mLoadingDialog.dismiss();
                    // Only a reply whose string form is exactly "1" counts as a saved change and
                    // tells other screens to refresh; any other reply just closes the dialog.
                    if(result.toString().equals("1")) {
                        RxBus.getInstance().post(new MeFragUpdateEvent());
                    }
                }

                @Override
                protected void _onError(String message) {
                    mLoadingDialog.dismiss();
                    Log.e("err", message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The two loads are asynchronous and fill the views when their replies arrive. The dialog and
     * the adapter are created here, before any click handler can use them.
     */
    private void initData() {
        mLoadingDialog = new LoadingDialog();
        loadData();
        loadHeadData();
//        性别
        localList.add("男");
        localList.add("女");
        localList.add("其他");
        // The adapter is given the same localList instance, so the popup shows the three labels
        // added just above.
        mLocalAdapter = new LocalAdapter(R.layout.item_local_list, localList);
//        性别弹窗
        initLocalPop();
    }

    /**
     * Builds the sex popup once: full width, content height, and focusable so that the back key
     * closes it. The popup's list, its back arrow and its dismiss handling are all wired here.
     */
    private void initLocalPop() {
//        性别
        local_popView = LayoutInflater.from(this).inflate(R.layout.pop_list_wrap, null, false);
        // Measuring with unspecified (zero) specs gives the view its natural size before it is
        // placed in the popup.
        local_popView.measure(0, 0);
        pop_local = new PopupWindow(local_popView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        pop_local.setFocusable(true);
        //弹窗动画播放
        pop_local.setAnimationStyle(R.style.MyPopupWindow_anim_style);
//        点击其他地方弹窗消失
        ColorDrawable dw = new ColorDrawable(0x30000000);
        pop_local.setBackgroundDrawable(dw);
        ImageView pop_back = local_popView.findViewById(R.id.pop_iv_back);
        rv_local = local_popView.findViewById(R.id.rv_pop);
        pro_local = local_popView.findViewById(R.id.progress_bar);
        //popwindow外部不可点击
        pop_local.setOutsideTouchable(false);
//        popwindow列表
        rv_local.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_local.setAdapter(mLocalAdapter);
        pop_local.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.7 dimming applied in showLocalPop, whichever way the popup was
                // closed.
                changeWindowAlfa(1.0f);
                pop_local.dismiss();
                mLocalAdapter.notifyDataSetChanged();
            }
        });
        //        退出
        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_local.dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window. showLocalPop passes 0.7 to dim the screen
     * behind the popup, and the dismiss listener passes 1.0 to restore it.
     */
    void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alfa;
        getWindow().setAttributes(lp);
    }

    /**
     * Dims the window and shows the popup pinned to the bottom centre of the root container.
     * Because the sex labels are local, no loading is needed, so the progress bar is hidden at
     * once.
     */
    private void showLocalPop() {
        //设置窗口的背景透明度
        changeWindowAlfa(0.7f);
        //获得手机屏幕高
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int w = outMetrics.heightPixels;
        pop_local.showAtLocation((View) findViewById(R.id.ll_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pop_local.update();
        //        1.pro动画隐藏
        pro_local.setVisibility(View.GONE);
//        2.设置性别列表
        rv_local.post(new Runnable() {
            @Override
            public void run() {
                mLocalAdapter.setNewData(localList);
            }
        });
    }

    //    加载头像
    private void loadHeadData() {
        // The reply is cast to String and handed to Glide as the image source for iv_header.
        // Errors are ignored, so the avatar keeps whatever it showed before.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        WebService webService = new WebService<>();
        String url = "http://203.0.113.10:8002/webservice/";
        String method = "GetHeadImgByUsername";
        String action = "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl";
        webService.getRxjava(url, method, action, params, new ProgressSubscriber<Object>(this) {
            @Override
            protected void _onNext(Object result) {
                Glide.with(ChangeUserInfoActivity.this).load(((String)result)).into(iv_header);
            }

            @Override
            protected void _onError(String message) {
            }
        });
    }

    //拍照或选取照片功能方法。头像只选图片
    private void getPhotoFile() {
        // The request code PictureConfig.CHOOSE_REQUEST is what onActivityResult matches to pick
        // up the chosen image.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(PictureMimeType.PNG)// 图片或拍照保存格式
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .hideBottomControls(true)// 是否隐藏uCrop工具栏 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(true)// 是否开启点击声音 true or false
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .cropCompressQuality(90)// 裁剪压缩质量 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .videoMaxSecond(15)//显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(10)//显示多少秒以上的视频or音频也可适用 int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and leaves the avatar
        // unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:

                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    //如果裁剪并压缩了，以取压缩路径为准，因为是先裁剪后压缩的
                    Glide.with(ChangeUserInfoActivity.this).load(selectList.get(0).getCompressPath()).into(iv_header);
                    // The same compressed file is read and Base64-encoded for upload.
                    submitImg(ImageUtils.imageToBase64(selectList.get(0).getCompressPath()));

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the Base64 image under "fileBytes" together with the username. Any reply, whatever
     * its value, posts UpdateHeadEvent; an error is only logged, and the local preview set in
     * onActivityResult stays.
     */
    private void submitImg(String img) {
        Log.e("base64", img);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        params.put("fileBytes", img);
        WebService webService = new WebService<>();
        JSONObject _parameters = new JSONObject();
        try {
            String url = "http://203.0.113.10:8002/webservice/";
            String method = "UploadHead";
            String action = "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl";
            _parameters.put("uname", params.get("uname"));
            webService.getRxjava(url, method, action, params, new ProgressSubscriber<Object>(this) {
                @Override
                protected void _onNext(Object result) {
                    RxBus.getInstance().post(new UpdateHeadEvent());
                }

                @Override
                protected void _onError(String message) {
                    Log.e("err", message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    //    加载医生信息
    private void loadData() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("username", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        WebService webService = new WebService<>();
        JSONObject _parameters = new JSONObject();
        try {
            String url = "http://203.0.113.10:8002/webservice/";
            String method = "GetDocInfoByUsername";
            String action = "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl";
            _parameters.put("uname", params.get("uname"));
            webService.getRxjava(url, method, action, params, new ProgressSubscriber<Object>(this) {
                @Override
                protected void _onNext(Object result) {
                    DoctorInfoModel doctorInfoModel = new Gson().fromJson((String) result, DoctorInfoModel.class);
//                    设置名字
                    tv_name.setText(getSharedPreferences("user", MODE_PRIVATE).getString("realname", ""));
//                    设置出生日期
                    tv_date.setText(doctorInfoModel.getRows().get(0).getBirthday());
//                    设置所属医院
                    tv_hospital.setText(doctorInfoModel.getRows().get(0).getHospital());
//                    设置所属职称
                    tv_zc.setText(doctorInfoModel.getRows().get(0).getDuty());
//                    设置所属专长
                    tv_skill.setText(doctorInfoModel.getRows().get(0).getProfessional());
//                    设置个人介绍
                    tv_info.setText(doctorInfoModel.getRows().get(0).getResume());
//                    设置性别
                    if("0".equals(doctorInfoModel.getRows().get(0).getSex())) {
                        tv_sex.setText("男");
                    } else if("1".equals(doctorInfoModel.getRows().get(0).getSex())) {
                        tv_sex.setText("女");
                    } else {
                        tv_sex.setText("其他");
                    }
                }

                @Override
                protected void _onError(String message) {
                    Log.e("err", message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //    跳转EditActivity
    private void JumpEditActivity(String currentValue, String fieldType) {
        Bundle bundle = new Bundle();
        bundle.putString("s", currentValue);
        bundle.putString("view", fieldType);
        startActivity(new Intent(ChangeUserInfoActivity.this, EditActivity.class).
                putExtras(bundle));
    }

    //设置当前系统时间
    private void resetDate() {
        // Calendar.getInstance() gives the current moment in the default time zone.
        Calendar selectedDate = Calendar.getInstance();
        pvTime.setDate(selectedDate);
    }

    /**
     * Formats the date with the default locale and time zone as year-month-day, zero-padding
     * months and days, so month 3, day 5 gives "-03-05" at the end.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check lets onDestroy run without error even if the subscription has already ended.
        if (!updateUserInfoEvent.isUnsubscribed()) {
            updateUserInfoEvent.unsubscribe();
        }
    }
}
