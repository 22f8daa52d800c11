/*
 * Collects a new patient's account and personal details on a form, which may be pre-filled from
 * intent extras, and submits them through the RegUserInDoc web service call. onCreate binds the
 * views and then calls initData, which fills the three sex options, copies any extras into the
 * fields and builds the adapter and popup. Only after that does setListener wire the date picker,
 * the sex list popup and the save button, because setListener uses the adapter that initData
 * creates. Saving runs a chain of non-empty checks, sends a map of the field values plus the
 * logged-in doctor's stored user name, and on a reply of 1 posts a RefreshSYEvent on RxBus and
 * closes the screen.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.LocalAdapter;
import com.bellavan.medic.familycare.event.RefreshSYEvent;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.bellavan.medic.familycare.weight.LoadingDialog;
import com.jaeger.library.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class AddPatientActivity extends AppCompatActivity {
    /**
     * Bound to the view with id tv_hz_num; ids and field names differ throughout this class, so
     * follow these annotations, not the names, when editing the layout.
     */
    @BindView(R.id.tv_hz_num)
    AppCompatEditText et_username;
    @BindView(R.id.tv_yyks)
    AppCompatEditText et_name;
    @BindView(R.id.et_name)
    AppCompatEditText et_ID_card;
    @BindView(R.id.tv_sex)
    TextView tv_sex;
    @BindView(R.id.tv_age)
    TextView tv_birthday;
    @BindView(R.id.et_bed_num)
    AppCompatEditText et_phone;
    @BindView(R.id.tv_mz)
    AppCompatEditText et_pwd;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_save)
    AppCompatButton btn_save;
    /**
     * Options shown in the sex popup; initData fills it once with three entries, and the item
     * click reads this same list by position, so the list and the adapter rows must stay aligned.
     */
    private List<String> localList = new ArrayList<>();
    private LocalAdapter mLocalAdapter;
    private PopupWindow pop_local;
    private RecyclerView rv_local;
    private ProgressBar pro_local;
    private View local_popView;
    private LoadingDialog mLoadingDialog;
    /**
     * Copies of the intent extras, set only when an IDno extra is present.
     */
    private String IDNo, name;
    private String sex;
    private String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 0);
        // initData must run before setListener, which registers a click listener on mLocalAdapter;
        // in the other order that call would hit a null adapter.
        initData();
        setListener();
    }

    /**
     * Dims the window to 0.7 alpha and shows the sex popup at the bottom of the ll_con view; the
     * dismiss listener set in initLocalPop restores full opacity.
     */
    private void showLocalPop() {
        changeWindowAlfa(0.7f);
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int height = outMetrics.heightPixels;
        pop_local.showAtLocation((View) findViewById(R.id.ll_con), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pop_local.update();
        pro_local.setVisibility(View.GONE);
        // The list is handed to the adapter in a posted runnable, so it is applied on a later pass
        // of the main loop, after the popup has been shown.
        rv_local.post(new Runnable() {
            @Override
            public void run() {
                mLocalAdapter.setNewData(localList);
            }
        });

    }

    /**
     * Built once in setListener; resetDate moves its selection back to today after each pick.
     */
    TimePickerView pvTime;

    private void setListener() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The picker range runs from 1 January 1900 to 31 December of the current year; Calendar
        // months are zero-based, so 0 is January and 11 is December.
        startDate.set(1900, 0, 1);
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        // The boolean array passed to setType shows the year, month and day columns and hides
        // hours, minutes and seconds.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date is stored as text, e.g. 1985-03-07, and that text is what saveData
                // sends as BirThday; the picker is then reset to today.
                tv_birthday.setText(getTime(date));
                resetDate();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();
        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvTime.show();
            }
        });
        // The position indexes localList, which the adapter was built from, so tapping the second
        // row sets the sex text to the second entry.
        mLocalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                pop_local.dismiss();
                tv_sex.setText(localList.get(position));
            }
        });
        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocalPop();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in field order and stop at the first failure, each with its own
                // toast; the user name must be longer than six characters after trimming (seven or
                // more), while the password needs at least six characters untrimmed.
                if (!et_username.getText().toString().equals("") && et_username.getText().toString().trim().length() > 6) {
                    if (!et_name.getText().toString().equals("")) {
                        if (!et_ID_card.getText().toString().equals("")) {
                            if (!tv_birthday.getText().toString().equals("")) {
                                if (!tv_sex.getText().toString().equals("")) {
                                    if (!et_phone.getText().toString().equals("")) {
                                        if (!et_pwd.getText().toString().equals("")) {
                                            if (et_pwd.getText().toString().length()>=6) {
                                                saveData();
                                            } else {
                                                Toast.makeText(AddPatientActivity.this, "密码长度大于6位", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(AddPatientActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(AddPatientActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(AddPatientActivity.this, "请输入性别", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(AddPatientActivity.this, "请输入出生日期", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AddPatientActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AddPatientActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AddPatientActivity.this, "用户名长度必须大于6位", Toast.LENGTH_SHORT).show();
                }

            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the request parameters in a LinkedHashMap, which keeps the order the keys are put in,
     * and passes them to WebService.getRxjava with the RegUserInDoc method name.
     */
    private void saveData() {
        // The loading dialog stays up until either _onNext or _onError dismisses it.
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", et_username.getText().toString());
        map.put("pwd", et_pwd.getText().toString());
        map.put("name", et_name.getText().toString());
        map.put("sex", tv_sex.getText().toString());
        // The doctor's account name comes from the user_save preferences; when it is absent, an
        // empty string is sent.
        map.put("DocUserName", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        map.put("Phone", et_phone.getText().toString());
        map.put("IdCardNo", et_ID_card.getText().toString());
        map.put("BirThday", tv_birthday.getText().toString());
        WebService mWebService = new WebService<>();
        mWebService.getRxjava("http://203.0.113.10:8002/webservice/", "RegUserInDoc", "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object o) {
                mLoadingDialog.dismiss();
                // The reply is compared as text. 1 is success, which notifies RefreshSYEvent
                // listeners and closes the screen; 0, 2 and 3 each show their own toast and keep
                // the form open; any other value only dismisses the dialog.
                if (o.toString().equals("0")) {
                    Toast.makeText(AddPatientActivity.this, "新建用户失败", Toast.LENGTH_SHORT).show();
                } else if (o.toString().equals("1")) {
                    Toast.makeText(AddPatientActivity.this, "新建用户成功", Toast.LENGTH_SHORT).show();
                    RxBus.getInstance().post(new RefreshSYEvent());
                    finish();
                } else if (o.toString().equals("2")) {
                    Toast.makeText(AddPatientActivity.this, "信息已经注册", Toast.LENGTH_SHORT).show();
                }else if (o.toString().equals("3")) {
                    Toast.makeText(AddPatientActivity.this, "用户名已经被使用", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void _onError(String message) {
                Log.e("err", message);
                mLoadingDialog.dismiss();
                Toast.makeText(AddPatientActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Runs before setListener. When an IDno extra exists, the ID number fills both the user name
     * and the ID card fields, and the other extras fill name, sex and birthday.
     */
    private void initData() {
        mLoadingDialog = new LoadingDialog();
        localList.add("男");
        localList.add("女");
        localList.add("其他");
        if (getIntent().getStringExtra("IDno") != null) {
            IDNo = getIntent().getStringExtra("IDno");
            name = getIntent().getStringExtra("name");
            sex = getIntent().getStringExtra("sex");
            birthday = getIntent().getStringExtra("birth");
            et_username.setText(IDNo);
            et_name.setText(name);
            et_ID_card.setText(IDNo);
            // The birth extra may be absent; the field is then left empty, and the save check asks
            // for a date.
            if(birthday!=null) {
                tv_birthday.setText(birthday);
            }
            tv_sex.setText(sex);
            // default password: last six characters of the ID number
            et_pwd.setText(IDNo.substring(IDNo.length()-6,IDNo.length()));
        }
        // The adapter is given localList itself, so the setNewData call in showLocalPop hands it
        // the same list instance.
        mLocalAdapter = new LocalAdapter(R.layout.item_local_list, localList);
        initLocalPop();
    }

    /**
     * Builds the full-width popup that hosts the sex list, with a translucent dark background; it
     * is focusable, and its back icon or an item tap dismisses it.
     */
    private void initLocalPop() {
        local_popView = LayoutInflater.from(this).inflate(R.layout.pop_list_wrap, null, false);
        local_popView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        pop_local = new PopupWindow(local_popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop_local.setFocusable(true);
        pop_local.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        ColorDrawable dw = new ColorDrawable(0x30000000);
        pop_local.setBackgroundDrawable(dw);
        ImageView popBackView = local_popView.findViewById(R.id.pop_iv_back);
        rv_local = local_popView.findViewById(R.id.rv_pop);
        pro_local = local_popView.findViewById(R.id.progress_bar);
        pop_local.setOutsideTouchable(false);
        rv_local.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_local.setAdapter(mLocalAdapter);
        // Every dismissal, whatever its cause, resets window alpha to 1, undoing the 0.7 dimming
        // from showLocalPop.
        pop_local.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowAlfa(1);
                pop_local.dismiss();
                mLocalAdapter.notifyDataSetChanged();
            }
        });
        popBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop_local.dismiss();
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window: 0.7 while the popup is shown and 1 after it
     * closes.
     */
    void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alfa;
        getWindow().setAttributes(lp);
    }

    /**
     * Moves the picker's selection back to today, so the next opening does not start on the last
     * chosen date.
     */
    private void resetDate() {
        Calendar selectedDate = Calendar.getInstance();
        pvTime.setDate(selectedDate);
    }

    /**
     * Formats the date as yyyy-MM-dd in the default time zone, e.g. 7 March 1985 becomes
     * 1985-03-07; a new formatter is created on each call.
     */
    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
}
