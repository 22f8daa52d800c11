/*
 * Reads urine test results from a Bluetooth analyzer, shows them and uploads them to a web
 * service. Pressing connect first makes sure a four-digit serial is stored, prompting for it if
 * needed. It then runs an 8-second search for a device whose name contains "BC01" plus that
 * serial. A type 2 device is read through ValberiaSdk, whose JSON result is parsed into UIData.
 * Any other type is handed to MyBluetooth; once its classic socket connects, a BC401 instance
 * reads from the socket streams. Every path, including the BC401 events relayed by BC401CallBack,
 * posts messages to mHandler, so views are only changed in handleMessage. The save button sends
 * the shown values, and is visible only after a reading has arrived.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valberia.bc.code.base.ValberiaDevice;
import com.valberia.bc.code.bean.ValberiaBluetoothType;
import com.valberia.bc.code.callback.BluetoothSearchCallback;
import com.valberia.bc.code.callback.CommunicateCallback;
import com.valberia.bc.code.connect.ValberiaSdk;
import com.fennolor.base.InputStreamReader;
import com.fennolor.base.Ireader;
import com.fennolor.base.Isender;
import com.fennolor.base.OutputStreamSender;
import com.fennolor.bc401.BC401;
import com.fennolor.bc401.IBC401CallBack;
import com.fennolor.bc401.SendCMDThread;
import com.fennolor.bc401.UIData;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.utils.MyBluetooth;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.SharePrefrenceUtil;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.weight.LoadingDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBc401Activity extends AppCompatActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.btn_connent_device)
    AppCompatButton btn_connect_device;
    @BindView(R.id.btn_save_data)
    AppCompatButton btn_save_data;
    @BindView(R.id.tv_pro)
    TextView tv_PRO;
    @BindView(R.id.tv_ph)
    TextView tv_PH;
    @BindView(R.id.tv_bil)
    TextView tv_BIL;
    @BindView(R.id.tv_bld)
    TextView tv_BLD;
    @BindView(R.id.tv_glu)
    TextView tv_GLU;
    @BindView(R.id.tv_ket)
    TextView tv_KET;
    @BindView(R.id.tv_leu)
    TextView tv_LEU;
    @BindView(R.id.tv_nit)
    TextView tv_NIT;
    @BindView(R.id.tv_sg)
    TextView tv_SG;
    @BindView(R.id.tv_ubg)
    TextView tv_URO;
    @BindView(R.id.tv_vc)
    TextView tv_VC;
    @BindView(R.id.bl_mode)
    TextView tv_btMode;
    @BindView(R.id.bl_sn)
    TextView tv_BondSN;
    @BindView(R.id.tv_connect_state)
    TextView tv_BluetoothState;
    /**
     * Taken from the "id" intent extra and uploaded as the "username" parameter.
     */
    private String userName;
    /**
     * Four-digit serial persisted under "device_sn"; an empty string means no device is bound, and
     * device names are matched against "BC01" plus this value.
     */
    private String devSN;
    private MyBluetooth myBluetooth;
    private BluetoothAdapter mBluetoothAdapter;
    private ValberiaSdk valberiaSdk;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance
     * of this screen is alive.
     */
    private static CheckBc401Activity mInstance;
    /**
     * Date string of the last reading shown; it stays null until a MSG_ONE_DATA message arrives,
     * and saveData sends it unchanged.
     */
    private String collectDate;
    private LoadingDialog mLoadingDialog;
    /**
     * Message codes 33 to 38 sit above the 0 to 8 connection-state codes that mHandler also
     * handles, so the two sets never collide in the switch.
     */
    public static final byte MSG_ONE_DATA = 33;
    public static final byte MSG_ALL_DATA = 34;
    public static final byte MSG_NO_DATA = 35;
    public static final byte MSG_SYN_TIME_SUCCESS = 36;
    public static final byte MSG_DEL_DATA_SUCCESS = 37;
    public static final byte MSG_BOND_DEV_SN = 38;
    /**
     * At most one protocol reader is live at a time; startReceive stops the old one before
     * creating a new one.
     */
    private BC401 bc401;
    /**
     * Keeps a second ValberiaSdk session from starting when the device is reported again; it is
     * cleared on success, on failure and on progress code 5.
     */
    private boolean isConnecting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_bc401);
        // Binding must come before initData, which writes to tv_BondSN.
        ButterKnife.bind(this);
        mInstance=this;
        initData();
        setListner();
    }

    private void initData() {
        userName=getIntent().getStringExtra("id");
        // Defaults to the empty string, which later makes the connect button open the serial
        // dialog instead of searching.
        devSN = (String) SharePrefrenceUtil.getData(this, "device_sn", "");
        tv_BondSN.setText("绑定设备序列号:"+devSN);
        mLoadingDialog=new LoadingDialog();
        initBluetooth();
    }

    private void setListner() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击返回
                onBackPressed();
            }
        });
        //点击保存上传数据
        btn_save_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        btn_connect_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-read from preferences because the dialog assigns devSN before validating it;
                // a rejected entry would otherwise stay in the field and be used in the name
                // match.
                devSN=(String) SharePrefrenceUtil.getData(CheckBc401Activity.this, "device_sn", "");
                if (TextUtils.isEmpty(devSN)) {
                    showSNInputDialog();

                } else {
                    //寻找设备
                    if (valberiaSdk != null) {
                        // The 8000 ms limit ends in onSearchComplete, which posts code 7 to show
                        // the discovery timeout text.
                        valberiaSdk.startBluetoothSearch(bluetoothSearchCallback, 8000);
                    }
                }
            }
        });
    }

    private void saveData() {
        // The dialog is dismissed in both _onNext and _onError, so every outcome of the request
        // closes it.
        mLoadingDialog.show(getSupportFragmentManager(),"1");
        // Pattern "yyyy-MM-dd" in the device's default time zone, plus " 00:00:00.000", gives
        // midnight of the current day as Adddate.
        String date=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // LinkedHashMap keeps the parameters in the order they are put below.
        LinkedHashMap<String, String> hashMap=new LinkedHashMap<>();
        hashMap.put("username",userName);
        hashMap.put("Adddate",date+" 00:00:00.000");
        hashMap.put("Collectdate",collectDate);
        // Values are read back from the views, so a result shown as "--" by setTVtext is uploaded
        // as "--".
        hashMap.put("Bil",tv_BIL.getText().toString());
        hashMap.put("Bld",tv_BLD.getText().toString());
        hashMap.put("Glu",tv_GLU.getText().toString());
        hashMap.put("Ket",tv_KET.getText().toString());
        hashMap.put("Leu",tv_LEU.getText().toString());
        hashMap.put("Nit",tv_NIT.getText().toString());
        hashMap.put("Ph",tv_PH.getText().toString());
        hashMap.put("Pro",tv_PRO.getText().toString());
        hashMap.put("Sg",tv_SG.getText().toString());
        hashMap.put("Ubg",tv_URO.getText().toString());
        hashMap.put("Vc",tv_VC.getText().toString());
        WebService<String> webService=new WebService<>();
        // Calls the InsertIntoT_URDataV1 operation; a reply of exactly "1" counts as saved.
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "InsertIntoT_URDataV1",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", hashMap, new ProgressSubscriber<String>(CheckBc401Activity.this) {
            @Override
            protected void _onNext(String o) {
                mLoadingDialog.dismiss();
                if ("1".equals(o)) {
                    ToastUtil.showImageToas(getApplicationContext(),"保存数据成功",R.drawable.ic_action_tick);
                }else {
                    // Any reply other than "1", including null, is reported as a failure.
                    ToastUtil.showImageToas(getApplicationContext(),"保存数据失败",R.drawable.ic_action_cancel);
                }
            }

            @Override
            protected void _onError(String message) {
                mLoadingDialog.dismiss();
                ToastUtil.showImageToas(getApplicationContext(),"保存数据失败",R.drawable.ic_action_cancel);
            }
        });
    }

    public static CheckBc401Activity getInstance() {
        return mInstance;
    }

    //开启蓝牙
    private void initBluetooth() {
        // Check whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT).show();
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth, which the branch below handles by
        // skipping all Bluetooth setup.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "error bluetooth not supported", Toast.LENGTH_SHORT).show();

        } else {
            // enable() switches Bluetooth on without asking the user and returns before the radio
            // is actually on.
            mBluetoothAdapter.enable();
            // MyBluetooth reports its connection states back through mHandler using the numeric
            // codes handled below.
            myBluetooth = new MyBluetooth(this, mHandler);
            valberiaSdk = new ValberiaSdk();
            Log.d("bluetooth", "initBluetooth: ");
            // init runs before any startBluetoothSearch call, and valberiaSdk stays null if the
            // adapter is missing, which the callers check.
            valberiaSdk.init(ValberiaBluetoothType.TYPE_FF, true);
        }
    }

    /**
     * Created during construction on the main thread, so it is bound to the main looper;
     * handleMessage is the only place where this code changes the state and result views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tv_BluetoothState.setText(getString(R.string.bluetooth_open));
                    break;
                case 5:
                    tv_BluetoothState.setText(getString(R.string.bluetooth_open_fail));
                    break;
                case 1:
                    tv_BluetoothState.setText(getString(R.string.bluetooth_discoverying));
                    break;
                case 7:
                    tv_BluetoothState.setText(getString(R.string.bluetooth_discovery_time_out));
                    break;
                case 6:
                    tv_BluetoothState.setText(getString(R.string.bluetooth_discoveryed));
                    break;
                case 4:
                    tv_BluetoothState.setText(getString(R.string.bluetooth_connect_fail));
                    break;
                case 3:
                    // obj is an autoboxed Integer. 1 means the classic MyBluetooth link, and any
                    // other value is labelled low energy; the ValberiaSdk path posts 2 here.
                    int type = (int) msg.obj;
                    if (1 == type) {
                        tv_btMode.setText("经典蓝牙");
                        // Only the classic path starts the BC401 reader on
                        // MyBluetooth.mLocalSocket; the time sync command is sent right after the
                        // reader starts.
                        startReceiveData(true, MyBluetooth.mLocalSocket);
                        SendCMDThread.sendSynTime();
                    } else {
                        tv_btMode.setText("低功耗蓝牙");
                    }
                    tv_BluetoothState.setText(getString(R.string.bluetooth_connected));

                    break;

                case 2:
                    tv_BluetoothState.setText(getString(R.string.bluetooth_connecting));
                    break;
                case 8:
                    tv_BluetoothState.setText(R.string.bluetooth_discon);
                    break;
                // Appending "" turns each UIData value into a String; setTVtext then shows zero or
                // empty values as "--".
                case MSG_ONE_DATA: {
                    UIData uidata = (UIData) msg.obj;
                    setTVtext(tv_BIL, uidata.getBil() + "");
                    setTVtext(tv_URO, uidata.getUro() + "");
                    setTVtext(tv_BLD, uidata.getBld() + "");
                    setTVtext(tv_KET, uidata.getKet() + "");
                    setTVtext(tv_LEU, uidata.getLeu() + "");
                    setTVtext(tv_GLU, uidata.getGlu() + "");
                    setTVtext(tv_PRO, uidata.getPro() + "");
                    setTVtext(tv_PH, uidata.getPh() + "");
                    setTVtext(tv_NIT, uidata.getNit() + "");
                    setTVtext(tv_SG, uidata.getSg() + "");
                    setTVtext(tv_VC, uidata.getVc() + "");
                    // Save becomes possible only once at least one reading has been shown.
                    btn_save_data.setVisibility(View.VISIBLE);
                    collectDate=uidata.getTime();
                }
                break;
                case MSG_NO_DATA: {
                    Toast.makeText(CheckBc401Activity.this, getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_SYN_TIME_SUCCESS: {
                    Toast.makeText(CheckBc401Activity.this, getString(R.string.synch_time_success), Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_DEL_DATA_SUCCESS: {
                    Toast.makeText(CheckBc401Activity.this, getString(R.string.del_data_success), Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_BOND_DEV_SN: {
                    tv_BondSN.setText((String) msg.obj);
                }
                break;
            }
        }
    };
    /**
     * Receives ValberiaSdk search results and chooses between the SDK session and the MyBluetooth
     * discovery path.
     */
    public BluetoothSearchCallback bluetoothSearchCallback = new BluetoothSearchCallback() {
        @Override
        public void onSearchError(int error) {
           mHandler.sendEmptyMessage(9);
        }

        @Override
        public void onValberiaDeviceFound(ValberiaDevice valberiaDevice) {
            // Nameless devices are skipped because the name check below would dereference null.
            if (valberiaDevice.getName() == null) {
                return;
            }
            // A substring match: with serial "0123", both "BC010123" and any longer name
            // containing it are accepted. The first match stops the search.
            if (valberiaDevice.getName().contains("BC01" + devSN)) {
                valberiaSdk.stopBluetoothSearch();
                // Type 2 goes through ValberiaSdk; every other type falls back to MyBluetooth
                // discovery by serial, whose outcome arrives through mHandler.
                if (2 == valberiaDevice.getType()) {
                    if (!isConnecting) {//状态控制
                        isConnecting = true;
                        valberiaSdk.setObtainDataType(ValberiaSdk.ObtainDataType.SINGLE);//获取最新测量数据
                        valberiaSdk.startCommunicate(CheckBc401Activity.this, valberiaDevice, communicateCallback);
                    }

                } else {
                    if (myBluetooth != null)
                        myBluetooth.startDiscovery(devSN);
                }

            }
        }

        @Override
        public void onSearchComplete() {
            mHandler.sendEmptyMessage(7);
        }
    };

    /**
     * Receives the ValberiaSdk session result and progress, and forwards readings and state
     * changes to mHandler.
     */
    CommunicateCallback communicateCallback = new CommunicateCallback() {
        @Override
        public void onCommunicateIndexSuccess(String s) {
        }

        @Override
        public void onCommunicateSuccess(String result) {
            Log.e("401", "json====" + result);
            // Cleared before parsing, so a new connect attempt is allowed even if the JSON below
            // is malformed.
            isConnecting = false;
            try {
                JSONObject resultJson = new JSONObject(result);
                // Expects {"Data":[{...}]} with Date, BIL, URO, BLD, KET, GLU, PRO, PH, NIT, LEU,
                // SG and VC in each record. A missing key throws and ends the loop, but records
                // already posted stay queued.
                JSONArray records = resultJson.getJSONArray("Data");
                for (int i = 0; i < records.length(); i++) {
                    JSONObject record = records.getJSONObject(i);
                    String time = record.getString("Date");
                    String BIL = record.getString("BIL");
                    String URO = record.getString("URO");
                    String BLD = record.getString("BLD");
                    String KET = record.getString("KET");
                    String GLU = record.getString("GLU");
                    String PRO= record.getString("PRO");
                    String PH = record.getString("PH");
                    String NIT = record.getString("NIT");
                    String LEU = record.getString("LEU");
                    String SG = record.getString("SG");
                    String VC = record.getString("VC");
                    UIData uiData = new UIData();
                    uiData.setTime(time);
                    uiData.setBil(BIL);
                    uiData.setUro(URO);
                    uiData.setBld(BLD);
                    uiData.setKet(KET);
                    uiData.setGlu(GLU);
                    uiData.setPro(PRO);
                    uiData.setPh(PH);
                    uiData.setNit(NIT);
                    uiData.setLeu(LEU);
                    uiData.setSg(SG);
                    uiData.setVc(VC);
                    // Messages are handled in order, so with several records the last one ends up
                    // on screen.
                    mHandler.obtainMessage(MSG_ONE_DATA, uiData).sendToTarget();

                    // Code 8 is posted after every record, so the state line shows the
                    // disconnected text once the data is in.
                    mHandler.sendEmptyMessage(8);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCommunicateFailed(int error)//硬件通信出错时返回错误码
        {
            Log.e("401", "通信出错代码" + error);
            isConnecting = false;
        }

        @Override
        public void onCommunicateProgress(int progress)//返回通信进度
        {
            Log.e("401", "status  = " + progress);
            switch (progress) {
                case 1:

                    // Posts connected state 3 with type 2, so the handler labels the link as low
                    // energy and skips the classic socket reader.
                    mHandler.obtainMessage(3, 2).sendToTarget();

                    break;
                case 5:
                    // Progress 5 is treated as the end of the session: the guard is released and
                    // the disconnected state is shown.
                    isConnecting = false;
                    mHandler.sendEmptyMessage(8);
                    break;
            }
        }
    };
    /**
     * true wraps the socket's streams in a new BC401 reader; false closes the socket and stops any
     * reader. A null socket skips the stream or close step, and IOExceptions are only logged.
     */
    public void startReceiveData(boolean flag, BluetoothSocket socket) {
        if (flag) {        //已连接
            if (socket != null) {
                try {
                    startReceive(socket.getRemoteDevice().getName(), new InputStreamReader(socket.getInputStream()),
                            new OutputStreamSender(socket.getOutputStream()));
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        } else {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }

            }
            stopReceive();
        }

    }

    /**
     * Null views or text are ignored. "0", "0.0" and "" become "--", so "0.0" shows "--" while
     * "5.5" is shown as is; "0.00" is not matched and shows unchanged.
     */
    private void setTVtext(TextView tv, String text) {
        if (tv == null || text == null) {
            return;
        }
        if ("0".equals(text) || "".equals(text) || "0.0".equals(text)) {
            tv.setText("--");
        } else {
            tv.setText(text);
        }
    }
    private void cancelDiscovery() {
        if (myBluetooth != null)
            myBluetooth.stopDiscovery();
    }
    /**
     * 断开连接
     */
    private void disConnect() {
        // MyBluetooth is told to disconnect before both of its sockets are closed. The second
        // startReceiveData call's stopReceive does nothing, because bc401 is already null.
        if (myBluetooth != null) {
            myBluetooth.disConnected();
            startReceiveData(false, MyBluetooth.mRemoteSocket);
            startReceiveData(false, MyBluetooth.mLocalSocket);
        }
        if (valberiaSdk != null) {
            valberiaSdk.stopCommunicate();
        }
    }

    /**
     * Turns BC401 protocol events into mHandler messages; events with no UI effect are left empty.
     */
    private class BC401CallBack implements IBC401CallBack {

        @Override
        public void onSynTimeSuccess() {

            mHandler.sendEmptyMessage(MSG_SYN_TIME_SUCCESS);
        }

        @Override
        public void onReadTime(String time) {
        }

        @Override
        public void onDelDataSuccess() {
            mHandler.sendEmptyMessage(MSG_DEL_DATA_SUCCESS);
        }

        @Override
        public void OnConnectLose() {
        }

        @Override
        public void onGetOneData(UIData uidata) {
            // A null reading becomes the "no data" toast instead of a MSG_ONE_DATA message with a
            // null payload, which handleMessage would dereference.
            if (uidata != null)
                mHandler.obtainMessage(MSG_ONE_DATA, uidata).sendToTarget();
            else
                mHandler.sendEmptyMessage(MSG_NO_DATA);
        }

        @Override
        public void onGetAllData(List<UIData> list) {
            // Only the first list element is displayed; a null or empty list gives the "no data"
            // toast.
            if (list != null && !list.isEmpty())
                mHandler.obtainMessage(MSG_ONE_DATA, list.get(0)).sendToTarget();
            else
                mHandler.sendEmptyMessage(MSG_NO_DATA);
        }

        @Override
        public void onDevStartMeasure() {
        }

        @Override
        public void onDevAck() {
        }

        @Override
        public void onException(String mess) {

        }
    }
    public void startReceive(String deviceName, Ireader re, Isender sen) {
        // The previous reader is stopped first, so two BC401 instances never read the same
        // streams.
        stopReceive();
        bc401 = new BC401(re, sen, new BC401CallBack());
        bc401.startState();
    }

    /**
     * 停止接收
     */
    public void stopReceive() {
        if (bc401 != null) {
            bc401.stopState();
            // Nulling the field makes repeated stopReceive calls harmless.
            bc401 = null;
        }
    }
    /**
     * The length filter only caps input at four characters, so the OK handler checks again for
     * exactly four digits; "123" is rejected with a toast. A valid serial is saved, shown in
     * tv_BondSN and starts a search.
     */
    private void showSNInputDialog() {
        final EditText editText = new EditText(this);
        editText.setSingleLine();
        editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        AlertDialog.Builder inputDialog =
                new AlertDialog.Builder(this);
        inputDialog.setTitle(getString(R.string.input_urine_sn)).setIcon(
                android.R.drawable.ic_dialog_info)
                .setView(editText);
        inputDialog.setPositiveButton(
                getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // Assigned before the check, so a rejected entry stays in devSN until the
                        // connect button reloads it from preferences.
                        devSN = editText.getText().toString();
                        if (TextUtils.isEmpty(devSN)
                                || !TextUtils.isDigitsOnly(devSN)
                                || devSN.length() != 4) {
                            Toast.makeText(CheckBc401Activity.this, getString(R.string.input_sn_err), Toast.LENGTH_SHORT).show();
                            return;

                        } else {
                            SharePrefrenceUtil.saveParam(CheckBc401Activity.this, "device_sn", devSN);
                            //更新绑定设备的SN
                            mHandler.obtainMessage(MSG_BOND_DEV_SN, devSN).sendToTarget();
                            if (valberiaSdk != null) {
                                valberiaSdk.startBluetoothSearch(bluetoothSearchCallback, 8000);
                            }

                        }

                    }
                }).setNegativeButton(
                getString(R.string.cancel), null).show();

    }
    @Override
    public void onResume() {
        super.onResume();
        // MainActivity.mPC700 is paused on every resume of this screen and continued once, in
        // onDestroy.
        if (MainActivity.mPC700 != null)
            MainActivity.mPC700.Pause();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops the BC401 reader before MyBluetooth closes its connection, then stops the
        // SDK search and session, and clears mInstance last.
        stopReceive();
        if (myBluetooth != null) {
            myBluetooth.disConnected();
            myBluetooth.closeBluetooth();
        }
        myBluetooth = null;
        if (valberiaSdk != null) {
            valberiaSdk.stopBluetoothSearch();
            valberiaSdk.stopCommunicate();
        }
        valberiaSdk = null;
        if (MainActivity.mPC700 != null)

            MainActivity.mPC700.Continue();
        mInstance = null;
    }
}
