/*
 * Runs a step-counting workout screen: one button cycles through three labels to start
 * StepCounterService, end it and reset the figures, and a second button uploads a finished
 * session. A worker thread wakes every 300 ms while StepCounterService.FLAG is set, updates the
 * elapsed time and messages the handler. The handler derives distance, calories and speed from
 * StepDetector.CURRENT_SETP and the stored step length and weight, then writes them to the views.
 * onResume looks up the text views, clears the session when no recording is running, and reloads
 * the settings. Counts, times and results live in fields written by both the worker thread and UI
 * callbacks.
 */
package com.bellavan.medic.familycare.stepcount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.config.NetConfig;
import com.bellavan.medic.familycare.event.PubListRefreshEvent;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import sickworm.com.misportsconnectview.MISportsConnectView;
import sickworm.com.misportsconnectview.SportsData;

/**
 * 运动计时器
 *
 */
@SuppressLint("HandlerLeak")
public class StepCounterActivity extends AppCompatActivity {


    @BindView(R.id.mi_sports_loading_view)
    MISportsConnectView mMISportsConnectView;              //步数进度
    @BindView(R.id.iv_search)
    ImageView iv_setting;                                  //设置
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;                         //保存
    @BindView(R.id.btn_get_data)
    AppCompatButton btn_start;                             //记录/结束/清零
    /**
     * Read from the launching intent's "id" and "name" extras in initData; userName is sent as the
     * username of a saved record.
     */
    private String userName;                               //用户账号
    private String name;
    /**
     * Stamped as yyyy-MM-dd HH:mm:ss.SSS when recording starts and ends; saveData sends them as
     * StarTime and EndTime.
     */
    private String starttime,endtime;
    private LoadingDialog mLoadingDialog;
    /**
     * Assigned in addView on every onResume rather than by ButterKnife, so they are null before
     * the first onResume.
     */
    private TextView tv_timer;                 //计时
    private TextView tv_distance;              //距离
    private TextView tv_calories;              //卡路里
    private TextView tv_velocity;              //速度

    /**
     * Created and started once in onCreate and interrupted in onDestroy.
     */
    private Thread thread;

    /**
     * True from the "记录" click until the "结束" click; addView resets the session on resume only
     * while it is false.
     */
    private boolean isRun = false;

    /**
     * Flipped on each start and end click and passed to the sports view's setConnected.
     */
    boolean connect = true;
    /**
     * Elapsed milliseconds shown by the timer view; the worker thread sets it to tempTime plus the
     * time since startTimer.
     */
    private long timer = 0;
    /**
     * Wall-clock milliseconds at which the current recording started.
     */
    private long startTimer = 0;
    /**
     * Elapsed milliseconds carried into the current recording: copied from timer on start and
     * zeroed on reset.
     */
    private long tempTime = 0;

    /**
     * Recomputed on each handler message and in init.
     */
    private Double distance = 0.0;
    private Double calories = 0.0;
    private Double velocity = 0.0;
    /**
     * Loaded in init from preferences, defaulting to 70 and 50; step_length is multiplied by 0.01
     * when steps are turned into distance.
     */
    private int step_length = 0;
    private int weight = 0;
    private int total_step = 0;


    /**
     * Sets up the layout, bindings, listeners and connection state, then starts the polling thread
     * unless one already exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_sport);
        ButterKnife.bind(this);
        initData();
        setListener();
        mMISportsConnectView.setConnected(connect);
        if (thread == null) {
            // Worker thread that wakes every 300 ms until onDestroy interrupts it. While the service
            // flag is set, it refreshes timer and posts an empty message so the views are updated
            // on the UI thread.
            thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    int step = 0;
                    while (true) {
                        try {
                            sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // The interrupt from onDestroy lands here during sleep and ends the
                            // loop.
                            return;
                        }
                        // While the flag is false the loop keeps sleeping without posting, so the
                        // display stays at its last values.
                        if (StepCounterService.FLAG) {
                            Message msg = new Message();
                            if (step != StepDetector.CURRENT_SETP) {
                                step = StepDetector.CURRENT_SETP;
                            }

                            if (startTimer != System.currentTimeMillis()) {
                                // Example: tempTime 0, startTimer 10000 and now 70000 give timer
                                // 60000, shown as 00:01:00.
                                timer = tempTime + System.currentTimeMillis() - startTimer;
                            }
                            // The message carries no data; handleMessage recomputes everything
                            // from the shared fields.
                            handler.sendMessage(msg);
                        }
                    }

                }
            };
            thread.start();
        }

    }

    /**
     * Runs before onResume, whose init call reads SettingsActivity.sharedPreferences and so needs
     * it non-null.
     */
    private void initData() {
        mLoadingDialog = new LoadingDialog();
        userName = getIntent().getStringExtra("id");
        name=getIntent().getStringExtra("name");
        if (SettingsActivity.sharedPreferences == null) {
            //初始化sharedPreferences
            SettingsActivity.sharedPreferences = getSharedPreferences("setp_shared_preferences", Activity.MODE_PRIVATE);
        }
    }

    /**
     * The label of btn_start doubles as the session state, so every branch below keys off its
     * text.
     */
    private void setListener() {
        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the "清零" label follows an ended recording, so starttime and endtime are
                // both set before upload.
                if(btn_start.getText().equals("清零")) {
                    saveData();
                }else{
                    Toast.makeText(StepCounterActivity.this,"您还没有记录",Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StepCounterActivity.this,
                        SettingsActivity.class);
                startActivity(intent);
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(StepCounterActivity.this,
                        StepCounterService.class);
                // Start: launch the service, note the start time and keep the previous elapsed
                // time in tempTime so the worker thread adds to it.
                if (btn_start.getText().equals("记录")) {
                    isRun = true;
                    startService(intent);
                    startTimer = System.currentTimeMillis();
                    tempTime = timer;
                    btn_start.setText("结束");
                    connect = !connect;
                    mMISportsConnectView.setConnected(connect);
                    starttime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
                } else if (btn_start.getText().equals("清零")) {
                    stopService(intent);
                    StepDetector.CURRENT_SETP = 0;
                    timer = tempTime = 0;
                    tv_timer.setText(getFormatTime(timer));
                    btn_start.setText("记录");
                    SportsData data = new SportsData();
                    data.step = 0;
                    data.calories = 0;
                    data.distance = 0;
                    data.progress = 0;
                    mMISportsConnectView.setSportsData(data);
                    tv_distance.setText(formatDouble(0.0));
                    tv_calories.setText(formatDouble(0.0));
                    tv_velocity.setText(formatDouble(0.0));
                    handler.removeCallbacks(thread);

                } else if (btn_start.getText().equals("结束")) {
                    isRun = false;
                    connect = !connect;
                    mMISportsConnectView.setConnected(connect);
                    stopService(intent);
                    btn_start.setText("清零");
                    endtime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
                }
            }
        });
    }

    /**
     * Uploads the session through WebService behind a loading dialog, which is dismissed on both
     * success and error.
     */
    private void saveData() {
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // LinkedHashMap keeps the parameters in insertion order; calories and distance are sent as
        // the formatted text on screen, steps as total_step.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", userName);
        map.put("cal", tv_calories.getText().toString());
        map.put("TotalFoots", total_step+"");
        map.put("TotalRange",  tv_distance.getText().toString());
        map.put("StarTime", starttime);
        map.put("EndTime", endtime);
        new WebService<String>().getRxjava("http://203.0.113.10:8002/webservice/",
                NetConfig.InsertFoots, "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map,
                new ProgressSubscriber<String>(this) {
                    @Override
                    protected void _onNext(String s) {
                        mLoadingDialog.dismiss();
                        // Only a reply of exactly "True" counts as success; it posts a
                        // PubListRefreshEvent for subscribers and closes the screen.
                        if ("True".equals(s)) {
                            RxBus.getInstance().post(new PubListRefreshEvent());

                            ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
                            finish();
                        }else{
                            ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                        }

                    }

                    @Override
                    protected void _onError(String message) {
                        mLoadingDialog.dismiss();
                        ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                    }
                });
    }

    /**
     * Created on the UI thread, so it handles each worker tick there, where the views may be
     * changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /*
			 * 更新数据
			 */
            countDistance();
            // Zero time or distance gives zero calories and speed without dividing. Example:
            // weight 50 and distance 4.2 give calories 0.21; over 60000 ms, speed is 4.2 * 1000 /
            // 60000 = 0.07 per second.
            if (timer != 0 && distance != 0.0) {
                calories = weight * distance * 0.001;
                velocity = distance * 1000 / timer;
            } else {
                calories = 0.0;
                velocity = 0.0;
            }
            countStep();
            SportsData data = new SportsData();
            data.step = total_step;
            data.calories = 0;
            data.distance = Float.parseFloat(formatDouble(distance));
            // The sports view always gets progress 75 and calories 0; the text views show the
            // computed values.
            data.progress = 75;
            mMISportsConnectView.setSportsData(data);
            tv_distance.setText(formatDouble(distance));
            tv_calories.setText(formatDouble(calories));
            tv_velocity.setText(formatDouble(velocity));
            tv_timer.setText(getFormatTime(timer));
        }

    };

    /**
     * addView must run before init, because init writes to the text views that addView looks up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("APP", "on resuame.");
        addView();
        init();
    }

    /**
     * The interrupt makes the worker's sleep throw, which returns from run and stops polling.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        thread.interrupt();
    }

    /**
     * 给界面控件赋id
     */
    private void addView(){
        tv_timer= findViewById(R.id.timer);
        tv_distance= findViewById(R.id.distance);
        tv_calories= findViewById(R.id.calories);
        tv_velocity= findViewById(R.id.velocity);

        final Intent intent = new Intent(this,
                StepCounterService.class);

        // With no recording running, every return to the screen stops the service and clears the
        // step count, time and displays.
        if (!isRun) {
            stopService(intent);
            StepDetector.CURRENT_SETP = 0;
            timer = tempTime = 0;
            tv_timer.setText(getFormatTime(timer));
            SportsData data = new SportsData();
            data.step = 0;
            data.calories = 0;
            data.distance = 0;
            data.progress = 0;
            mMISportsConnectView.setSportsData(data);

            tv_distance.setText(formatDouble(0.0));
            tv_calories.setText(formatDouble(0.0));
            tv_velocity.setText(formatDouble(0.0));
            handler.removeCallbacks(thread);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Reads step length and weight, then recomputes distance, steps, calories and speed from the
     * current step count and shows them.
     */
    private void init() {
        step_length = SettingsActivity.sharedPreferences.getInt("step_length_value", 70);
        weight = SettingsActivity.sharedPreferences.getInt("weight_value", 50);

        countDistance();
        countStep();

        timer += tempTime;
        if (timer != 0 && distance != 0) {
            calories = weight * distance * 0.001;
            velocity = distance * 1000 / timer;
        } else {
            calories = 0.0;
            velocity = 0.0;
        }
        tv_timer.setText(getFormatTime(timer + tempTime));
        tv_distance.setText(formatDouble(distance));
        tv_calories.setText(formatDouble(calories));
        tv_velocity.setText(formatDouble(velocity));
    }

    //格式化double数据
    private String formatDouble(Double d) {
        String df = new DecimalFormat("####.##").format(d);
        return df.equals(getString(R.string.zero)) ? getString(R.string.double_zero) : df;
    }

    /**
     * Converts milliseconds to zero-padded HH:MM:SS; e.g. 3725000 ms is 3725 s, giving 01:02:05.
     * Hours of 100 or more keep only their last two digits.
     */
    private String getFormatTime(long timer) {
        long second = (timer / 1000) % 60;
        long minute = (timer / 1000) % 3600 / 60;
        long hour = (timer / 1000) / 3600;
        String secondStr = ("00" + second).substring(("00" + second).length() - 2);
        String minuteStr = ("00" + minute).substring(("00" + minute).length() - 2);
        String hourStr = ("00" + hour).substring(("00" + hour).length() - 2);
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    /**
     * Counts three step lengths per two detected steps, plus one for an odd trailing step. With
     * step_length 70, 4 steps give 4/2*3 = 6 lengths, 4.2; 5 steps give 6 + 1 = 7 lengths, 4.9.
     */
    private void countDistance() {
        if (StepDetector.CURRENT_SETP % 2 == 0) {
            distance = 1 * (StepDetector.CURRENT_SETP / 2 * 3) * step_length * 0.01;
        } else {
            int step = StepDetector.CURRENT_SETP / 2 * 3 + 1;
            distance = step * step_length * 0.01;
        }
    }

    /**
     * The last assignment sets total_step to StepDetector.CURRENT_SETP whatever the parity branch
     * chose, so it always equals the raw count.
     */
    private void countStep() {
        if (StepDetector.CURRENT_SETP % 2 == 0) {
            total_step = StepDetector.CURRENT_SETP;
        } else {
            total_step = StepDetector.CURRENT_SETP + 1;
        }
        total_step = StepDetector.CURRENT_SETP;
    }

    /**
     * Leaving by Back also stops StepCounterService before the screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this,
                StepCounterService.class);
        stopService(intent);
        finish();
    }
}
