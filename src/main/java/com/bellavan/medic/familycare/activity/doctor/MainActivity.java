/*
 * Hosts the doctor-side main screen: a five-page ViewPager driven by a row of tab views, plus the
 * PC700 measuring device started in onCreate. Tab clicks and the RxBus jump event set the pager's
 * page, and the page-change listener keeps icon selection and label colours in step. Device
 * readings arrive on the IPC700CallBack and are passed on in one of three ways: as Message objects
 * on the static mHandler, through static ECGCheckActivity fields for the ECG drawing view, or
 * through the static OnRecvServiceListener for SpO2 waves. Because mPC700, mHandler and the
 * listener are public static fields, code outside this class can read or replace them. onDestroy
 * drops the subscriptions, stops the device and clears mPC700.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennolor.base.BaseDate;
import com.fennolor.pc700.ECG12Config;
import com.fennolor.pc700.IDCard;
import com.fennolor.pc700.IPC700CallBack;
import com.fennolor.pc700.PC700;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.adapter.FragmentAdapter;
import com.bellavan.medic.familycare.event.ExitEvent;
import com.bellavan.medic.familycare.event.JumpJCFragEvent;
import com.bellavan.medic.familycare.fragment.doctor.CheckFrag;
import com.bellavan.medic.familycare.fragment.doctor.MeFrag;
import com.bellavan.medic.familycare.fragment.doctor.MsgFrag;
import com.bellavan.medic.familycare.fragment.doctor.SyFrag;
import com.bellavan.medic.familycare.fragment.doctor.WebViewFrag;
import com.bellavan.medic.familycare.utils.ExampleUtil;
import com.bellavan.medic.familycare.utils.RxBus;
import com.jaeger.library.StatusBarUtil;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 主页面
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set true by NIBP_startCheckLeakage and false by NIBP_stopCheckLeakage in the device
     * callback.
     */
    boolean bCheckLeakage;
    /**
     * Set true by NIBP_StartDynamicAdjusting; nothing in this class sets it back to false.
     */
    boolean bDynamic;
    @BindView(R.id.tab_jc)
    LinearLayout jc;
    @BindView(R.id.tab_jc_iv)
    ImageView jc_iv;
    @BindView(R.id.tab_jc_text)
    TextView jc_tv;
    /**
     * The order of this list fixes the tab indexes used below: 0 SyFrag, 1 CheckFrag, 2 MsgFrag, 3
     * WebViewFrag, 4 MeFrag.
     */
    List<Fragment> mFragments = new ArrayList<>();
    FragmentAdapter mFragmentAdapter;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * Set true by NIBP_StartStaticAdjusting; nothing in this class sets it back to false.
     */
    boolean bStaticStart;
    @BindView(R.id.tab_pic)
    FrameLayout pic;
    @BindView(R.id.tab_pic_iv)
    ImageView pic_iv;
    @BindView(R.id.tab_pic_text)
    TextView pic_tv;
    @BindView(R.id.tab_sy)
    LinearLayout sy;
    @BindView(R.id.tab_sy_iv)
    ImageView sy_iv;
    @BindView(R.id.tab_sy_text)
    TextView sy_tv;
    @BindView(R.id.tv_unread_msg_number)
    TextView tvUnreadMsgNumber;
    @BindView(R.id.tab_video)
    LinearLayout video;
    @BindView(R.id.tab_video_iv)
    ImageView video_iv;
    @BindView(R.id.tab_video_text)
    TextView video_tv;
    @BindView(R.id.tab_zq)
    LinearLayout zq;
    @BindView(R.id.tab_tab_zq_iv)
    ImageView zq_iv;
    @BindView(R.id.tab_tab_zq_text)
    TextView zq_tv;

    /**
     * Kept so onDestroy can unsubscribe from the RxBus ExitEvent stream.
     */
    Subscription exitEvent;
    private CheckFrag mCheckFrag;
    private MsgFrag mConversationListFragment;
    /**
     * Assigned in onCreate so other code can reach the running activity statically.
     */
    public static MainActivity instance;

    /**
     * Kept so onDestroy can unsubscribe from the JumpJCFragEvent stream.
     */
    Subscription jumpCheckEvent;
    private boolean mInitActionFlag;



    private SyFrag mSYFrag;
    private WebViewFrag mWebViewFrag;
    private MeFrag mMeFrag;
    /**
     * The action MessageReceiver filters on; such broadcasts carry their text in the KEY_MESSAGE
     * and KEY_EXTRAS string extras.
     */
    public final static String MESSAGE_RECEIVED_ACTION = "com.bellavan.medic.familycare.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private MessageReceiver mMessageReceiver;
    /**
     * True between onResume and onPause, so it can be read statically to tell whether this screen
     * is showing.
     */
    public static boolean isForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_large);
        // Binding must follow setContentView so the @BindView fields find their views, and must
        // precede initViews and setListener, which dereference them.
        ButterKnife.bind(this);
        instance = this;
        StatusBarUtil.setColor(this,getResources().getColor(R.color.theme_color),0);
        initViews();
        setListener();
        // Page 0 is already current after setAdapter, so the page-change listener does not style
        // the first tab here; its icon is selected and the labels are coloured directly.
        mViewPager.setCurrentItem(0);
        sy_iv.setSelected(true);
        setTextStyle();
        initRxbus();
        // Runs last; the callback it passes is a field initializer, so it already exists when
        // PC700.getInstance receives it.
        initPC700();
    }

    private void initRxbus() {
        // An ExitEvent posted anywhere on the RxBus finishes this activity; the subscription stays
        // live until onDestroy.
        exitEvent = RxBus.getInstance().toObservable(ExitEvent.class).subscribe(new Action1<ExitEvent>() {
            @Override
            public void call(ExitEvent exitEvent) {

                MainActivity.this.finish();

            }
        });
        // A JumpJCFragEvent switches to page 1, the CheckFrag page; the page-change listener then
        // restyles the tabs.
        jumpCheckEvent = RxBus.getInstance().toObservable(JumpJCFragEvent.class).subscribe(new Action1<JumpJCFragEvent>() {
            @Override
            public void call(JumpJCFragEvent jumpCheckEvent) {
                mViewPager.setCurrentItem(1);

            }
        });
    }

    /**
     * Each tab view maps to a fixed page index matching the order of mFragments in initViews, so
     * reordering pages means changing these indexes and the switch in onPageSelected.
     */
    private void setListener() {
        sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(0);
            }
        });
        jc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(1);
            }
        });
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(2);
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(3);
            }
        });
        zq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(4);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case selects one icon and clears the other four, then calls setTextStyle,
                // which reads those selected flags and so must run after them. Example: swiping to
                // page 2 selects pic_iv, clears the rest, and turns only pic_tv to text_select.
                switch (position) {
                    case 0:
                        sy_iv.setSelected(true);
                        jc_iv.setSelected(false);
                        pic_iv.setSelected(false);
                        video_iv.setSelected(false);
                        zq_iv.setSelected(false);
                        setTextStyle();
                        break;
                    case 1:
                        jc_iv.setSelected(true);
                        sy_iv.setSelected(false);
                        pic_iv.setSelected(false);
                        video_iv.setSelected(false);
                        zq_iv.setSelected(false);
                        setTextStyle();
                        break;
                    case 2:
                        pic_iv.setSelected(true);
                        jc_iv.setSelected(false);
                        sy_iv.setSelected(false);
                        video_iv.setSelected(false);
                        zq_iv.setSelected(false);
                        setTextStyle();
                        break;
                    case 3:
                        video_iv.setSelected(true);
                        sy_iv.setSelected(false);
                        jc_iv.setSelected(false);
                        pic_iv.setSelected(false);
                        zq_iv.setSelected(false);
                        setTextStyle();
                        break;
                    case 4:
                        zq_iv.setSelected(true);
                        sy_iv.setSelected(false);
                        jc_iv.setSelected(false);
                        pic_iv.setSelected(false);
                        video_iv.setSelected(false);
                        setTextStyle();
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the five pages in tab order and attaches them to the pager through FragmentAdapter.
     */
    private void initViews() {
        mSYFrag = new SyFrag();
        mCheckFrag = new CheckFrag();
        mConversationListFragment = new MsgFrag();
        mWebViewFrag = new WebViewFrag();
        mMeFrag = new MeFrag();
        mFragments.add(mSYFrag);
        mFragments.add( mCheckFrag);
        mFragments.add( mConversationListFragment);
        mFragments.add( mWebViewFrag);
        mFragments.add( mMeFrag);
        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mFragmentAdapter);
        // With a limit of 5 and only five pages, every page stays inside the offscreen range from
        // any position, so no page is torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(5);
    }
    /**
     * Colours each tab label from its icon's selected state, using text_select when selected and
     * gray_text otherwise; callers set the icon states first, since this method only reads them.
     */
    public void setTextStyle(){
        if (sy_iv.isSelected()) {
            sy_tv.setTextColor(getResources().getColor(R.color.text_select));

        } else {
            sy_tv.setTextColor(getResources().getColor(R.color.gray_text));;
        }
        if (pic_iv.isSelected()) {
            pic_tv.setTextColor(getResources().getColor(R.color.text_select));

        } else {
            pic_tv.setTextColor(getResources().getColor(R.color.gray_text));;
        }
        if (video_iv.isSelected()) {
            video_tv.setTextColor(getResources().getColor(R.color.text_select));

        } else {
            video_tv.setTextColor(getResources().getColor(R.color.gray_text));;
        }
        if (zq_iv.isSelected()) {
            zq_tv.setTextColor(getResources().getColor(R.color.text_select));

        } else {
            zq_tv.setTextColor(getResources().getColor(R.color.gray_text));;
        }if (jc_iv.isSelected()) {
            jc_tv.setTextColor(getResources().getColor(R.color.text_select));

        } else {
            jc_tv.setTextColor(getResources().getColor(R.color.gray_text));;
        }
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        // Wakes the device each time the screen returns to the foreground; the null check is
        // needed because onDestroy sets the static mPC700 to null.
        if (mPC700 != null)
            mPC700.wakeUp();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }


    @Override
    protected void onDestroy() {
		//取消广播监听
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
        // The RxBus subscriptions are dropped here so neither callback can finish or page a
        // destroyed activity.
        if (!exitEvent.isUnsubscribed())
            exitEvent.unsubscribe();
        if (!jumpCheckEvent.isUnsubscribed())
            jumpCheckEvent.unsubscribe();

        // Stops the device and clears the static reference, which other classes can read.
        if (mPC700 != null) {
            mPC700.Stop();
            mPC700 = null;
        }
    }

    /**
     * Creates a new MessageReceiver and registers it with the app-local LocalBroadcastManager for
     * MESSAGE_RECEIVED_ACTION; onDestroy unregisters whatever mMessageReceiver holds.
     */
    public void registerMessageReceiver()
    {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context,Intent intent)
        {
            try {
                // Builds "message : <text>", adds an "extras : <text>" line only when
                // ExampleUtil.isEmpty reports extras as non-empty, and logs the result; any
                // exception during handling is caught and dropped.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction()))
                {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + message + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());
                }
            } catch (Exception e){
            }
        }
    }

    /**
     * Only writes the text to the error log under the tag msg.
     */
    private void setCostomMsg(String msg)
    {
        Log.e("msg",msg);
    }





    /**
     * A single static slot: setListener replaces any previous listener, and while it is null
     * SPO_GetWave skips forwarding.
     */
    private static OnRecvServiceListener onRecvServiceListener;

    /**
     * 设置回调接口
     */
    public static void setListener(OnRecvServiceListener listener)
    {
        onRecvServiceListener = listener;
    }


    /**
     * 对外公开方法
     * 用于接收服务回调接口的数据
     */
    public interface OnRecvServiceListener
    {
        /**
         * Within this class only onSpO2Listener is invoked, from SPO_GetWave.
         */
        void onECG12Listener(ECG12Config.ECG12Data[] datas, int nowRank);
        void onECG12TimeListener(int seconds);
        void onSpO2Listener(List<BaseDate.Wave> wave) ;
        void onECG12Config(ECG12Config mECG12Config) ;
        void onECG1RealTimeData(BaseDate.ECGData data) ;
        void onECG1Result(int num, int hr);
    }



    /**
     * 四舍五入求小数,保留k位小数
     *
     * @param f 需要四舍五入的数字
     */
    public float getFloatHALF_UP(float f, int k) {
        // Formats f with at most k fraction digits, HALF_UP rounding and no grouping separators,
        // then parses the text back into a float. Grouping size 0 keeps 1234.5 from being written
        // as 1,234.5, which Float.valueOf cannot parse. Example: 7.25f with k 1 formats as 7.3 and
        // returns 7.3f.
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(k);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return Float.valueOf(df.format(f));
    }

    private static final int REQUEST_CODE_SETTING = 1;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
    //////////////////////////////////pc700//////////////////////////////////////////////////

    public static PC700 mPC700;
    /**
     * The static target for device readings; each callback that uses it drops its reading when it
     * is null, and the what codes come from the activity classes named in each call.
     */
    public static Handler mHandler;
    /**
     * Set by NIBP_StartMeasure and cleared by NIBP_StopMeasure.
     */
    public static boolean bNIBP_Measuring;

    /**
     * Receives PC700 events; the overrides with empty bodies ignore their events, and the rest
     * forward data as described at each one.
     */
    private IPC700CallBack mIPC700CallBack = new IPC700CallBack() {




        @Override
        public void OnConnectLose() {

        }

        @Override
        public void onException(String exName) {
        }

        @Override
        public void onGetDeviceName(String name) {


        }


        @Override
        public void onGetDeviceVersion(String version, String sn, String protol) {

        }

        @Override
        public void onBatteryStatus(int percent, int current, int voltage) {

        }

        @Override
        public void onIAP_version(int v1, int v2, byte v3) {

        }

        @Override
        public void SPO_GetState(int moduleStatus, String moduleName, String moduleVersion) {

        }

        @Override
        public void SPO_GetParam(int nSpo, int nPR, float nPi, boolean bPro, int nStatus) {
            Log.d("frf", "show nPi:" + nPi);
            if (mHandler == null)
                return;
            // Values travel in the message's data Bundle under the keys SPO, PR, PI, bPro and
            // mode, with what set to CheckSpO2Activity.MSG_SPO2_PARAM; the receiving handler must
            // read the same keys.
            Message message = mHandler.obtainMessage(CheckSpO2Activity.MSG_SPO2_PARAM);
            Bundle bundle = message.getData();
            bundle.putInt("SPO", nSpo);
            bundle.putInt("PR", nPR);
            bundle.putFloat("PI", nPi);
            bundle.putBoolean("bPro", bPro);
            bundle.putInt("mode", nStatus);
            if (mHandler != null) mHandler.sendMessage(message);
        }

        @Override
        public void SPO_GetMode(int nMode) {

        }

        @Override
        public void SPO_GetWave(List<BaseDate.Wave> listWave) {
            // Wave points bypass mHandler and go straight to the static listener, on the thread
            // that called SPO_GetWave.
            if (onRecvServiceListener!=null)
            onRecvServiceListener.onSpO2Listener(listWave);
        }


        //血糖
        @Override
        public void GLU_GetType(int nType) {
        }

        @Override
        public void GLU_GetGLUResult(int nResult, float value, int nUnit) {
            String result = "血糖:" + value;
            String status = "";
            if (nUnit == 0) result += " mmol/l -->" + getFloatHALF_UP(value * 18f, 1) + " mg/dl";
            else result += " mg/dl -->" + getFloatHALF_UP(value / 18f, 1) + " mmol/l";
            if (nResult == 0) status=" ，正常";
            else if (nResult == 1) status=" ，偏低";
            else status = " ，偏高";

            result += status;
            Log.e("GLU", nResult + " " + value + " " + nUnit);
            // Packs the reading as what MSG_GLU, arg1 nResult, arg2 nUnit, and obj the float value
            // boxed as a Float.
            if (mHandler != null)
                mHandler.obtainMessage(CheckBloodSugarActivity.MSG_GLU, nResult, nUnit, value).sendToTarget();
        }

        @Override
        public void GLU_GetUAResult(int nResult, float value, int nUnit) {
            Log.e("UA", nResult + " " + value + " " + nUnit);
            // Uses the same layout as the MSG_GLU message (arg1 result code, arg2 unit, obj boxed
            // value), but with what CheckUAActivity.MSG_UA.
            if (mHandler != null)
                mHandler.obtainMessage(CheckUAActivity.MSG_UA, nResult, nUnit, value).sendToTarget();
        }

        @Override
        public void GLU_GetCHOLResult(int nResult, float value, int nUnit) {
            Log.e("UA", nResult + " " + value + " " + nUnit);
            // Uses the same arg1, arg2 and obj layout, with what CheckCHOLActivity.MSG_CHOL.
            if (mHandler != null)
                mHandler.obtainMessage(CheckCHOLActivity.MSG_CHOL, nResult, nUnit, value).sendToTarget();
        }

        //体温
        @Override
        public void TMP_GetResult(int nTmp, float value, int nUnit) {
            Log.e("tmp", nTmp + value + nUnit + "");
            // Sends what TemptretureActivity.MSG_TEMP with arg1 nTmp, arg2 nUnit and obj the boxed
            // value.
            if (mHandler != null)
                mHandler.obtainMessage(TemptretureActivity.MSG_TEMP, nTmp, nUnit, value).sendToTarget();
        }


        @Override
        public void ECG12_PrepareMeasure(int i) {
            // Locks the callback object, the same monitor ECG12_GetData uses, so the prepare label
            // and incoming wave frames are never drawn by two calls at once. The prepare time is
            // stored before the null check, so ECGCheckActivity keeps it even while no view
            // exists.
            synchronized (this) {
                Log.e("ecg", "prepare");
                ECGCheckActivity.m12ECG_PrepareTime = i;
                if (ECGCheckActivity.mECG12SurfaceView == null) {
                    Log.e("mECG12SurfaceView", "null");
                    return;
                }
                // Draws the prepare value i as a blue label at size 80 on the ECG view.
                ECGCheckActivity.mECG12SurfaceView.drawLable(i + "", Color.BLUE, 80);
            }
        }

        @Override
        public void ECG12_GetData(ECG12Config.ECG12Data[] datas, int nowRank) {
            synchronized (this) {
                // Wave frames are dropped while no ECG surface view is set.
                if (ECGCheckActivity.mECG12SurfaceView != null)
                    ECGCheckActivity.mECG12SurfaceView.addWave(datas, nowRank);
            }
        }


        @Override
        public void ECG12_StartMeasure() {

        }

        @Override
        public void ECG12_StopMeasure() {

        }

        @Override
        public void ECG12_GetPulse(int nPulse) {

        }

        @Override
        public void ECG12_GetHeartRate(int nRate) {

            // The heart rate goes in arg1, and arg2 is 0.
            if (mHandler != null) mHandler.obtainMessage(ECGCheckActivity.MSG_ECG12_HEART_RATE, nRate, 0).sendToTarget();
        }

        @Override
        public void ECG12_GetSaturation(String strSaturation) {
            // The saturation arrives as a String and is sent unparsed as obj.
            if (mHandler != null)
                mHandler.obtainMessage(ECGCheckActivity.MSG_ECG12_SATURATION, strSaturation).sendToTarget();
        }

        @Override
        public void ECG12_GetLeadFall(String num) {
            // The lead-fall text is sent as obj unchanged.
            if (mHandler != null) mHandler.obtainMessage(ECGCheckActivity.MSG_ECG12_LEAD_FALL, num).sendToTarget();
        }

        @Override
        public void ECG12_GetECGConfig(ECG12Config config) {
            // The config is stored even when there is no view, so ECGCheckActivity holds it. A
            // view that is present gets the device's sample rate and AD value, plus a fixed speed
            // of 25 and gain of 10.
            ECGCheckActivity.mECG12Config = config;
            System.out.println("ecgConfig:" + config.toString());
            if (ECGCheckActivity.mECG12SurfaceView != null) {
                ECGCheckActivity.mECG12SurfaceView.setSampleRate(config.SampleRate);
                ECGCheckActivity.mECG12SurfaceView.setAdValue(config.ADValue);
                ECGCheckActivity.mECG12SurfaceView.setSpeed(25);
                ECGCheckActivity.mECG12SurfaceView.setGain(10);
            }
        }

        @Override
        public void onGetECGGain(int mode, int gain) {

        }

        @Override
        public void onGetECGVer(int year, int month, int day, int nVer) {

        }

        @Override
        public void onGetECGResult(int num, int hr) {
        }

        @Override
        public void onGetECGRealTime(BaseDate.ECGData data, int nStatus, boolean bPro, int progress) {
        }

        @Override
        public void onGetECGAction(int nAction) {

            // Posts what 21 with nAction in arg1 to the current handler.
            if (mHandler != null) mHandler.obtainMessage(21, nAction, 0).sendToTarget();
        }

        @Override
        public void onECG_FilterOrHardwareResponse(int nState) {

        }

        @Override
        public void onECG_FilterOrHardware(int nState) {

        }


        @Override
        public void SMA_GetInfo(int result, IDCard data) {
            if (mHandler == null)
                return;
            // A null card or any nonzero result is dropped, except result 4, which posts an empty
            // MSG_IDCARD_CHARGE_LOW message.
            if (data == null || result != 0) {
                // 4: card read timed out
                if (result == 4)
                    mHandler.sendEmptyMessage(IDCardActivity.MSG_IDCARD_CHARGE_LOW);
                return;
            }
            // On success the IDCard object itself becomes the message obj.
            mHandler.obtainMessage(IDCardActivity.MSG_IDCARD, data).sendToTarget();
        }

        @Override
        public void RFID_GetInfo(String nfcData) {
            // RFID data is forwarded as a String obj under MSG_RFIDCARD.
            if (mHandler != null) mHandler.obtainMessage(IDCardActivity.MSG_RFIDCARD, nfcData).sendToTarget();
        }

        @Override
        public void NIBP_GetModule(int ret, String strName, String strVersion) {

        }

        @Override
        public void NIBP_GetState(int ret) {

        }

        @Override
        public void NIBP_GetPatientType(int nPatientType) {

        }

        @Override
        public void NIBP_StartStaticAdjusting() {

            bStaticStart = true;
        }

        @Override
        public void NIBP_StartDynamicAdjusting() {
            bDynamic = true;
        }

        @Override
        public void NIBP_startCheckLeakage() {
            bCheckLeakage = true;
        }

        @Override
        public void NIBP_stopCheckLeakage() {
            bCheckLeakage = false;
        }

        @Override
        public void NIBP_PatientTypeSet() {
            System.out.println("血压病人类型，设置成功");
            // Sends what MSG_NIBP_TYPE with no payload once the device reports that the patient
            // type is set.
            if (mHandler != null)
                mHandler.obtainMessage(CheckNIBPActivity.MSG_NIBP_TYPE).sendToTarget();


        }

        @Override
        public void NIBP_PressureSet() {
            // Sends an empty MSG_NIBP_SETTING message once the device reports that the pressure is
            // set.
            if (mHandler != null)
                mHandler.sendEmptyMessage(CheckNIBPActivity.MSG_NIBP_SETTING);
        }

        @Override
        public void NIBP_StartMeasure() {
            System.out.println("血压开始测量");
            bNIBP_Measuring = true;

        }

        @Override
        public void NIBP_StopMeasure() {
            System.out.println("血压停止测量");
            bNIBP_Measuring = false;
        }

        @Override
        public void NIBP_GetMeasureResult(int sys, int map, int dia, int pr, boolean who, int error) {
            if (mHandler == null)
                return;
            // The data Bundle keys are SYS, DIA, PLUS for pr, MAP, rank for error and boo for who;
            // the reader must use these names.
            Message message = mHandler.obtainMessage(CheckNIBPActivity.MSG_NIBP_RESULT);
            Bundle bundle = message.getData();
            bundle.putInt("SYS", sys);
            bundle.putInt("DIA", dia);
            bundle.putInt("PLUS", pr);
            bundle.putInt("MAP", map);
            bundle.putInt("rank", error);
            bundle.putBoolean("boo", who);
            if (mHandler != null) mHandler.sendMessage(message);
        }

        @Override
        public void NIBP_GetMeasureERROR(int error) {

            // The error code goes in arg1 under MSG_NIBP_ERROR.
            if (mHandler != null) mHandler.obtainMessage(CheckNIBPActivity.MSG_NIBP_ERROR, error, 0).sendToTarget();
        }

        @Override
        public void NIBP_GetRealData(int value) {
            // Each live pressure value goes in arg1 under MSG_NIBP_REAL_SYS, one message per
            // callback.
            if (mHandler != null) mHandler.obtainMessage(CheckNIBPActivity.MSG_NIBP_REAL_SYS, value, 0).sendToTarget();
        }

        @Override
        public void NIBP_CheckLeakageResult(int result) {
        }
    };

////////////////////////////////////////////////////////////////////////////////////////////////
    private void initPC700(){
        try {
            // Hands the field callback to the library and starts the device; an IOException from
            // either call is printed and otherwise ignored, so onCreate still completes, and
            // onResume and onDestroy null-check mPC700.
            mPC700 = PC700.getInstance(this, mIPC700CallBack);
            mPC700.Start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
