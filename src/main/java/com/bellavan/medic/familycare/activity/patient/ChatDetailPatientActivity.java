/*
 * Runs a one-to-one chat screen that pages the conversation history from a SOAP web service and
 * shows it in a reversed RecyclerView, with the newest rows at the bottom. Outgoing text, pictures
 * and voice clips all follow one chain: a file is first sent through uploadPic, the server's reply
 * goes to sendMessage, which posts a push notification, and only after that succeeds does
 * saveMessage store the message and reload page 1. Incoming pushes arrive as a local broadcast,
 * are re-posted on RxBus, and the initRxbus subscription resets paging and reloads. chatList and
 * startPage are the shared paging state: each reload either appends one page or clears the list
 * first. Voice messages are recorded while the talk button is held down, and a popup shows the
 * input volume.
 */
package com.bellavan.medic.familycare.activity.patient;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bellavan.medic.familycare.R;
import com.bellavan.medic.familycare.activity.doctor.PhotoViewActivity;
import com.bellavan.medic.familycare.adapter.ChatListAdapter;
import com.bellavan.medic.familycare.andpermission.RuntimeRationale;
import com.bellavan.medic.familycare.event.receiveEvent;
import com.bellavan.medic.familycare.listener.SoftKeyBoardListener;
import com.bellavan.medic.familycare.model.ChatListModel;
import com.bellavan.medic.familycare.utils.FileBase64;
import com.bellavan.medic.familycare.utils.ProgressSubscriber;
import com.bellavan.medic.familycare.utils.RxBus;
import com.bellavan.medic.familycare.utils.ToastUtil;
import com.bellavan.medic.familycare.utils.WebService;
import com.bellavan.medic.familycare.utils.WrapContentLinearLayoutManager;
import com.bellavan.medic.familycare.weight.RecordPopupWindow;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.ext.PlaybackStateCompatExtKt;
import com.lzx.starrysky.provider.SongInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

import tech.oom.idealrecorder.IdealRecorder;
import tech.oom.idealrecorder.StatusListener;
import tech.oom.idealrecorder.utils.Log;

//客户端聊天
public class ChatDetailPatientActivity extends AppCompatActivity {
    //Rxbus接收消息
    Subscription receiveEvnet;
    String fileNo;

    @BindView(R.id.et)
    AppCompatEditText et;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    //发送
    @BindView(R.id.tv_send)
    TextView tv_send;
    //语音文字切换
    @BindView(R.id.iv_voice)
    ImageView iv_voice;
    //语音输入
    @BindView(R.id.tv_speak)
    TextView tv_speak;
    //图片
    @BindView(R.id.iv_img)
    ImageView iv_img;
    //语音图标状态
    private boolean isVoice = false;
    //chatlist
    private List<ChatListModel.RowsBean> chatList = new ArrayList<>();
    //标题
    @BindView(R.id.tv_title)
    TextView tv_title;
    /**
     * Root layout. Its height minus the bottom bar's height is the offset passed to
     * showVoiceRecordWindow, and it is the anchor the record popup is shown against.
     */
    @BindView(R.id.rl_bg)
    RelativeLayout rl_bg;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout rl_et;


    //文件位置
    private String filePath;
    /**
     * Uses a reversed layout, set in initData, so adapter position 0 is drawn at the bottom and
     * scrolling to 0 shows the newest rows.
     */
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    //聊天列表适配器
    private ChatListAdapter mChatListAdapter;

    //用户ID
    private String currentId;
    private String myheader;//我的头像
    private String header_url;//他的头像

    //常量值
    public static final String ACTION_UPDATE_NEWS = "ACTION_UPDATE_NEWS";

    //起始页
    private int startPage = 1;
    /**
     * The other party's user id, from the intent extra "id". It is sent as touserid when loading,
     * as ToUid when saving and as user_account for the push.
     */
    String id;
    String name;
    /**
     * Pulling this layout down loads the next, older page through loadMore.
     */
    @BindView(R.id.smartrefresh)
    SmartRefreshLayout mSmartRefreshLayout;
    //获取消息handler
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int receiveCode = msg.what;
            switch (receiveCode) {
                //收到其他消息
                case 0:
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Singleton recorder. onCreate fetches it in iniAudio, and then
     * IdealRecorder.getInstance().init(this) is called.
     */
    private IdealRecorder idealRecorder;
    private IdealRecorder.RecordConfig recordConfig;
    /**
     * Created on the first long press in showVoiceRecordWindow and reused after that.
     */
    private RecordPopupWindow popupWindow;
    private NotifyBroadcastReceiver notifyReceiver;
    /**
     * Set by getSaveFilePath to the bare file name. filePath, by contrast, receives the saved file
     * URI from the recorder callback.
     */
    private String filename;
    private View mVoiceHintAnimArea;
    private ImageView mVoiceHintAnim;
    private View mVoiceHintRcding;
    private View mVoiceHintLoading;
    /**
     * Cached screen density. A value of 0 means getDensity has not read it yet.
     */
    private float density;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail_patient);
        // Views must be bound before initData, because initData writes to them and builds the
        // adapter.
        ButterKnife.bind(this);
        // initData creates mChatListAdapter, so it must run before setListener and initRxbus,
        // which both use the adapter.
        initData();
        setListener();
        initRxbus();
        iniAudio();
        SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The first history load is chained from loadHead's callbacks, so myheader is already
        // known when rows get their avatars.
        loadHead(sharedPreferences.getString("user_name",""));
        initBoardCAst();
        initPermission();
        IdealRecorder.getInstance().init(this);
    }

    //加载我的头像
    private void loadHead(String name) {
        LinkedHashMap map = new LinkedHashMap();
        map.put("username", name);
        WebService webService = new WebService();
        // Calls GetHeadImgByUsername and takes the response string as this user's avatar.
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "GetHeadImgByUsername",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(ChatDetailPatientActivity.this) {
                    @Override
                    protected void _onNext(Object o) {
                        myheader = (String) o;
                        android.util.Log.e("header",myheader);
                        android.util.Log.e("header1",String.valueOf(header_url));
                        // Both callbacks go on to loadHisMessage, so the first page always loads.
                        // After an error, myheader stays unset and own rows get that unset head.
                        loadHisMessage();
                    }

                    @Override
                    protected void _onError(String message) {
                        loadHisMessage();
                    }
                });
    }
    /**
     * Only caches the recorder singleton. Configuration happens in record() for each recording.
     */
    private void iniAudio() {
        idealRecorder = IdealRecorder.getInstance();


    }


    private void initBoardCAst() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ACTION_UPDATE_NEWS);
        notifyReceiver = new NotifyBroadcastReceiver(mHandler);
        // Registered only with the in-process LocalBroadcastManager for ACTION_UPDATE_NEWS, so
        // only local broadcasts reach it. onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, mFilter);
    }

    private void loadMore() {
        // The page number is advanced before the request. If the request fails, loadHisMessage's
        // error callback steps it back, so the next pull asks for the same page again.
        startPage++;
        loadHisMessage();
    }

    //加载聊天记录
    private void loadHisMessage() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("page", startPage + "");
        // Pages are 10 rows each. page is 1-based, and startPage starts at 1.
        map.put("size", "10");
        // muserid is the logged-in user from the "user" preferences, and touserid is the chat
        // partner.
        map.put("muserid", getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", ""));
        map.put("touserid", id);
        WebService webService = new WebService();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "MyMessage",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                map, new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object o) {
                        // The refresh spinner is stopped first, so it ends whatever the response
                        // holds.
                        mSmartRefreshLayout.finishRefresh();
                        ChatListModel chatListModel = new Gson().fromJson((String) o, ChatListModel.class);
                        // A page is appended only when it has rows and chatList is still below the
                        // server total. For example, with a total of 23, page 3 brings 3 rows onto
                        // 20 and the list reaches 23; a later empty page goes to the else branch.
                        if (chatListModel.getRows().size() > 0 && chatList.size() < chatListModel.getTotal()) {
                            for (int i = 0; i < chatListModel.getRows().size(); i++) {
                                // Each row is tagged with currentId. Its avatar is chosen by
                                // comparing the sender id with currentId: own messages get
                                // myheader and the partner's get header_url.
                                chatListModel.getRows().get(i).setCurrentId(currentId);
                                if (chatListModel.getRows().get(i).getJSON_fromuid().equals(currentId)) {
                                    chatListModel.getRows().get(i).setHead(myheader);
                                } else {
                                    chatListModel.getRows().get(i).setHead(header_url);
                                }
                                chatList.add(chatListModel.getRows().get(i));
                            }
                            // Older pages are appended at the end of chatList, which the reversed
                            // layout draws above what is already shown.
                            mChatListAdapter.setNewData(chatList);
                            mChatListAdapter.setUpFetchEnable(false);
                            // Only the first page jumps to position 0, the newest message at the
                            // bottom. Later pages keep the reader's scroll position.
                            if (startPage == 1)
                                mRecyclerView.scrollToPosition(0);
                        } else {
                            mChatListAdapter.setUpFetchEnable(false);

                        }

                    }

                    @Override
                    protected void _onError(String message) {
                        mSmartRefreshLayout.finishRefresh();
                        // Undoes the increment made by loadMore, but never goes below page 1.
                        if (startPage > 1) {
                            startPage--;
                        }
                    }
                });

    }

    //保存消息
    private void saveMessage(String message, int type, String file) {
        // Builds the stored payload. For text (type 0), text holds the message and file is empty;
        // for other types, text is empty and file holds the upload reply passed on by sendMessage.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageType", type);
            jsonObject.put("text", message);
            jsonObject.put("file", file);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap map = new LinkedHashMap();
        // The JSON is sent as a string under Message, with the sender read from the "user"
        // preferences and the receiver taken from id.
        map.put("Message", jsonObject.toString());
        map.put("FromUid", getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", ""));
        map.put("ToUid", id);
        WebService webService = new WebService();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "message",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                map, new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object o) {
                        // Only the literal reply "True" counts as success. The list is then
                        // rebuilt from page 1 so the new message appears, and the input box is
                        // cleared; any other reply leaves everything as it was.
                        if (o.equals("True")) {
                            startPage = 1;
                            chatList.clear();
                            loadHisMessage();
                            et.setText("");
                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        // A network error only shows a toast, and the typed text stays in the box.
                        ToastUtil.showImageToas(getApplicationContext(), "发送失败",
                                R.drawable.ic_action_cancel);

                    }
                });
    }

    private void initRxbus() {
        // Each receiveEvent, posted by NotifyBroadcastReceiver, reloads the conversation from
        // scratch. The Subscription is kept so onDestroy can unsubscribe.
        receiveEvnet = RxBus.getInstance().toObservable(receiveEvent.class)
                .subscribe(new Action1<receiveEvent>() {
                    @Override
                    public void call(receiveEvent rxBusPatientMessage) {
                        startPage = 1;
                        chatList.clear();
                        // The adapter is told about the cleared list straight away, so it does not
                        // keep drawing removed rows while the request runs.
                        mChatListAdapter.notifyDataSetChanged();
                        loadHisMessage();
                        // Scrolls to the newest position as soon as the reload is requested, not
                        // after it finishes.
                        mRecyclerView.smoothScrollToPosition(0);
                    }

                });
    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //et输入监听
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // While the box holds text, the send button replaces the picture button; an empty
                // box swaps them back.
                if (et.getText().toString().length() > 0) {
                    tv_send.setVisibility(View.VISIBLE);
                    iv_img.setVisibility(View.GONE);
                } else {
                    tv_send.setVisibility(View.GONE);
                    iv_img.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Toggles between typing and press-to-talk. isVoice records the current mode, and the icon
        // shows the mode the next tap switches to.
        iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVoice) {
                    Glide.with(ChatDetailPatientActivity.this).load(R.drawable.iv_voice).into(iv_voice);
                    et.setVisibility(View.VISIBLE);
                    et.requestFocus();
                    tv_speak.setVisibility(View.GONE);
                    isVoice = false;

                } else {
                    Glide.with(ChatDetailPatientActivity.this).load(R.drawable.iv_keybord).into(iv_voice);
                    tv_speak.setVisibility(View.VISIBLE);
                    et.setVisibility(View.GONE);
                    isVoice = true;
                }
            }
        });

        // Returns false so the view still handles the events and can detect the long press.
        // Lifting the finger stops recording and closes the popup if it is showing.
        tv_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    stopRecord();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        // Records from the microphone at 48000 Hz, mono, 16-bit PCM.
        recordConfig = new IdealRecorder.RecordConfig(
                MediaRecorder.AudioSource.MIC,
                48000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT
        );
        // A long press opens the popup first and then starts recording. Returning true consumes
        // the long press.
        tv_speak.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showVoiceRecordWindow(rl_bg.getHeight()-rl_et.getHeight());
                record();

                return true;
            }
        });

        // Adapter positions are used directly as chatList indexes, because the adapter is built
        // from and refreshed with chatList. View types 1 and 4 open the image, 2 and 5 play the
        // audio, and 0 and 3 do nothing.
        mChatListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                SongInfo songInfo = new SongInfo();
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        break;
                    case 1:
                        //图片
                        bundle.putString("url", chatList.get(position).getJSON_file());
                        startActivity(new Intent(ChatDetailPatientActivity.this, PhotoViewActivity.class)
                                .putExtras(bundle)
                        );
                        break;
                    case 2:
                        //音频
                        songInfo.setSongId(chatList.get(position).getJSON_file());
                        songInfo.setSongUrl(chatList.get(position).getJSON_file());
                        // The file value serves as both song id and song URL, and the repeat mode
                        // plays that single item.
                        StarrySky.with().setRepeatMode(PlaybackStateCompatExtKt.getSINGLE_MODE_ONE());
                        StarrySky.with().playMusicByInfo(songInfo);
                        break;
                    case 3:
                        break;
                    case 4:
                        //图片
                        bundle.putString("url", chatList.get(position).getJSON_file());
                        startActivity(new Intent(ChatDetailPatientActivity.this, PhotoViewActivity.class)
                                .putExtras(bundle)
                        );
                        break;
                    case 5:
                        //音频
                        songInfo.setSongId(chatList.get(position).getJSON_file());
                        songInfo.setSongUrl(chatList.get(position).getJSON_file());
                        StarrySky.with().setRepeatMode(PlaybackStateCompatExtKt.getSINGLE_MODE_ONE());
                        StarrySky.with().playMusicByInfo(songInfo);
                        break;
                    default:
                        break;
                }

            }
        });
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPic();
            }
        });
        // Re-enables up-fetch and requests the next older page. loadHisMessage turns up-fetch off
        // again when the page arrives.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mChatListAdapter.setUpFetchEnable(true);
                loadMore();
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text is sent as type 0, so it goes to the push call first and is stored only
                // after that succeeds.
                sendMessage(et.getText().toString(), 0);
            }
        });
        mChatListAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {
            }
        });
        //监听播放状态
        StarrySky.with().playbackState().observe(this, playbackStage -> {
            // A null playback state is ignored.
            if (playbackStage == null) return;
            // Start, stop and completion redraw the whole list so each audio row can reflect the
            // player's state. Buffering and errors are only logged.
            switch (playbackStage.getStage()) {
                case "START": {
                    android.util.Log.e("audio", "开始播放。。");
                    mChatListAdapter.notifyDataSetChanged();
                    break;
                }
                case "STOP": {
                    mChatListAdapter.notifyDataSetChanged();
                    break;
                }
                case "COMPLETION": {
                    mChatListAdapter.notifyDataSetChanged();
                    break;
                }
                case "BUFFERING": {
                    android.util.Log.e("audio", "缓冲中。。");
                    break;
                }
                case "ERROR": {
                    android.util.Log.e("audio", "播放出错。。");
                    break;
                }
                case "NONE":
                case "PAUSE":
                default:
                    break;
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // When the keyboard opens, the list is scrolled to position 0 so the newest
                // message stays visible above it.
                mRecyclerView.smoothScrollToPosition(0);

            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
    }

    //选择照片或者拍照
    private void selectPic() {
        // Opens a single-selection image picker that also allows the camera, with compression on.
        // onActivityResult receives the result under CHOOSE_REQUEST.
        PictureSelector.create(ChatDetailPatientActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(12)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(false)
                .compress(true)
                .synOrAsy(true)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    //上传图片或者文件
    private void uploadPic(String filePath, int type) {
        LinkedHashMap map = new LinkedHashMap();
        // The username comes from the "user_save" preferences, not from the "user" file used
        // elsewhere in this class.
        SharedPreferences sharedPreferences = getSharedPreferences("user_save", Context.MODE_PRIVATE);
        map.put("username", sharedPreferences.getString("user_name", ""));
        try {
            // The file is sent as Base64 text. If encoding throws, the error is logged, fileBytes
            // is left out, and the request is still sent.
            map.put("fileBytes", FileBase64.encodeBase64File(filePath));
        } catch (Exception e) {
            android.util.Log.e("e", e.getMessage());
            e.printStackTrace();
        }
        android.util.Log.e("path", filePath);
        // Type is the text after the last dot, so "CheckRoom/Audio.amr" gives "amr". A path with
        // no dot sends the whole path.
        String[] parts = filePath.split("\\.");
        map.put("Type", parts[parts.length - 1]);
        WebService webService = new WebService();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "UploadFile",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                map, new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object response) {
                        // The server's reply string is passed on as the message content, keeping
                        // the type: 1 for pictures, 2 for voice.
                        sendMessage((String) response, type);
                    }

                    @Override
                    protected void _onError(String message) {
                        android.util.Log.e("err", message);
                    }
                });

    }

    //发送提醒消息
    private void sendMessage(String filepath, int type) {
        LinkedHashMap map = new LinkedHashMap();
        // Calls TsStr with the content as both title and description, the partner id as the
        // account, and the type as the payload.
        map.put("title", filepath);
        map.put("description", filepath);
        map.put("user_account", id);
        map.put("payload", type + "");
        WebService webService = new WebService();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "TsStr",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl",
                map, new ProgressSubscriber(this) {
                    @Override
                    protected void _onNext(Object o) {
                        // Storing the message happens only after the push call succeeds, so a
                        // failed push leaves no stored message. Type 0 stores the content as text;
                        // any other type stores it as the file.
                        if (type == 0) {
                            saveMessage(filepath, type, "");
                        } else {
                            saveMessage("", type, filepath);

                        }
                    }

                    @Override
                    protected void _onError(String message) {
                        ToastUtil.showImageToas(getApplicationContext(), "发送失败",
                                R.drawable.ic_action_cancel);
                    }
                });
    }

    private void initData() {
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The logged-in user's id. loadHisMessage compares it with each row's sender to tell own
        // messages from the partner's.
        currentId = preferences.getString("userid", "");
        id = getIntent().getStringExtra("id");
        fileNo=getIntent().getStringExtra("username");
        name = getIntent().getStringExtra("name");
        // The partner's avatar comes from the intent, while this user's avatar is fetched later by
        // loadHead.
        header_url = getIntent().getStringExtra("head");
        tv_title.setText(name);
        tv_speak.setVisibility(View.GONE);
        et.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.iv_voice).into(iv_voice);
        isVoice = false;
        // The third argument reverses the layout, and stackFromEnd pins content to the bottom.
        // Together they put index 0, the newest row, at the bottom edge.
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this, OrientationHelper.VERTICAL, true);
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mChatListAdapter = new ChatListAdapter(chatList);
        // Starts enabled; every history response turns it off.
        mChatListAdapter.setUpFetchEnable(true);
        mRecyclerView.setAdapter(mChatListAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate: the local receiver and the RxBus
        // subscription.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);

        if (!receiveEvnet.isUnsubscribed()) {
            receiveEvnet.unsubscribe();
        }
    }

    private List<LocalMedia> selectList;

    //onActivityResult 返回执行
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调，上传压缩后的图片
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used, via its compressed file path, and it
                    // is uploaded as type 1.
                    uploadPic(selectList.get(0).getCompressPath(), 1);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Calls the push client's resumePush every time the screen comes to the foreground.
        MiPushClient.resumePush(getApplicationContext(), null);

    }


    /**
     * Static, so an instance keeps no reference to the activity. It reaches the activity only
     * through the RxBus post.
     */
    public static class NotifyBroadcastReceiver extends BroadcastReceiver {
        private final Handler handler;

        public NotifyBroadcastReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the push message from the "msg" extra, wraps it in a receiveEvent and posts it
            // on RxBus for the initRxbus subscription.
            MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("msg");
            RxBus.getInstance().post(new receiveEvent(message));
        }
    }

    private void record() {
        // Each recording gets a new file path. Recording stops on its own after 20000 ms, and
        // volume is reported every 200 ms.
        idealRecorder.setRecordFilePath(getSaveFilePath());
        idealRecorder.setRecordConfig(recordConfig).setMaxRecordTime(20000)
                .setVolumeInterval(200);
        idealRecorder.setStatusListener(statusListener);
        idealRecorder.start();
    }

    private String getSaveFilePath() {
        // The name is "Audio" plus a 14-digit timestamp plus ".amr", inside a CheckRoom folder on
        // external storage. Two recordings started in the same second get the same path.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        String fileName = "Audio" + format.format(date);
        File file = new File(Environment.getExternalStorageDirectory(), "CheckRoom");
        // Creates the folder, including any missing parents, when it does not exist yet.
        if (!file.exists()) {
            file.mkdirs();
        }
        filename = fileName + ".amr";
        File soundFile = new File(file, fileName + ".amr");
        return soundFile.getAbsolutePath();
    }

    private void stopRecord() {
        // Stopping triggers onStopRecording, and then onFileSaveSuccess once the file is written.
        idealRecorder.stop();

    }

    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStartRecording() {
        }

        @Override
        public void onStopRecording() {
            // Runs for every stop, including the automatic one at the 20-second limit, so the
            // popup also closes then.
            popupWindow.dismiss();
        }

        @Override
        public void onFileSaveSuccess(String fileUri) {
         Log.e("fileurl",fileUri);
            filePath = fileUri;
            // Each saved recording is uploaded as type 2, which then goes through sendMessage and
            // saveMessage.
            uploadPic(filePath, 2);

        }

        @Override
        public void onFileSaveFailed(String error) {

        }

        @Override
        public void onRecordData(short[] data, int length) {
            Log.d("MainActivity", "current buffer size is " + length);
        }

        @Override
        public void onVoiceVolume(int volume) {
            // Each volume report drives the popup's level icon.
            ChatDetailPatientActivity.this.displayAmplitude(volume);

            Log.d("MainActivity", "current volume is " + volume);
        }

        @Override
        public void onRecordError(int code, String errorMsg) {

        }
    };
    /**
     * Eight bucket edges for seven icons: bucket i covers values from ampValue[i] up to, but not
     * including, ampValue[i + 1].
     */
    private static final int[] ampValue = new int[]{
            0, 15, 30, 45, 60, 75, 90, 100
    };
    private static final int[] ampIcon = new int[]{
            R.drawable.amp1, R.drawable.amp2,
            R.drawable.amp3, R.drawable.amp4, R.drawable.amp5,
            R.drawable.amp6, R.drawable.amp7
    };

    /**
     * Picks the first bucket that contains the value. For example, 50 fails every bucket until i =
     * 3 (45 to 60) and shows amp4. A value below 0 or at 100 and above matches no bucket and
     * leaves the icon unchanged.
     */
    public void displayAmplitude(double db) {
        for (int i = 0; i < ampIcon.length; i++) {
            if (db < ampValue[i]
                    || db >= ampValue[i + 1]) {
                continue;
            }
            Log.d("voice", "Voice rcd amplitude " + db);
            mVoiceHintAnim.setBackgroundDrawable(
                    getResources().getDrawable(ampIcon[i]));
            if (db == -1) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    mVoiceHintLoading.setVisibility(View.VISIBLE);
                    mVoiceHintRcding.setVisibility(View.GONE);
                }
            }
            break;
        }
    }

    public void showSettingDialog(Context context, List<String> permissions) {
        // Turns the permission strings into readable names, one per line, for the dialog message.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", permissionNames));

        // The dialog cannot be dismissed by tapping outside it. The positive button opens the
        // app's settings screen through setPermission, and the negative button does nothing.
        new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.title_dialog).setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 用户否决权限申请时，不再继续。
            }
        }).show();
    }

    /**
     * Request code for the settings screen. onActivityResult has no case for it.
     */
    private static final int REQUEST_CODE_SETTING = 1;

    /**
     * 设置权限。
     */
    private void setPermission() {
        AndPermission.with(this)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }

    /**
     * 初始化权限
     */
    private void initPermission() {
        // Storage, camera and microphone are checked one by one, and each missing group is
        // requested separately. Granted groups are skipped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请一个权限。
            requestPermission(Permission.Group.STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请一个权限。
            requestPermission(Permission.Group.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // 申请一个权限。
            requestPermission(Permission.Group.MICROPHONE);
        }

    }

    /**
     * 请求权限
     */
    private void requestPermission(String... permissions) {
        /**
         * 申请权限。
         */
        AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {
                        // Every denial shows a toast. The settings dialog appears only when a
                        // permission was denied with "don't ask again".
                        toast(R.string.failure);
                        // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                        if (AndPermission.hasAlwaysDeniedPermission(ChatDetailPatientActivity.this, permissions)) {
                            showSettingDialog(ChatDetailPatientActivity.this, permissions);
                        }

                    }
                }).start();
    }

    protected void toast(@StringRes int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public final void showVoiceRecordWindow(int pos) {
        Log.e("off", pos+"");
        // The popup's reference height is 180 dp in pixels.
        int windowHeight = fromDPToPix(this, 180);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // bottomHeight is 50 dp computed from densityDpi, for example 150 px at 480 dpi.
        int bottomHeight = Math.round(displayMetrics.densityDpi * 50 / 160F);
        int y;
        // y works only as a flag. With density 3, windowHeight is 540 and bottomHeight is 150. An
        // offset of 300 gives 450 < 540, so y = -1 and no popup is shown; an offset of 1800 gives
        // y = 780 and the popup is shown.
        if (pos + bottomHeight < windowHeight){
            y = -1;
        } else {
            y = (pos - windowHeight) / 2 + bottomHeight;
        }
        Log.e("y", "" + y);

        // The popup and its child views are created once. mVoiceHintAnim must exist before
        // displayAmplitude runs, and record() is started only after this method.
        if (popupWindow == null) {
            View view = View.inflate(this, R.layout.voice_rcd_hint_window2, null);
            popupWindow = new RecordPopupWindow(view,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            mVoiceHintAnim = popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_anim);
            mVoiceHintAnimArea = popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_anim_area);
            mVoiceHintRcding = popupWindow.getContentView().findViewById(R.id.voice_rcd_hint_rcding);
        }

        if (y != -1) {
            mVoiceHintRcding.setVisibility(View.VISIBLE);
            // 显示
            popupWindow.showAtLocation(rl_bg, Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Multiplies dp by the density and rounds: 180 dp at density 2.0 gives 360 px.
     */
    public int fromDPToPix(Context context, int dp) {
        return Math.round(getDensity(context) * dp);
    }

    /**
     * Reads the density from the given context's resources on first use and returns the cached
     * value afterwards.
     */
    public float getDensity(Context context) {
        // 首次调用时读取屏幕密度
        if (density <= 0.0f) density = context.getResources().
                getDisplayMetrics().density;

        return density;
    }
}
