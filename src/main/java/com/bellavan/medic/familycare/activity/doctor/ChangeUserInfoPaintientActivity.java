/*
 * Shows and edits the signed-in patient's profile: name, sex, birth date, height, weight, ID card
 * number, past and family history, and avatar. On creation it binds the views, then fetches the
 * profile and avatar from a web service keyed by the user name saved in the "user_save"
 * preferences. It then builds the sex popup and the date picker, and subscribes to
 * UpdateUserInfoEvent so both fetches run again whenever that event is posted. Sex and birth date
 * are saved in place through postData, while the text fields open EditActivity with their current
 * value. A picked avatar is shown at once, then uploaded as Base64 and announced with
 * UpdateHeadEvent.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.LocalAdapter;
import com.bellavan.medic.familycare.event.MeFragUpdateEvent;
import com.bellavan.medic.familycare.event.UpdateHeadEvent;
import com.bellavan.medic.familycare.event.UpdateUserInfoEvent;
import com.bellavan.medic.familycare.model.PatientModel;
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

/**
 * Each rl_ row is the tap target and its tv_ partner shows the value. Rows that open an editor
 * read the partner's current text as the starting value.
 */
public class ChangeUserInfoPaintientActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;

    @BindView(R.id.rl_header)
    RelativeLayout rl_header;
    @BindView(R.id.rl_name)
    RelativeLayout rl_name;
    @BindView(R.id.tv_name)
    TextView     tv_name;
    @BindView(R.id.rl_sex)
    RelativeLayout rl_sex;
    @BindView(R.id.tv_sex)
    TextView        tv_sex;

    @BindView(R.id.rl_birth)
    RelativeLayout rl_birth;
    /**
     * Bound to R.id.tv_date, not an id named after the field.
     */
    @BindView(R.id.tv_date)
    TextView        tv_birthday;


    @BindView(R.id.rl_height)
    RelativeLayout rl_height;
    @BindView(R.id.tv_height)
    TextView        tv_height;

    @BindView(R.id.rl_weight)
    RelativeLayout rl_weight;
    @BindView(R.id.tv_weight)
    TextView        tv_weight;
    @BindView(R.id.rl_id_card)
    RelativeLayout rl_id_card;
    @BindView(R.id.tv_id_card)
    TextView tv_id_card;
    @BindView(R.id.rl_info)
    RelativeLayout rl_info;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.rl_jts)
    RelativeLayout rl_jts;
    @BindView(R.id.tv_jts)
    TextView tv_jts;
    @BindView(R.id.iv_header)
    ImageView iv_header;

    /**
     * Birth-date picker built in setListener; its selection callback saves the date and then
     * resets the picker.
     */
    TimePickerView pvTime;
    /**
     * Bottom popup listing the sex choices. It is created once in initLocalPop and reused on every
     * tap of the sex row.
     */
    private PopupWindow pop_local =null;
    private LocalAdapter mLocalAdapter;
    private RecyclerView rv_local;
    private ProgressBar pro_local;
    private View local_popView;
    /**
     * The order matters: position 0, 1, 2 is what postData turns into the codes "0", "1", "2". The
     * same labels are what loadData shows for those codes.
     */
    private List<String> localList = new ArrayList<>();
    /**
     * Shown while a postData save is running and dismissed on both success and error.
     */
    private LoadingDialog mLoadingDialog;



    /**
     * Kept so onDestroy can unsubscribe; without that, posted events would keep calling into a
     * destroyed activity.
     */
    Subscription updateUserInfoEvent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_info_paintient);
        // Binding must come first because initData starts requests whose callbacks write into the
        // bound views.
        ButterKnife.bind(this);
        // initData must run before setListener, which attaches a click listener to mLocalAdapter;
        // the adapter would still be null otherwise.
        initData();
        setListener();
        initRxbus();

    }



    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });



        /**
         * 生日选择器
         */
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();

        // Months are zero-based, so the range runs from 1 January 1900 to 31 December (month 11)
        // of the current year.
        startDate.set(1900, 0, 1);
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {//选中事件回调
                // The date is sent first, then the label is updated without waiting for the reply.
                // A failed save therefore still shows the new date until the next reload.
                postData("birthday",getTime(date));
                tv_birthday.setText(getTime(date));
                resetDate();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})//只显示年月日
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();


        rl_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhotoFile();
            }
        });

        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocalPop();
            }
        });

        rl_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });

        rl_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Height, weight, ID card number and both histories are edited in EditActivity.
                // The second argument names the field for that screen, matching the keys the
                // profile row uses.
                JumpEditActivity(tv_height.getText().toString(),"height");
            }
        });

        rl_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpEditActivity(tv_weight.getText().toString(),"weight");
            }
        });

        rl_id_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpEditActivity(tv_id_card.getText().toString(),"idcardno");
            }
        });

        rl_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpEditActivity(tv_info.getText().toString(),"pasthistory");
            }
        });

        rl_jts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpEditActivity(tv_jts.getText().toString(),"fmhistory");
            }
        });

        mLocalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Closing the popup runs its dismiss listener, which restores the window alpha
                // lowered in showLocalPop.
                pop_local.dismiss();
                // Passes the label at this position; postData turns it into the numeric code the
                // service stores.
                postData("sex",localList.get(position));
                tv_sex.setText(localList.get(position));
            }
        });




    }

    private void initRxbus() {
        // Any poster of UpdateUserInfoEvent causes a full refresh of both profile text and avatar,
        // not just the changed field.
        updateUserInfoEvent = RxBus.getInstance().toObservable(UpdateUserInfoEvent.class).subscribe(new Action1<UpdateUserInfoEvent>() {
            @Override
            public void call(UpdateUserInfoEvent updateUserInfoEvent) {
                loadData();
                loadHeadData();
            }
        });
    }

    /**
     * Creates the loading dialog, starts both fetches, fills the three sex labels, and builds the
     * popup around the adapter. initLocalPop needs mLocalAdapter, so it must be called last.
     */
    private void initData(){
        mLoadingDialog = new LoadingDialog();
        loadData();
        loadHeadData();

        localList.add("男");
        localList.add("女");
        localList.add("其他");

        mLocalAdapter = new LocalAdapter(R.layout.item_local_list,localList);

        initLocalPop();
    }

    /**
     * Requests GetUserInfoByUsername with the stored user name under key "uname". If no name was
     * saved, the request carries an empty string.
     */
    private void loadData(){
        final LinkedHashMap<String,String> map = new LinkedHashMap<>();
        SharedPreferences pre = getSharedPreferences("user_save",MODE_PRIVATE);
        String user_name = pre.getString("user_name","");
        map.put("uname",user_name);
        WebService webService = new WebService();
        // params is filled but never passed on; only map reaches the service.
        JSONObject params = new JSONObject();
        try {
            params.put("uname",map.get("uname"));

            webService.getRxjava("http://203.0.113.10:8002/webservice/","GetUserInfoByUsername",
                    "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",map,
                    new ProgressSubscriber(ChangeUserInfoPaintientActivity.this){

                        @Override
                        protected void _onNext(Object o) {
                            Gson gson = new Gson();
                            // The reply is a JSON string, and every displayed field is read from
                            // the first entry of rows.
                            PatientModel model =  gson.fromJson((String) o,PatientModel.class);
                            // The real name is not taken from the reply; it comes from the
                            // separate "user" preferences file, or stays empty if "realname" is
                            // missing.
                            tv_name.setText(getSharedPreferences("user",MODE_PRIVATE).getString("realname",""));
                            tv_birthday.setText(model.getRows().get(0).getBirthday());
                            tv_height.setText(model.getRows().get(0).getHeight());
                            tv_weight.setText(model.getRows().get(0).getWeight());
                            tv_id_card.setText(model.getRows().get(0).getIdcardno());
                            tv_info.setText(model.getRows().get(0).getPasthistory());
                            tv_jts.setText(model.getRows().get(0).getFmhistory());

                            // Maps the stored code back to a label: "0" to 男, "1" to 女. Anything
                            // else, including null, shows 其他, mirroring the codes postData sends.
                            if("0".equals(model.getRows().get(0).getSex())){
                                tv_sex.setText("男");
                            }
                            else if("1".equals(model.getRows().get(0).getSex())){
                                tv_sex.setText("女");
                            }
                            else {
                                tv_sex.setText("其他");
                            }

                        }

                        @Override
                        protected void _onError(String message) {
                            Log.e("err",message);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the list layout, wraps it in a full-width popup that sizes its height to its
     * content, and wires the popup's own back icon to close it.
     */
    private void initLocalPop() {
        local_popView = LayoutInflater.from(this).inflate(R.layout.pop_list_wrap, null, false); //引入弹窗布局
        local_popView.measure(0, 0);
        pop_local = new PopupWindow(local_popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input and the system back key closes it.
        pop_local.setFocusable(true);
        pop_local.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0x30000000);

        //给窗口设置背景
        pop_local.setBackgroundDrawable(dw); //pop出现阴影
        // A local variable that shadows the activity's iv_back field; it refers to the popup's
        // back icon.
        ImageView iv_back = local_popView.findViewById(R.id.pop_iv_back);
        rv_local = local_popView.findViewById(R.id.rv_pop);
        pro_local = local_popView.findViewById(R.id.progress_bar);
        pop_local.setOutsideTouchable(false);

        rv_local.setLayoutManager(new WrapContentLinearLayoutManager(ChangeUserInfoPaintientActivity.this, LinearLayoutManager.VERTICAL, false));
        rv_local.setAdapter(mLocalAdapter);

        // Runs on every close, whether from a list tap, the popup's back icon or the back key, so
        // the dimming is always undone.
        pop_local.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowAlfa(1f);

                pop_local.dismiss();

                mLocalAdapter.notifyDataSetChanged();
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop_local.dismiss();

            }
        });
    }
    /**
     * Sets the opacity of the whole activity window. 1f is fully opaque; showLocalPop uses 0.7f
     * while the popup is open.
     */
    void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alfa;
        getWindow().setAttributes(lp);
    }

    private void showLocalPop() {
        changeWindowAlfa(0.7f); //窗口透明度
        WindowManager m = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        // Anchored to the ll_container view, bottom-centred with no offset.
        pop_local.showAtLocation((View) findViewById(R.id.ll_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //显示弹窗
        pop_local.update();
        pro_local.setVisibility(View.GONE);
        // The adapter data is set in a posted runnable, so it runs after the popup's layout pass.
        rv_local.post(new Runnable() {
            @Override
            public void run() {
                mLocalAdapter.setNewData(localList);
            }
        });
    }

    /**
     * Requests GetHeadImgByUsername. This call keys the name as "username", unlike loadData's
     * "uname".
     */
    private void loadHeadData(){
        final LinkedHashMap<String,String> map = new LinkedHashMap<>();
        SharedPreferences pre = getSharedPreferences("user_save",MODE_PRIVATE);
        String user_name = pre.getString("user_name","");
        map.put("username",user_name);
        WebService webService = new WebService();
        webService.getRxjava("http://203.0.113.10:8002/webservice/","GetHeadImgByUsername",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",map,
                new ProgressSubscriber(ChangeUserInfoPaintientActivity.this){

                    @Override
                    protected void _onNext(Object o) {
                        // The reply string is handed to Glide as the image source. The default
                        // head image shows while loading and whenever the load fails.
                        Glide.with(ChangeUserInfoPaintientActivity.this).load((String) o).apply(new RequestOptions()
                                        .placeholder(R.drawable.head_default_big)
                                        .error(R.drawable.head_default_big))
                                .into(iv_header);


                    }

                    @Override
                    protected void _onError(String message) {
                    }
                });

    }

    /**
     * Opens the gallery for exactly one image, with a camera option, cropping and compression
     * enabled. The result comes back through onActivityResult with CHOOSE_REQUEST.
     */
    private void getPhotoFile() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)

                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(true)// 是否开启点击声音
                .previewEggs(true)// 预览图片时左右滑动增强效果
                .cropCompressQuality(90)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .rotateEnabled(true)// 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(10)// 显示多少秒以上的视频or音频也可适用 int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and among them only the picture request;
        // cancellations fall through with nothing done.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 裁剪并压缩后，以压缩路径为准
                    Glide.with(ChangeUserInfoPaintientActivity.this).load(selectList.get(0).getCompressPath()).into(iv_header);
                    // The local preview is shown before the upload, so the new avatar appears even
                    // if UploadHead later fails.
                    submitImg(ImageUtils.imageToBase64(selectList.get(0).getCompressPath()));

                    break;
            }
        }
    }

    /**
     * Sends UploadHead with the user name and the Base64 image under "fileBytes". Any reply is
     * treated as success and posts UpdateHeadEvent for other listeners.
     */
    private void submitImg(String img){
        Log.e("base64",img);
        final LinkedHashMap<String,String> map = new LinkedHashMap<>();
        SharedPreferences pre = getSharedPreferences("user_save",MODE_PRIVATE);
        String user_name = pre.getString("user_name","");
        map.put("username",user_name);
        map.put("fileBytes",img);
        WebService webService = new WebService();
        JSONObject params = new JSONObject();
        try {
            params.put("uname",map.get("uname"));
            webService.getRxjava("http://203.0.113.10:8002/webservice/","UploadHead",
                    "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",map,
                    new ProgressSubscriber(ChangeUserInfoPaintientActivity.this){

                        @Override
                        protected void _onNext(Object o) {
                            RxBus.getInstance().post(new UpdateHeadEvent());

                        }

                        @Override
                        protected void _onError(String message) {
                            Log.e("err",message);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * EditActivity gets the field's current text under "s" and the field key under "view".
     */
    private void JumpEditActivity(String currentValue,String fieldType){
        Bundle bundle = new Bundle();
        bundle.putString("s",currentValue);
        bundle.putString("view",fieldType);
        startActivity(new Intent(ChangeUserInfoPaintientActivity.this,EditActivity.class).putExtras(bundle));
    }



    /**
     * Moves the picker back to today, so the next open starts at the current date rather than the
     * last choice.
     */
    private void resetDate(){
        Calendar selectedDate = Calendar.getInstance();
        pvTime.setDate(selectedDate);
    }
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // A new formatter on each call. For example, 7 March 1985 becomes "1985-03-07", the form
        // sent as the birthday value.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Saves one profile field through UpUserInfoByUsername as uname, type, value. For example,
     * ("sex", "女") is sent as type "sex", value "1"; any other type sends its text unchanged.
     */
    private void postData(String type,String text){
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        if(type.equals("sex")){
            if(text.equals("男")){
                text = "0";
            }
            else if(text.equals("女")){
                text = "1";
            }
            else if(text.equals("其他")){
                text = "2";
            }
        }
        final LinkedHashMap<String,String> map = new LinkedHashMap<>();
        SharedPreferences pre = getSharedPreferences("user_save",MODE_PRIVATE);
        String user_name = pre.getString("user_name","");
        map.put("uname",user_name);
        map.put("type",type);
        map.put("value",text);
        WebService webService = new WebService();
        JSONObject params = new JSONObject();
        try {
            params.put("uname",map.get("uname"));

            webService.getRxjava("http://203.0.113.10:8002/webservice/","UpUserInfoByUsername",
                    "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",map,
                    new ProgressSubscriber(ChangeUserInfoPaintientActivity.this){

                        @Override
                        protected void _onNext(Object o) {
                            mLoadingDialog.dismiss();
                            // Only a reply of exactly "1" posts MeFragUpdateEvent; any other reply
                            // just closes the dialog.
                            if(o.toString().equals("1")){
                                RxBus.getInstance().post(new MeFragUpdateEvent());
                            }
                        }

                        @Override
                        protected void _onError(String message) {
                            mLoadingDialog.dismiss();
                            Log.e("err",message);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the bus from calling loadData on a finished activity.
        if (!updateUserInfoEvent.isUnsubscribed()) {
            updateUserInfoEvent.unsubscribe();
        }
    }

}
