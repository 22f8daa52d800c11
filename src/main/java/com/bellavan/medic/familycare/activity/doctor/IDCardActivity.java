/*
 * Reads an ID card through the shared card reader held by MainActivity and uses the card to look
 * up or register a patient. The start and stop buttons toggle scanning on the reader's command
 * thread. The reader's results come back as messages to a handler that this screen installs into
 * the static MainActivity.mHandler while it is visible. A card message stops scanning, formats sex
 * and birth date, and queries the GetUserByIdNo service. A found patient is posted as a
 * JumpJCFragEvent on RxBus and the screen closes; otherwise AddPatientActivity opens prefilled
 * with the card data.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fennolor.pc700.IDCard;
import com.fennolor.pc700.PC700;
import com.fennolor.pc700.SendCMDThread;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.event.JumpJCFragEvent;
import com.bellavan.medic.familycare.model.SearchPaintientByIDcardModel;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class IDCardActivity extends AppCompatActivity {

    /**
     * Message codes expected in msg.what; only MSG_IDCARD is handled, and the other codes fall to
     * the default branch.
     */
    public static final int MSG_IDCARD = 50;
    public static final int MSG_IDCARD_CHARGE_LOW = 51;
    public static final int MSG_RFIDCARD = 52;
    /**
     * Static copy of MainActivity's reader reference, set in initData and used to wake the reader
     * on resume; it is null when MainActivity holds none.
     */
    public static PC700 mPC700;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.start)
    AppCompatButton btn_start;
    @BindView(R.id.stop)
    AppCompatButton btn_stop;
    /**
     * Command thread taken from the reader; it stays null when there is no reader, and then both
     * buttons do nothing.
     */
    private SendCMDThread mSendCMDThread;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard);
        ButterKnife.bind(this);
        initData();
        setListener();
        // The stop button starts hidden, so exactly one of start and stop is visible, matching the
        // idle state.
        btn_stop.setVisibility(View.GONE);
    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No reader means nothing to start, so the click is ignored and the buttons keep
                // their state.
                if (mSendCMDThread == null)
                    return;
                mSendCMDThread.IDCard_StartScan();
                btn_start.setVisibility(View.GONE);
                btn_stop.setVisibility(View.VISIBLE);
            }
        });

        btn_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSendCMDThread == null)
                    return;
                mSendCMDThread.IDCard_StopScan();
                btn_start.setVisibility(View.VISIBLE);
                btn_stop.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        mLoadingDialog = new LoadingDialog();
        // Without a reader, mSendCMDThread stays null and scanning never starts, but the handler
        // is still installed.
        if (MainActivity.mPC700 != null) {
            mSendCMDThread = MainActivity.mPC700.getSendCMDThread();
        }
        mPC700 = MainActivity.mPC700;
        // Installing this handler into the static field sends reader messages to this screen; it
        // is installed again in onResume and removed in onStop and onDestroy.
        MainActivity.mHandler = mIDHandler;
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages are handled on the main looper and may update views.
     */
    private Handler mIDHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_IDCARD:
                    IDCard idCard = (IDCard) msg.obj;
                    // A sex code of "1" maps to the first label; any other value, including null,
                    // maps to the second.
                    String sex = "1".equals(idCard.getSex()) ? "男" : "女";
                    // Scanning stops at once, so one card read leads to one lookup, and the
                    // buttons return to the idle state.
                    mSendCMDThread.IDCard_StopScan();
                    btn_start.setVisibility(View.VISIBLE);
                    btn_stop.setVisibility(View.GONE);
                    String birth = idCard.getBirthday();
                    // yyyyMMdd -> yyyy-MM-dd
                    String birthDate = birth.substring(0, 4) + "-" + birth.substring(4, 6) + "-" + birth.substring(6, 8);

                    searchPaintientByIDcard(idCard.getIDCardNo(), idCard.getName(), sex, birthDate);

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Queries the first page of up to ten results for the ID number; name, sex and birth are used
     * only when no patient comes back.
     */
    private void searchPaintientByIDcard(String IDno, String name, String sex, String birth) {
        mLoadingDialog.show(getSupportFragmentManager(), "1");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = df.format(new Date());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("IdNo", IDno);
        map.put("page", "1");
        map.put("size", "10");
        WebService service = new WebService<>();
        service.getRxjava("http://203.0.113.10:8002/webservice/", "GetUserByIdNo",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object data) {
                        mLoadingDialog.dismiss();
                        // The reply string is parsed by Gson, which yields null for a null or
                        // empty reply, and that null case routes to registration.
                        SearchPaintientByIDcardModel model = new Gson().fromJson((String) data, SearchPaintientByIDcardModel.class);
                        if (model != null) {
                            // Found patient: its name, birthday, file number and user id go out on
                            // RxBus, and this screen closes.
                            RxBus.getInstance().post(new JumpJCFragEvent(model.getName(), model.getBirthday(), model.getFileno(), model.getUserid()));
                            finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", name);
                            bundle.putString("IDno", IDno);
                            bundle.putString("sex", sex);
                            bundle.putString("birth", birth);
                            // Not found: AddPatientActivity opens with the card data, and this
                            // screen stays open underneath.
                            startActivity(new Intent(IDCardActivity.this, AddPatientActivity.class).putExtras(bundle));
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        mLoadingDialog.dismiss();
                        // A failed request only closes the dialog and shows a toast; the buttons
                        // stay in their idle state.
                        ToastUtil.showImageToas(getApplicationContext(), "保存数据失败", R.drawable.ic_action_cancel);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running scan so the reader does not keep scanning after the screen is gone.
        if (mSendCMDThread != null) {
            mSendCMDThread.IDCard_StopScan();
        }
        // Clears the static handler only if it still points here, so a handler installed by
        // another screen in the meantime is left in place.
        if (MainActivity.mHandler == mIDHandler) MainActivity.mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reinstalled on every resume because onStop removed it; this reclaims the reader messages
        // when the user returns to this screen.
        MainActivity.mHandler = mIDHandler;
        if (mPC700 != null) {
            mPC700.wakeUp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The same identity check as in onDestroy: another screen's handler is never cleared from
        // here.
        if (MainActivity.mHandler == mIDHandler) MainActivity.mHandler = null;
    }
}
