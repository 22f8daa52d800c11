/*
 * Builds one food intake record for the person given by the "id" and "name" extras and submits it
 * to the SetFood web method. Tapping tv_chaxun opens AddFoodTypeActivity. An AddFoodEvent from
 * RxBus then fills in the food name and calories and keeps the calorie value as a per-100 base.
 * Changing the amount rescales the calorie field from that base. Clearing the food name drops all
 * prefilled state. saveData posts the fields, and any reply other than "0" counts as success.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.config.NetConfig;
import com.bellavan.medic.familycare.event.AddFoodEvent;
import com.bellavan.medic.familycare.event.PubListRefreshEvent;
import com.bellavan.medic.familycare.model.FoodTypeModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import rx.Subscription;
import rx.functions.Action1;

public class AddFoodActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;
    @BindView(R.id.et_food)
    AppCompatEditText et_food;
    @BindView(R.id.et_num)
    AppCompatEditText et_num;
    @BindView(R.id.et_hot)
    AppCompatEditText et_hot;
    @BindView(R.id.tv_chaxun)
    TextView tv_chaxun;
    private LoadingDialog mLoadingDialog;
    private String userName;
    private String name;
    /**
     * foodTypeModel, unit_hot and foodType are set together by AddFoodEvent and cleared together
     * when the food name is emptied.
     */
    private FoodTypeModel.RowsBean foodTypeModel;
    /**
     * The calorie figure for 100 units of amount, kept as text. Null means no food was picked from
     * the event.
     */
    private String unit_hot;
    private String foodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food);
        ButterKnife.bind(this);
        initData();
        setListener();
        initRxbus();
    }


    Subscription foodTypeEvent;

    private void initRxbus() {
        foodTypeEvent = RxBus.getInstance().toObservable(AddFoodEvent.class).subscribe(new Action1<AddFoodEvent>() {
            @Override
            public void call(AddFoodEvent addFoodEvent) {
                // Each event replaces the name, the displayed calories and the stored base and
                // type, whatever the user typed before.
                foodTypeModel = addFoodEvent.getFoodTypeModel();
                et_food.setText(foodTypeModel.getFoodname());
                et_hot.setText(foodTypeModel.getCal());
                unit_hot = foodTypeModel.getCal();
                foodType = foodTypeModel.getFoodtype();
            }
        });
    }

    private void initData() {
        mLoadingDialog = new LoadingDialog();
        userName = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tv_date.setText(sdf.format(new Date()));
    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        et_food.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the name resets the prefilled state, so later amount edits no longer
                // rescale and saveData falls back to the default food type.
                if(et_food.getText().toString().equals("")){
                    foodType =null;
                    unit_hot = null;
                    foodTypeModel = null;
                    et_hot.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rescales calories as amount × base / 100. Amount "40" with base "250" shows
                // "100.0", since a double is concatenated to text. When the amount is cleared and
                // a base is known, the field returns to the base value.
                if (!et_num.getText().toString().isEmpty() && !et_hot.getText().toString().isEmpty() && unit_hot != null) {
                    et_hot.setText(Double.parseDouble(et_num.getText().toString()) * Double.parseDouble(unit_hot) / 100 + "");
                } else {
                    if (unit_hot != null)
                        et_hot.setText(unit_hot);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        tv_chaxun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AddFoodActivity.this, AddFoodTypeActivity.class));
            }
        });

    }

    private void saveData() {
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf2.format(new Date());
        LinkedHashMap<String, String> data = new LinkedHashMap<>();
        data.put("FileNO", userName);
        data.put("Name", name);
        data.put("UseDate", date + " 00:00:00.000");
        // Without a chosen food type, a fixed default type string is sent.
        if (foodType != null) {
            data.put("FoodType", foodType);
        } else {
            data.put("FoodType", "主食");
        }
        data.put("FoodName", et_food.getText().toString());
        data.put("FoodAmount", et_num.getText().toString());
        // The amount unit is always this fixed value, whatever the user entered.
        data.put("FoodUnit", "克");
        // Sends whatever the calorie field shows, whether it was computed or typed by hand.
        data.put("Cal", et_hot.getText().toString());

        new WebService<String>().getRxjava("http://203.0.113.10:8002/webservice/", NetConfig.SetFood, "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", data, new ProgressSubscriber<String>(this) {
            @Override
            protected void _onNext(String result) {
                mLoadingDialog.dismiss();
                // The success test is reversed compared with AddDrugActivity. Only the exact reply
                // "0" is a failure; every other reply refreshes the lists and closes the screen.
                if ("0".equals(result)) {
                    ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                } else {
                    RxBus.getInstance().post(new PubListRefreshEvent());
                    ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
                    finish();
                }
            }

            @Override
            protected void _onError(String message) {
                mLoadingDialog.dismiss();
                ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);


            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check avoids unsubscribing twice, so the bus stops delivering events to this
        // destroyed screen.
        if (!foodTypeEvent.isUnsubscribed()) {
            foodTypeEvent.unsubscribe();
        }
    }
}
