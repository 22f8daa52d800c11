/*
 * Runs one 12-lead ECG measurement on the device held by MainActivity.mPC700. Start resets the
 * shared sample buffers and the one-second timer, stop copies the samples for replay, and save
 * draws the last two seconds as a JPEG, uploads it and then uploads the heart rate. While resumed,
 * the activity lends mHandler to MainActivity, so heart-rate, lead and saturation messages reach
 * handleMessage here. Replay pushes the copied samples through PC700ECG12RePlay, whose callbacks
 * draw on the same static view and replace the static config.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennolor.draw.ECG12SurfaceView;
import com.fennolor.drawWave.ECGView.WavePreview;
import com.fennolor.filemanage.PC700FileOperation;
import com.fennolor.pc700.ECG12Config;
import com.fennolor.pc700.PC700ECG12RePlay;
import com.fennolor.pc700.PC700ECG12Thread;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.config.NetConfig;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

/**
 * 十二导联心电检测
 */
public class ECGCheckActivity extends AppCompatActivity {

    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;
    @BindView(R.id.btn_get_data)
    AppCompatButton btn_get_data;
    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.tv_lead_fail)
    TextView tv_lead_fail;
    @BindView(R.id.tv_saturation)
    TextView tv_saturation;
    @BindView(R.id.btn_stop)
    AppCompatButton btn_stop;
    @BindView(R.id.tv_hz)
    TextView tv_hz;
    @BindView(R.id.tv_speed)
    TextView tv_speed;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.iv_search)
    ImageView iv_setting;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;
    @BindView(R.id.full)
    View full;
    @BindView(R.id.tv_zy)
    TextView tv_zy;
    @BindView(R.id.btn_replay_data)
    AppCompatButton btn_replay;

    /**
     * These are the what codes mHandler understands. The heart rate arrives in arg1, and the lead
     * and saturation texts arrive in obj as strings.
     */
    public static final int MSG_ECG12_HEART_RATE = 32;  /* 心率 */
    public static final int MSG_ECG12_LEAD_FALL = 33;   /* 导联脱落 */
    public static final int MSG_ECG12_SATURATION = 34;  /* 饱和 */

    /* MainActivity 的 PC700 回调写入：准备倒计时、波形视图、设备配置 */
    public static int m12ECG_PrepareTime;
    /**
     * Static so that code outside this activity reaches the live view. onDestroy sets it back to
     * null, and the replay callback checks for that.
     */
    public static ECG12SurfaceView mECG12SurfaceView;
    public static ECG12Config mECG12Config;

    private String username, name;
    private LoadingDialog mLoadingDialog;
    private int mHeartRate;
    private int mSeconds;
    /**
     * Samples kept at the last stop, one int array per entry, which replay flattens into the
     * replay queue in order.
     */
    private List<int[]> mRecord = new ArrayList<>();
    private PC700ECG12RePlay mRePlay;

    /**
     * Created during activity construction on the main thread, so whatever thread sends a message,
     * handleMessage runs on the main thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ECG12_HEART_RATE:
                    mHeartRate = msg.arg1;
                    tv_result.setText("心率：" + msg.arg1 + " 次/分");
                    // Saving becomes possible only once a heart rate has arrived.
                    btn_save_data.setEnabled(true);
                    break;
                case MSG_ECG12_LEAD_FALL:
                    tv_lead_fail.setText((String) msg.obj);
                    break;
                case MSG_ECG12_SATURATION:
                    tv_saturation.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /* 每秒：准备倒计时，之后显示测量时间 */
    private Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            if (m12ECG_PrepareTime > 0) {
                tv_time.setText("准备 " + m12ECG_PrepareTime);
            } else {
                // The post-increment shows 0 on the first tick after the countdown, then 1, 2 and
                // so on.
                tv_time.setText(mSeconds++ + " 秒");
            }
            if (mECG12Config != null) {
                tv_hz.setText(mECG12Config.SampleRate + "Hz");
            }
            // The task reposts itself every second until removeCallbacks stops it. The rate label
            // follows whichever config was set last, from the device or from replay.
            mHandler.postDelayed(this, 1000);
        }
    };

    private PC700FileOperation.IFileOperateCallBack mReplayCallBack = new PC700FileOperation.IFileOperateCallBack() {
        @Override
        public void ECG12_HeartRateReplay(int heartRate) {
            // Sent as a message rather than set directly, so the label and save button change on
            // the main thread.
            mHandler.obtainMessage(MSG_ECG12_HEART_RATE, heartRate, 0).sendToTarget();
        }

        @Override
        public void ECG12_ReplayData(ECG12Config.ECG12Data[] data, int baseValue) {
            if (mECG12SurfaceView != null)
                mECG12SurfaceView.addWave(data, baseValue);
        }

        @Override
        public void ECG12_ReplayConfig(ECG12Config config) {
            // Replacing the shared config also changes what tv_hz shows and what getECGImage
            // scales by.
            mECG12Config = config;
            if (mECG12SurfaceView != null) {
                mECG12SurfaceView.setSampleRate(config.SampleRate);
                mECG12SurfaceView.setAdValue(config.ADValue);
                // 25 and 10 match the 25mm/s and 10mm/mV labels set in initData.
                mECG12SurfaceView.setSpeed(25);
                mECG12SurfaceView.setGain(10);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_check);
        // Binding must come before initData and setListner, which use the bound views at once.
        ButterKnife.bind(this);
        initData();
        setListner();
    }

    private void initData() {
        mLoadingDialog = new LoadingDialog();
        username = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        mECG12SurfaceView = findViewById(R.id.sv_ecg12);
        tv_speed.setText("25mm/s");
        tv_zy.setText("10mm/mV");
        // At first only start is possible: stop and save stay off until a measurement runs and a
        // heart rate arrives.
        btn_stop.setEnabled(false);
        btn_save_data.setEnabled(false);
    }

    private void setListner() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_get_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 12 导联数据留作保存的图像
                PC700ECG12Thread.mArrayECG12 = new Vector<ECG12Config.ECG12Data[]>();
                // Three seconds of preparation and zeroed counters, so an old heart rate cannot be
                // saved with the new waves.
                m12ECG_PrepareTime = 3;
                mSeconds = 0;
                mHeartRate = 0;
                MainActivity.mPC700.startECG12Measure();
                tv_result.setText("正在测量");
                btn_get_data.setEnabled(false);
                btn_stop.setEnabled(true);
                btn_save_data.setEnabled(false);
                mHandler.removeCallbacks(mTimeTask);
                mHandler.post(mTimeTask);
            }
        });
        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopMeasure();
            }
        });
        btn_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A replay still running is stopped first, so two replays do not feed the same
                // view.
                if (mRePlay != null)
                    mRePlay.Stop();
                // The shared queue is emptied, then refilled with every value of mRecord. Before
                // any stop, mRecord is empty and the replay has nothing to play.
                PC700FileOperation.getReplayQueue().clear();
                for (int[] data : mRecord) {
                    for (int value : data) {
                        PC700FileOperation.getReplayQueue().add(value);
                    }
                }
                PC700FileOperation.bStopReplay = false;
                mRePlay = new PC700ECG12RePlay(ECGCheckActivity.this, mReplayCallBack);
                mRePlay.Start();
            }
        });
        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHeartRate == 0) {
                    Toast.makeText(ECGCheckActivity.this, "未检测到数据", Toast.LENGTH_SHORT).show();
                } else {
                    save();
                }
            }
        });
    }

    private void stopMeasure() {
        // 停止时清空 mEcgVec，先留下回放数据
        mRecord = new ArrayList<>(PC700ECG12Thread.mEcgVec);
        // The try keeps a failing stop from skipping the timer and button reset below; the samples
        // were already copied.
        try {
            MainActivity.mPC700.stopECG12Measure();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler.removeCallbacks(mTimeTask);
        btn_get_data.setEnabled(true);
        btn_stop.setEnabled(false);
    }

    /* 先上传心电图像，再保存心率记录 */
    private void save() {
        // The dialog stays open across both requests and is closed by whichever request ends the
        // chain.
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", username);
        // The image is built here on the main thread, before the request starts.
        map.put("fileBytes", getECGImage());
        map.put("Type", "jpg");
        new WebService<String>().getRxjava(NetConfig.NAME_SPACE, NetConfig.UploadAttachment, NetConfig.HOST, map,
                new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object object) {
                        // The first call's result is taken as the image address and passed on to
                        // the heart-rate record.
                        uploadHeartRate((String) object);
                    }

                    @Override
                    protected void _onError(String message) {
                        mLoadingDialog.dismiss();
                        ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                    }
                });
    }

    private void uploadHeartRate(String imgurl) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", username);
        map.put("name", name);
        map.put("HeartRate", mHeartRate + "");
        map.put("imgurl", imgurl);
        new WebService<String>().getRxjava(NetConfig.NAME_SPACE, NetConfig.UploadHeatRate, NetConfig.HOST, map,
                new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object object) {
                        mLoadingDialog.dismiss();
                        // Only the answer "1" counts as saved; anything else shows the failure
                        // toast.
                        if ("1".equals(object)) {
                            ToastUtil.showImageToas(getApplicationContext(), "保存数据成功", R.drawable.ic_action_tick);
                        } else {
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

    /* 记录的最后 2 秒 12 导联画成两列预览图（12.5mm/s），JPEG 的 Base64 */
    private String getECGImage() {
        // Needs mECG12Config to be set, from the device or from a replay, since its AD value and
        // sample rate scale the drawing.
        WavePreview preview = new WavePreview(this, 2);
        preview.setBasePram(mECG12Config.ADValue, mECG12Config.SampleRate);
        preview.XSpeedAdjust(WavePreview.ECGSPEED_1);
        // skip starts at minus two seconds of samples, and the loop then adds every sample held,
        // leaving the count to drop so that only the last two seconds are drawn. With 500 Hz and
        // three blocks of 400, skip = 1200 - 1000 = 200, so the first 200 samples are dropped and
        // 1000 are drawn. Less than two seconds recorded gives a negative skip, and everything is
        // drawn.
        int skip = -2 * mECG12Config.SampleRate;
        for (ECG12Config.ECG12Data[] datas : PC700ECG12Thread.mArrayECG12) {
            skip += datas.length;
        }
        for (ECG12Config.ECG12Data[] datas : PC700ECG12Thread.mArrayECG12) {
            for (ECG12Config.ECG12Data data : datas) {
                if (skip-- > 0)
                    continue;
                // Each sample carries all twelve leads in buf; lead j goes to line j of the
                // preview.
                for (int j = 0; j < 12; j++) {
                    preview.prepareLine(data.buf[j], j, mECG12Config.BaseValue);
                }
            }
        }
        // The bitmap is the screen's size in pixels, so the JPEG size depends on the device.
        Bitmap bitmap = Bitmap.createBitmap(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP yields one line of Base64 with no line breaks, which is what goes into the
        // fileBytes field.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MainActivity's mHandler now points here, so whatever MainActivity sends through it
        // arrives in handleMessage above.
        MainActivity.mHandler = mHandler;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only if it is still ours, so a screen that has already set its own handler keeps
        // it.
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开时还在测量：停止，设备回到 PC700 通道
        if (btn_stop.isEnabled())
            stopMeasure();
        // A running replay is stopped too, and the static view is dropped so nothing draws on a
        // destroyed view or keeps it alive.
        if (mRePlay != null)
            mRePlay.Stop();
        mECG12SurfaceView = null;
        if (MainActivity.mHandler == mHandler) MainActivity.mHandler = null;
    }
}
