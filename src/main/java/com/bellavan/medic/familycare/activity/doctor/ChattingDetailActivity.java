/*
 * Runs a one-to-one chat screen between the signed-in user and the person whose id arrives in the
 * launching intent, loading history page by page from a SOAP web service and showing it in a
 * RecyclerView. Text, a picked image, or a held-down voice recording all end in the same chain:
 * uploadPic (media only) feeds sendMessage, whose success calls saveMessage, whose "True" reply
 * clears the list and reloads page 1. Incoming push broadcasts are relayed through RxBus to the
 * same reload. chatList and startPage are the shared state that every load, refresh and reset
 * reads and rewrites. The StarrySky player, the IdealRecorder singleton and a lazily built popup
 * drive audio playback, recording and the volume hint.
 */
package com.bellavan.medic.familycare.activity.doctor;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.lzx.starrysky.common.PlaybackStage;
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

public class ChattingDetailActivity extends AppCompatActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.et)
    AppCompatEditText et;
    @BindView(R.id.rl_bottom_bar)
    RelativeLayout rl_et;
    @BindView(R.id.rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_send)
    TextView tv_send;
    @BindView(R.id.iv_voice)
    ImageView iv_voice;
    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.rl_bg)
    RelativeLayout rl_bg;
    @BindView(R.id.tv_speak)
    TextView tv_speak;
    @BindView(R.id.smartrefresh)
    SmartRefreshLayout mSmartRefreshLayout;
    private ChatListAdapter mChatListAdapter;
    /**
     * Backs the adapter directly: loads append to it, sends and pushes clear it. Item clicks index
     * into it by adapter position, so it must stay the same list the adapter holds.
     */
    private List<ChatListModel.RowsBean> chatList = new ArrayList<>();
    String id;
    String fileNo;
    String name;
    /**
     * One-based page number sent to MyMessage. It is incremented before a pull-to-refresh load,
     * rolled back on failure, and reset to 1 whenever the list is cleared.
     */
    private int startPage = 1;
    /**
     * The signed-in user's id from the "user" preferences; rows whose sender matches it get the
     * user's own avatar.
     */
    private String currentId;
    private String filePath;
    /**
     * Passed to NotifyBroadcastReceiver; its switch has no cases, so messages posted to it are
     * ignored.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };
    /**
     * Subscription to receiveEvent on RxBus; kept so onDestroy can unsubscribe and stop reloads
     * after the screen is gone.
     */
    Subscription receiveEvnet;
    /**
     * Local broadcast action the receiver listens for; senders must use this exact string with
     * LocalBroadcastManager.
     */
    public static final String ACTION_UPDATE_NEWS = "ACTION_UPDATE_NEWS";
    private NotifyBroadcastReceiver notifyReceiver;
    /**
     * The other party's avatar URL from the "head" intent extra, stamped onto every row not sent
     * by currentId.
     */
    String header_url;
    /**
     * Built on the first long press in showVoiceRecordWindow and reused afterwards; stays null
     * until then.
     */
    private RecordPopupWindow popupWindow;
    private ImageView mVoiceHintAnim;
    private View mVoiceHintAnimArea;
    private View mVoiceHintLoading;
    private View mVoiceHintRcding;
    /**
     * Same object as IdealRecorder.getInstance(); configured afresh on every record() call.
     */
    private IdealRecorder idealRecorder;
    private IdealRecorder.RecordConfig recordConfig;

    /**
     * Volume thresholds: icon i is used when ampValue[i] <= volume < ampValue[i+1]. It has one
     * more entry than ampIcon so each icon has an upper bound, e.g. volume 50 falls in 45..60 and
     * picks amp4.
     */
    private static final int[] ampValue = {0, 15, 30, 45, 60, 75, 90, 100};
    private static final int[] ampIcon = {R.drawable.amp1, R.drawable.amp2, R.drawable.amp3, R.drawable.amp4, R.drawable.amp5,
            R.drawable.amp6, R.drawable.amp7};

    /**
     * True while the speak button replaces the text field; flipped only by the iv_voice click
     * handler.
     */
    private boolean isVoice = false;
    /**
     * The signed-in user's avatar, set by loadHead before history loads; stays null if that
     * request fails.
     */
    String myheader;

    /**
     * Order matters here: initData creates the adapter before setListener attaches listeners to
     * it, and initRxbus uses the adapter too. History is not fetched here directly but only after
     * loadHead's request ends, so own rows can carry myheader.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_detail);
        ButterKnife.bind(this);
        initData();
        setListener();
        initRxbus();
        iniAudio();
        // Looks up the avatar by the "user_name" stored in the "user" preferences; an empty string
        // is sent if none is stored.
        loadHead(getSharedPreferences("user", MODE_PRIVATE).getString("user_name", ""));
        initBoardCAst();
        initPermission();
        // Initialises the recorder singleton with this activity as its context; iniAudio has
        // already fetched the same instance.
        IdealRecorder.getInstance().init(this);
    }

    /**
     * Asks GetHeadImgByUsername for the avatar of the given name. Both success and error continue
     * into loadHisMessage, so the first history page always loads, with or without myheader.
     */
    private void loadHead(String name) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("username", name);
        WebService<String> webService = new WebService<>();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "GetHeadImgByUsername",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object o) {
                // The reply is cast straight to String and used as the avatar for the user's own
                // rows.
                myheader = (String) o;
                loadHisMessage();
            }

            @Override
            protected void _onError(String message) {
                loadHisMessage();
            }
        });
    }

    private void iniAudio() {
        idealRecorder = IdealRecorder.getInstance();
    }

    /**
     * Registers the push relay receiver on the local broadcast manager; onDestroy unregisters it
     * with the same instance.
     */
    private void initBoardCAst() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_UPDATE_NEWS);
        notifyReceiver = new NotifyBroadcastReceiver(mHandler);
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver, filter);
    }

    /**
     * Requests the next older page. If the load fails, _onError undoes the increment so a retry
     * asks for the same page.
     */
    private void loadMore() {
        startPage++;
        loadHisMessage();
    }

    /**
     * Fetches one page of 10 messages between currentId and id, tags each row with the viewer's id
     * and the matching avatar, and appends it to chatList.
     */
    private void loadHisMessage() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("page", startPage + "");//页数
        map.put("size", "10");// 条数
        // Reads the same preference as currentId, so the sender parameter and the row ownership
        // check agree.
        map.put("muserid", getSharedPreferences("user", MODE_PRIVATE).getString("userid", ""));
        map.put("touserid", id);
        WebService<String> webService = new WebService<>();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "MyMessage",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object o) {
                // Stops the pull-to-refresh spinner whether or not rows arrived.
                mSmartRefreshLayout.finishRefresh();
                ChatListModel chatListModel = new Gson().fromJson((String) o, ChatListModel.class);
                // Appends only while the server reports more rows than are held. With a total of
                // 25, pages 1 to 3 bring 10, 10 and 5 rows; a fourth page fails this test because
                // chatList already holds 25, and nothing is added.
                if (chatListModel.getRows().size() > 0 && chatList.size() < chatListModel.getTotal()) {
                    for (int i = 0; i < chatListModel.getRows().size(); i++) {
                        // Each row learns the viewer's id, letting the adapter tell own rows from
                        // received ones.
                        chatListModel.getRows().get(i).setCurrentId(currentId);
                        // The sender id is compared with equals on the row value, so a row without
                        // a sender id would throw here.
                        if (chatListModel.getRows().get(i).getJSON_fromuid().equals(currentId)) {
                            chatListModel.getRows().get(i).setHead(myheader);
                        } else {
                            chatListModel.getRows().get(i).setHead(header_url);
                        }
                        chatList.add(chatListModel.getRows().get(i));
                    }

                    // Hands the same chatList back to the adapter so it redraws with the appended
                    // rows.
                    mChatListAdapter.setNewData(chatList);
                    mChatListAdapter.setUpFetchEnable(false);
                    // Only the first page jumps to position 0; older pages keep the user's scroll
                    // position.
                    if (startPage == 1) {
                        mRecyclerView.scrollToPosition(0);
                    }

                } else {
                    mChatListAdapter.setUpFetchEnable(false);
                }
            }

            @Override
            protected void _onError(String message) {
                mSmartRefreshLayout.finishRefresh();
                // Rolls back loadMore's increment, never below page 1.
                if (startPage > 1) {
                    startPage--;
                }
            }
        });
    }

    /**
     * Wraps the content as JSON with messageType, text and file, and stores it through the
     * "message" call. Text messages fill "text" and leave "file" empty; media does the reverse, as
     * sendMessage decides.
     */
    private void saveMessage(String content, int type, String jsonFile) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("messageType", type);//0:文字 1:图片 2:录音
            jsonObject.put("text", content);
            jsonObject.put("file", jsonFile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The whole JSON object travels as one string parameter; a JSONException while building
        // leaves the missing keys out rather than aborting.
        map.put("Message", jsonObject.toString());
        map.put("FromUid", getSharedPreferences("user", MODE_PRIVATE).getString("userid", ""));
        map.put("ToUid", id);
        WebService<String> webService = new WebService<>();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "message",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object o) {
                // Only the literal reply "True" counts as saved. Any other reply leaves the list
                // and the input untouched and shows no error.
                if (o.equals("True")) {
                    // The list is reset to page 1 and reloaded, so the new message appears from
                    // the server copy rather than being inserted locally.
                    startPage = 1;
                    chatList.clear();
                    loadHisMessage();
                    // The input is cleared only after a confirmed save, so a failed send keeps the
                    // typed text.
                    et.setText("");
                }
            }

            @Override
            protected void _onError(String message) {
                ToastUtil.showImageToas(getApplicationContext(), "发送失败", R.drawable.ic_action_cancel);
            }
        });
    }

    /**
     * Every receiveEvent, which the push receiver posts, clears the conversation and reloads page
     * 1 instead of inserting the new message.
     */
    private void initRxbus() {
        receiveEvnet = RxBus.getInstance().toObservable(receiveEvent.class).subscribe(new Action1<receiveEvent>() {
            @Override
            public void call(receiveEvent messageEvent) {
                startPage = 1;
                chatList.clear();
                // Notifies the adapter of the emptied list before the async reload, so it never
                // holds positions that no longer exist.
                mChatListAdapter.notifyDataSetChanged();
                loadHisMessage();
                // 接收新消息时，自动滑动到底部
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

    }

    /**
     * Wires every UI control, sets the recorder format, and subscribes to playback and keyboard
     * events. Call it only after initData, because it uses mChatListAdapter.
     */
    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field shows the image picker button; any text swaps it for the send
                // button, so only one action is offered at a time.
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
        iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between typing and speaking. The button shows the keyboard icon while in
                // voice mode and the voice icon while in text mode, and focus returns to the field
                // when typing is restored.
                if (isVoice) {
                    Glide.with(ChattingDetailActivity.this).load(R.drawable.iv_voice).into(iv_voice);
                    et.setVisibility(View.VISIBLE);
                    et.requestFocus();
                    tv_speak.setVisibility(View.GONE);
                    isVoice = false;
                } else {
                    Glide.with(ChattingDetailActivity.this).load(R.drawable.iv_keybord).into(iv_voice);
                    tv_speak.setVisibility(View.VISIBLE);
                    et.setVisibility(View.GONE);
                    isVoice = true;
                }
            }
        });
        // Recording starts from the long-click handler, not ACTION_DOWN. Lifting the finger stops
        // the recorder and hides the hint.
        tv_speak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Runs on every release, even after a short tap that never started
                        // recording.
                        stopRecord();
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        break;
                }
                // Returning false keeps the event flowing, which the long-click listener below
                // needs in order to fire.
                return false;
            }
        });
        // 麦克风, 48000Hz, 单声道, 16位PCM
        recordConfig = new IdealRecorder.RecordConfig(
                MediaRecorder.AudioSource.MIC
                , 48000
                , AudioFormat.CHANNEL_IN_MONO
                , AudioFormat.ENCODING_PCM_16BIT
        );
        // A long press opens the volume hint, sized from the space above the bottom bar, and
        // starts recording. Returning true consumes the press.
        tv_speak.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The offset passed in is the height of the root layout minus the bottom bar, i.e.
                // the space available for the hint.
                showVoiceRecordWindow(rl_bg.getHeight() - rl_et.getHeight());
                record();
                return true;
            }
        });
        // Handles taps on messages by view type: types 1 and 4 open the file in PhotoViewActivity,
        // types 2 and 5 play it as audio, and the rest do nothing.
        mChatListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                SongInfo songInfo = new SongInfo();
                // The view type is read from the adapter, but the row is taken from chatList at
                // the same position; both refer to one list.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        break;
                    case 1:
                        // The row's file field holds the upload result that sendMessage stored,
                        // and it is passed as the "url" extra.
                        bundle.putString("url", chatList.get(position).getJSON_file());
                        startActivity(new Intent(ChattingDetailActivity.this, PhotoViewActivity.class).putExtras(bundle));
                        break;
                    case 2:
                        // The file URL serves as both song id and play URL, so replaying one
                        // message is the same track.
                        songInfo.setSongId(chatList.get(position).getJSON_file());
                        songInfo.setSongUrl(chatList.get(position).getJSON_file());
                        //设置播放模式为单曲循环
                        StarrySky.with().setRepeatMode(PlaybackStateCompatExtKt.getSINGLE_MODE_ONE());
                        StarrySky.with().playMusicByInfo(songInfo);
                        break;
                    case 3:
                        break;
                    case 4:
                        bundle.putString("url", chatList.get(position).getJSON_file());
                        startActivity(new Intent(ChattingDetailActivity.this, PhotoViewActivity.class).putExtras(bundle));
                        break;
                    case 5:
                        songInfo.setSongId(chatList.get(position).getJSON_file());
                        songInfo.setSongUrl(chatList.get(position).getJSON_file());
                        //设置播放模式为单曲循环
                        StarrySky.with().setRepeatMode(PlaybackStateCompatExtKt.getSINGLE_MODE_ONE());
                        StarrySky.with().playMusicByInfo(songInfo);
                        break;
                    case 6:
                        break;
                    case 7:
                        break;
                }
            }
        });
        // Opens the gallery; the chosen image comes back through onActivityResult.
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });
        // Pulling down loads the next older page through loadMore.
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Re-enables up-fetch on the adapter; each load turns it off again.
                mChatListAdapter.setUpFetchEnable(true);
                loadMore();

            }
        });
        // Sends the field's current text as a type 0 message. Empty text cannot be sent here,
        // because the button is hidden while the field is empty.
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage(et.getText().toString(), 0);
            }
        });
        mChatListAdapter.setUpFetchListener(new BaseQuickAdapter.UpFetchListener() {
            @Override
            public void onUpFetch() {

            }
        });
        // Observed with this activity as lifecycle owner, so updates stop when it is destroyed.
        StarrySky.with()
                .playbackState()
                .observe(this, playbackStage -> {
                    if (playbackStage == null) {
                        return;
                    }
                    // START, STOP and COMPLETION redraw every row so the adapter can reflect the
                    // new playback state; the other stages only log or do nothing.
                    switch (playbackStage.getStage()) {
                        case PlaybackStage.START:
                            android.util.Log.e("audio", "开始播放。。");
                            mChatListAdapter.notifyDataSetChanged();
                            break;
                        case PlaybackStage.PAUSE:
                            break;
                        case PlaybackStage.STOP:
                            mChatListAdapter.notifyDataSetChanged();
                            break;
                        case PlaybackStage.COMPLETION:
                            mChatListAdapter.notifyDataSetChanged();
                            break;
                        case PlaybackStage.ERROR:
                            android.util.Log.e("audio", "播放出错。。");
                            break;
                        case PlaybackStage.BUFFERING:
                            android.util.Log.e("audio", "缓冲中。。");
                            break;
                        case PlaybackStage.NONE:
                            break;
                        default:
                            break;
                    }

                });
        // When the keyboard opens, the list scrolls to position 0, the same spot a new page-1 load
        // jumps to, so the newest messages stay visible above the keyboard.
        SoftKeyBoardListener.setListener(ChattingDetailActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mRecyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void keyBoardHide(int height) {

            }
        });


    }

    /**
     * Opens the image picker for a single, compressed image with a camera option. The request code
     * ties the result to onActivityResult, which reads only the first pick.
     */
    private void selectPic() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(12)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false) //是否裁剪
                .compress(true) // 是否压缩
                .synOrAsy(true) //同步true或异步false 压缩
                .hideBottomControls(true) // 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(true)// 是否显示裁剪矩形网格
                .openClickSound(true)// 是否开启点击声音
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    /**
     * Base64-encodes the file at path and uploads it with its extension through UploadFile. The
     * reply string is then sent as a message of the given type: 1 for images, 2 for recordings.
     */
    private void uploadPic(String path, int type) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The user name comes from the "user_save" preferences, a different file from the "user"
        // one used elsewhere.
        map.put("username", getSharedPreferences("user_save", MODE_PRIVATE).getString("user_name", ""));
        try {
            // If encoding throws, the upload still goes ahead without the fileBytes entry.
            map.put("fileBytes", FileBase64.encodeBase64File(path));
        } catch (Exception e) {
            android.util.Log.e("e", e.getMessage());
            e.printStackTrace();
        }
        android.util.Log.e("path", path);
        // The extension is the text after the last dot, e.g. ".../Audio1.amr" gives "amr"; a path
        // with no dot sends the whole path.
        String[] str = path.split("\\.");
        map.put("Type", str[str.length - 1]);
        WebService<String> webService = new WebService<>();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "UploadFile",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object o) {
                // The upload reply becomes the message content, so later taps open or play
                // whatever string the server returned.
                sendMessage((String) o, type);
            }

            @Override
            protected void _onError(String message) {
                android.util.Log.e("err", message);
            }
        });
    }

    /**
     * Sends the content and type through TsStr addressed to the chat partner; only if that call
     * succeeds is the message stored by saveMessage. A failure at this step shows a toast and
     * nothing is saved.
     */
    private void sendMessage(final String filepath, final int type) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("title", filepath);
        map.put("description", filepath);
        map.put("user_account", id);
        // The message type goes as a decimal string: 0 text, 1 image, 2 recording.
        map.put("payload", type + "");
        WebService<String> webService = new WebService<>();
        webService.getRxjava("http://203.0.113.10:8002/webservice/", "TsStr",
                "http://203.0.113.10:8002/webservice/ol_service.asmx?wsdl", map, new ProgressSubscriber(this) {
            @Override
            protected void _onNext(Object o) {
                // Type 0 puts the content in "text"; any other type puts it in "file", which the
                // item click handler later reads back.
                if (type == 0) {
                    saveMessage(filepath, type, "");
                } else {
                    saveMessage("", type, filepath);
                }
            }

            @Override
            protected void _onError(String message) {
                ToastUtil.showImageToas(getApplicationContext(), "发送失败", R.drawable.ic_action_cancel);
            }
        });
    }

    /**
     * Reads the conversation identity from prefs and intent extras, resets the input to text mode,
     * and builds the list and adapter. Must run before setListener and any load.
     */
    private void initData() {
        currentId = getSharedPreferences("user", MODE_PRIVATE).getString("userid", "");
        // The partner's id; it is the recipient of every send and the "touserid" of every history
        // query.
        id = getIntent().getStringExtra("id");
        fileNo = getIntent().getStringExtra("username");
        name = getIntent().getStringExtra("name");
        header_url = getIntent().getStringExtra("head");
        tv_title.setText(name);
        tv_speak.setVisibility(View.GONE);
        et.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.iv_voice).into(iv_voice);
        isVoice = false;
        // The final argument true is passed as reverse layout, so index 0, the first row the
        // server returns, is drawn at the bottom edge.
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter wraps chatList itself, which is why later code can mutate chatList and just
        // notify.
        mChatListAdapter = new ChatListAdapter(chatList);
        mChatListAdapter.setUpFetchEnable(true);
        mRecyclerView.setAdapter(mChatListAdapter);
    }

    /**
     * Undoes the two registrations made at start-up so no broadcast or RxBus event reaches this
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        if (receiveEvnet != null && !receiveEvnet.isUnsubscribed()) {
            receiveEvnet.unsubscribe();
        }
    }

    private List<LocalMedia> selectList;

    /**
     * Static so it holds no hidden reference to the activity; it only needs RxBus, which is
     * reached through a singleton.
     */
    public static class NotifyBroadcastReceiver extends BroadcastReceiver {
        private final Handler handler;

        public NotifyBroadcastReceiver(Handler handler) {
            this.handler = handler;
        }

        /**
         * Expects a serializable MiPushMessage under "msg" and forwards it as a receiveEvent,
         * which triggers the reload in initRxbus.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 将推送消息转发到 RxBus
            MiPushMessage miPushMessage = (MiPushMessage) intent.getSerializableExtra("msg");
            RxBus.getInstance().post(new receiveEvent(miPushMessage));
        }
    }

    /**
     * Only a successful image pick is handled; a cancelled pick or the permission settings return
     * code falls through with no action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Uploads the compressed copy of the first selection as a type 1 message.
                    uploadPic(selectList.get(0).getCompressPath(), 1);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes push delivery whenever the screen returns to the foreground, so new messages
        // keep arriving through the broadcast relay.
        MiPushClient.resumePush(getApplicationContext(), null);
    }

    /**
     * Points the recorder at a new timestamped file, applies the 48 kHz mono 16-bit config, and
     * starts it. The saved file then flows through onFileSaveSuccess into uploadPic.
     */
    private void record() {
        idealRecorder.setRecordFilePath(getSaveFilePath());
        // A recording is capped at 20000 ms, and volume is reported with an interval setting of
        // 200, which drives displayAmplitude.
        idealRecorder.setRecordConfig(recordConfig).setMaxRecordTime(20000).setVolumeInterval(200);
        idealRecorder.setStatusListener(statusListener);
        idealRecorder.start();
    }

    private String filename;

    /*
    * 获取保存文件的地址
    * */
    private String getSaveFilePath() {
        // A timestamp with second precision names the file, so two recordings in the same second
        // share one path.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        // Recordings go to a "CheckRoom" folder at the root of external storage, created on first
        // use.
        File fileDir = new File(Environment.getExternalStorageDirectory(), "CheckRoom");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Stored in a field as well as returned, so the last recording's file name stays
        // available.
        filename = "Audio" + str + ".amr";
        File file = new File(fileDir, filename);
        return file.getAbsolutePath();
    }

    /**
     * Receives recorder callbacks: volume updates animate the hint, a saved file starts the
     * upload, and stopping hides the popup.
     */
    private StatusListener statusListener = new StatusListener() {
        @Override
        public void onStartRecording() {
        }

        @Override
        public void onRecordData(short[] data, int length) {
            Log.d("MainActivity", "current buffer size is " + length);
        }

        @Override
        public void onVoiceVolume(int volume) {
            displayAmplitude(volume);
            Log.d("MainActivity", "current volume is " + volume);
        }

        @Override
        public void onRecordError(int code, String errorMsg) {
        }

        @Override
        public void onFileSaveFailed(String error) {
        }

        // The saved file goes straight to uploadPic as type 2, so every finished recording is sent
        // without confirmation.
        @Override
        public void onFileSaveSuccess(String fileUri) {
            Log.e("fileurl", fileUri);
            filePath = fileUri;
            uploadPic(filePath, 2);
        }

        // Dismisses the hint when recording stops for any reason, including reaching the time cap.
        @Override
        public void onStopRecording() {
            popupWindow.dismiss();
        }
    };

    /**
     * Called on every finger lift, whether or not a recording is running.
     */
    private void stopRecord() {
        idealRecorder.stop();
    }

    /**
     * Picks the hint icon for the current volume by scanning the thresholds. A volume of 100 or
     * more matches no bucket and leaves the icon unchanged.
     */
    public void displayAmplitude(double amplitude) {
        for (int i = 0; i < ampIcon.length; i++) {
            // The scan returns at the first matching bucket, e.g. volume 20 stops at i = 1
            // (15..30) and shows amp2.
            if (amplitude >= ampValue[i] && amplitude < ampValue[i + 1]) {
                Log.d("voice", "Voice rcd amplitude " + amplitude);
                mVoiceHintAnim.setBackgroundDrawable(this.getResources().getDrawable(ampIcon[i]));
                if (amplitude == -1) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        mVoiceHintLoading.setVisibility(View.VISIBLE);
                        mVoiceHintRcding.setVisibility(View.GONE);
                    }
                }
                return;
            }
        }
    }

    /**
     * Request code used when opening the app's permission settings page.
     */
    private static final int REQUEST_CODE_SETTING = 1;

    /**
     * 显示永久拒绝授权的弹窗。
     */
    public void showSettingDialog(Context context, List<String> permissions) {
        // Turns the denied permission names into readable labels and joins them one per line into
        // the dialog text.
        List<String> permissionNames = Permission.transformText(context, permissions);
        String message = context.getString(R.string.message_permission_always_failed,
                TextUtils.join("\n", permissionNames));

        // Not cancellable, so the user must choose between the settings button and cancel.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.title_dialog)
                .setMessage(message)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPermission();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * 将用户引导到系统权限页。
     */
    private void setPermission() {
        // Opens the system settings for this app; the result code is not handled in
        // onActivityResult.
        AndPermission.with(this)
                .runtime()
                .setting()
                .start(REQUEST_CODE_SETTING);
    }

    /**
     * Checks storage, camera and microphone separately and starts one request per missing group,
     * so a fresh install can see up to three prompts in a row.
     */
    private void initPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Permission.Group.STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Permission.Group.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Permission.Group.MICROPHONE);
        }
    }

    /**
     * Requests the given runtime permissions with a rationale. Granting does nothing further; a
     * denial shows a toast, and if it was permanent, the settings dialog follows.
     */
    private void requestPermission(String... permissions) {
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
                        toast(R.string.failure);

                        // 如果用户选择了：拒绝并且不再提示。
                        // 那么提示用户授权是必须的，并且引导用户到设置中授权。
                        if (AndPermission.hasAlwaysDeniedPermission(ChattingDetailActivity.this, permissions)) {
                            showSettingDialog(ChattingDetailActivity.this, permissions);
                        }
                    }
                })
                .start();
    }

    /**
     * Shows a short toast from a string resource, used for the permission-denied message.
     */
    protected void toast(@StringRes int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cached screen density; zero until getDensity first reads it.
     */
    private float density;

    /**
     * Shows the recording hint centred at the top of the root layout. The offset only decides
     * whether there is room for the hint, not where it appears.
     */
    public final void showVoiceRecordWindow(int off) {

        Log.e("off", off + "");
        // The hint is treated as 180 dp, e.g. 540 px at density 3.
        int popwidth = fromDPToPix(ChattingDetailActivity.this, 180);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        int mDensity = metric.densityDpi;

        // Converts 50 dp to pixels from densityDpi, e.g. 480 dpi gives 150 px.
        int off1 = Math.round(mDensity * 50.0F / 160.0F);
        int y;
        // With 540 px for the hint and 150 px extra, an offset of 300 gives 450 < 540, so y = -1
        // and no hint is shown. An offset of 1800 gives y = (1800 - 540) / 2 + 150 = 780, and the
        // hint is shown.
        if ((off + off1) < popwidth) {
            y = -1;
        } else {
            y = (off - popwidth) / 2 + off1;
        }
        Log.e("y", y + "");

        // The popup and its child views are built once and reused on later presses.
        if (popupWindow == null) {
            popupWindow = new RecordPopupWindow(View.inflate(
                    this, R.layout.voice_rcd_hint_window2, null),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mVoiceHintAnim = popupWindow.getContentView()
                    .findViewById(R.id.voice_rcd_hint_anim);
            mVoiceHintAnimArea = popupWindow.getContentView().findViewById(
                    R.id.voice_rcd_hint_anim_area);
            mVoiceHintRcding = popupWindow.getContentView().findViewById(
                    R.id.voice_rcd_hint_rcding);

        }
        // y only gates the display; the popup is always placed at offset 0, 0.
        if (y != -1) {
            mVoiceHintRcding.setVisibility(View.VISIBLE);
            popupWindow.showAtLocation(rl_bg, Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * Rounds dp times the cached density to whole pixels, e.g. 180 dp at density 2.75 gives 495.
     */
    public int fromDPToPix(Context context, int dp) {
        return Math.round(getDensity(context) * dp);
    }

    public float getDensity(Context context) {
        // A value of zero or less means not yet read, so the lookup happens once and later calls
        // reuse the field.
        if (density <= 0) {
            density = context.getResources().getDisplayMetrics().density;
        }
        return density;
    }

}
