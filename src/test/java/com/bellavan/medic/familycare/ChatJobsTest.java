/*
 * Drives the app's chat screens under Robolectric against the web-service stub held by
 * WebServiceRule, checking each kind of message from end to end: what the screens show, what lands
 * in the stub's "messages" table, and what the stored file URLs serve. Each test signs a user in
 * on the rule, then either seeds rows with message() or sends through the UI. It opens screens
 * with open(), host() or startNext() and waits with WebServiceRule.await for the asynchronous
 * loads before it asserts. A push reaches an open chat either as a receive-message broadcast or as
 * a receiveEvent on the RxBus. Row look-ups go through row(), which idles the main looper first so
 * that laid-out holders exist.
 */
package com.bellavan.medic.familycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellavan.medic.familycare.activity.doctor.ChattingDetailActivity;
import com.bellavan.medic.familycare.activity.doctor.PhotoViewActivity;
import com.bellavan.medic.familycare.activity.patient.ChatDetailPatientActivity;
import com.bellavan.medic.familycare.event.receiveEvent;
import com.bellavan.medic.familycare.fragment.doctor.MsgFrag;
import com.bellavan.medic.familycare.utils.RxBus;
import com.luck.picture.lib.PictureSelectorActivity;
import com.lzx.starrysky.StarrySky;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import webservice.WebServiceStub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The chat jobs (text, image, voice, receipt), each through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The rule owns the stub and its store. signIn switches the session that screens opened
     * afterwards use, so each half of a two-sided test signs in before it opens its screen.
     */
    @Rule
    public WebServiceRule web = new WebServiceRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        // Granted up front so that picking files, writing them and recording voice go ahead
        // without stopping at a runtime permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    // The doctor's text shows in his chat, in the patient's conversation list and chat; no send while empty.
    @Test
    public void doctorSendsText() throws Exception {
        web.signIn("doctor01");
        // The id extra is the chat partner's. u1002 is patient01's id (the image test finds it as
        // fromuid when the patient sends) and u1001 is doctor01's.
        ChattingDetailActivity doctor = open(ChattingDetailActivity.class, "u1002", "李明", "patient01");
        EditText et = doctor.findViewById(R.id.et);
        View send = doctor.findViewById(R.id.tv_send);
        // The send button stays hidden until the box holds text, which is how an empty message is
        // kept from being sent.
        assertEquals(View.GONE, send.getVisibility());
        et.setText("今天血压怎么样？");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        RecyclerView rv = doctor.findViewById(R.id.rv);
        // Sending is asynchronous, so await polls until the sent row has been appended.
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 1);
        // View type 3 is this chat's own outgoing text. The patient's side below draws the same
        // message as type 0.
        assertEquals(3, rv.getAdapter().getItemViewType(0));
        assertEquals("今天血压怎么样？", text(rv, 0, R.id.tv_content));
        // A successful send clears the box, and that hides the send button again.
        assertEquals("", et.getText().toString());
        assertEquals(View.GONE, send.getVisibility());

        // The user changes on the same stub, so the message just stored is what patient01's list
        // and chat load.
        web.signIn("patient01");
        // The conversation list fragment is hosted in a bare activity, and its rows come from the
        // stored messages.
        AppCompatActivity main = host(new MsgFrag());
        RecyclerView list = main.findViewById(R.id.rv);
        WebServiceRule.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("张医生", text(list, 0, R.id.tv_name));
        assertEquals("今天血压怎么样？", text(list, 0, R.id.tv_content));
        // The tap starts the patient chat, and startNext builds that activity from the intent the
        // tap started.
        row(list, 0).performClick();
        ChatDetailPatientActivity patient = startNext(main, ChatDetailPatientActivity.class);
        assertEquals("张医生", ((TextView) patient.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView prv = patient.findViewById(R.id.rv);
        WebServiceRule.await(() -> prv.getAdapter().getItemCount() == 1);
        assertEquals(0, prv.getAdapter().getItemViewType(0));
        assertEquals("今天血压怎么样？", text(prv, 0, R.id.tv_content));
    }

    // The patient sends a picture; it is stored and served, both chats show it, a tap opens it.
    @Test
    public void patientRepliesWithImage() throws Exception {
        // The bytes are not a real image; the test only checks that the server gives them back
        // unchanged.
        byte[] photo = "a picture of a blood-pressure reading".getBytes("UTF-8");
        // The file written into the app's external Pictures directory is the one the picture
        // selector returns in this test.
        try (FileOutputStream out = new FileOutputStream(new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "bp.png"))) {
            out.write(photo);
        }
        web.signIn("patient01");
        ChatDetailPatientActivity patient = open(ChatDetailPatientActivity.class, "u1001", "张医生", "doctor01");
        patient.findViewById(R.id.iv_img).performClick();
        // The tap starts the selector for a result. The test starts that intent itself, then hands
        // the selector's result code and intent back to the chat, as the framework would once the
        // selector finished.
        Intent pick = shadowOf(patient).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = web.start(PictureSelectorActivity.class, pick);
        shadowOf(patient).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView rv = patient.findViewById(R.id.rv);
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 1);
        // Type 4 is the sender's own image row.
        assertEquals(4, rv.getAdapter().getItemViewType(0));
        Map<String, String> stored = web.stub.store.table("messages").get(0);
        // messagetype "1" marks an image, sent from the patient (u1002) to the doctor (u1001). The
        // uploaded file's URL lies under the server's upload base and ends in .png.
        assertEquals("1", stored.get("messagetype"));
        assertEquals(Arrays.asList("u1002", "u1001"), Arrays.asList(stored.get("fromuid"), stored.get("touid")));
        String url = stored.get("file");
        assertTrue(url, url.startsWith("http://203.0.113.10:8002/") && url.endsWith(".png"));
        // Fetching the URL shows that the upload was really stored, not just given a name.
        assertTrue(Arrays.equals(photo, get(url)));
        row(rv, 0).performClick();
        // Tapping an image row opens the photo viewer with the message URL in its "url" extra.
        assertEquals(url, startNext(patient, PhotoViewActivity.class).getIntent().getStringExtra("url"));

        web.signIn("doctor01");
        ChattingDetailActivity doctor = open(ChattingDetailActivity.class, "u1002", "李明", "patient01");
        RecyclerView drv = doctor.findViewById(R.id.rv);
        WebServiceRule.await(() -> drv.getAdapter().getItemCount() == 1);
        // On the doctor's side the same picture is a received image row, type 1, and it opens the
        // same URL.
        assertEquals(1, drv.getAdapter().getItemViewType(0));
        row(drv, 0).performClick();
        assertEquals(url, startNext(doctor, PhotoViewActivity.class).getIntent().getStringExtra("url"));
    }

    // A voice message held, recorded and sent is stored and served; a tap plays its URL, the row animating meanwhile.
    @Test
    public void voiceMessageRecordedSentAndPlayed() throws Exception {
        web.signIn("doctor01");
        ChattingDetailActivity doctor = open(ChattingDetailActivity.class, "u1002", "李明", "patient01");
        // The voice icon swaps the text box for the hold-to-speak button.
        doctor.findViewById(R.id.iv_voice).performClick();
        TextView speak = doctor.findViewById(R.id.tv_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        // A long click starts recording. The loop then lets about 300 ms of real time pass (15 ×
        // 20 ms), idling the main looper each time so that work posted meanwhile runs.
        speak.performLongClick();
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Releasing the button (ACTION_UP) ends the recording and sends it.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        RecyclerView rv = doctor.findViewById(R.id.rv);
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 1);
        // Type 5 is the sender's own voice row.
        assertEquals(5, rv.getAdapter().getItemViewType(0));
        Map<String, String> stored = web.stub.store.table("messages").get(0);
        // messagetype "2" marks voice. The file name ends in .amr, but its bytes are checked as a
        // RIFF container.
        assertEquals("2", stored.get("messagetype"));
        String url = stored.get("file");
        assertTrue(url, url.endsWith(".amr"));
        byte[] voice = get(url);
        assertEquals("RIFF", new String(voice, 0, 4, "US-ASCII"));
        // The file must be longer than 44 + 4800 = 4844 bytes. 44 is the size of a canonical
        // RIFF/WAVE header, so the file carries data beyond its header.
        assertTrue(voice.length > 44 + 48000 / 10);
        View anim = row(rv, 0).findViewById(R.id.iv_anim);
        // The row's playing animation stays hidden until the row is played.
        assertEquals(View.GONE, anim.getVisibility());

        // Registering media info of 1000 ms for this URL gives the shadow media player something
        // to prepare for that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(rv, 0).performClick();
        ShadowLooper.idleMainLooper();
        // Playback goes through StarrySky, with the message URL as the id of the song now playing.
        assertTrue(StarrySky.with().isPlaying());
        assertEquals(url, StarrySky.with().getNowPlayingSongId());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.iv_anim).getVisibility());
        // Advancing the looper by 1500 ms passes the 1000 ms duration, so playback completes and
        // the row's animation hides again.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.iv_anim).getVisibility());
    }

    // The doctor's chat loads its history though the look-up of his head photo fails; a pushed message reloads it.
    @Test
    public void doctorChatLoadsWithoutHeadAndReloadsOnPush() throws Exception {
        // This row is seeded before the chat opens: one text from the patient (u1002) to the
        // doctor (u1001).
        message("u1002", "u1001", "0", "早上好");
        // A handler that returns null makes the head-photo look-up fail; the chat must still load
        // its messages.
        web.stub.method("GetHeadImgByUsername", p -> null);
        web.signIn("doctor01");
        ChattingDetailActivity doctor = open(ChattingDetailActivity.class, "u1002", "李明", "patient01");
        RecyclerView rv = doctor.findViewById(R.id.rv);
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 1);
        message("u1002", "u1001", "0", "血压130/85");
        // A MiPush receive-message broadcast carrying an empty message is enough to make the open
        // chat reload from the server.
        app.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage()));
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 2);
        // The newest message sits at position 0.
        assertEquals("血压130/85", text(rv, 0, R.id.tv_content));
    }

    // A page of older messages that fails to load ends the pull (the list back in place); the next pull asks for it again.
    @Test
    public void doctorPullFailsAndAsksForThePageAgain() throws Exception {
        // There are twelve messages. The first page holds the newest ten, and the other two come
        // only with a pull.
        for (int i = 1; i <= 12; i++) {
            message("u1002", "u1001", "0", "第" + i + "条");
        }
        web.signIn("doctor01");
        ChattingDetailActivity doctor = open(ChattingDetailActivity.class, "u1002", "李明", "patient01");
        RecyclerView rv = doctor.findViewById(R.id.rv);
        SmartRefreshLayout pull = doctor.findViewById(R.id.smartrefresh);
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 10);
        // method() returns the handler it replaces, so a failing null handler can be put in now
        // and the real one restored later.
        WebServiceStub.Method pages = web.stub.method("MyMessage", p -> null);
        pull.autoRefresh();
        // The pull has ended once the list is back at translation 0. With its page failing, no
        // rows were added.
        WebServiceRule.await(() -> rv.getTranslationY() == 0);
        // With the handler restored, the second pull must ask for the same page again, which
        // brings the count to 12.
        web.stub.method("MyMessage", pages);
        pull.autoRefresh();
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 12);
    }

    // A message pushed while the chat is open (scrolled up to older ones) reaches it through the receiver and shows;
    // the chat loads though the look-up of the patient's own head fails.
    @Test
    public void pushedMessageReloadsOpenChat() throws Exception {
        // Nine messages fit in the first page of ten.
        for (int i = 0; i < 9; i++) {
            message("u1001", "u1002", "0", "早上好" + i);
        }
        web.stub.method("GetHeadImgByUsername", p -> null);
        web.signIn("patient01");
        ChatDetailPatientActivity patient = open(ChatDetailPatientActivity.class, "u1001", "张医生", "doctor01");
        RecyclerView rv = patient.findViewById(R.id.rv);
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 9);
        // The list is scrolled to the oldest row, so the push arrives while the list is away from
        // its top.
        rv.scrollToPosition(8);
        ShadowLooper.idleMainLooper();
        message("u1001", "u1002", "0", "记得按时吃药");
        app.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage()));
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 10);
        // After the reload the new message is at position 0, wherever the list was scrolled.
        assertEquals("记得按时吃药", text(rv, 0, R.id.tv_content));
    }

    // History pages: ten newest first, a pull adds the older ones once (after a pull that failed); the list loads each page once.
    @Test
    public void historyPagesNewestFirst() throws Exception {
        for (int i = 1; i <= 12; i++) {
            // Odd i go from the patient (u1002) to the doctor, and even i go the other way, so
            // neighbouring rows alternate between sent and received.
            message(i % 2 == 0 ? "u1001" : "u1002", i % 2 == 0 ? "u1002" : "u1001", "0", "第" + i + "条");
        }
        web.signIn("patient01");
        ChatDetailPatientActivity patient = open(ChatDetailPatientActivity.class, "u1001", "张医生", "doctor01");
        RecyclerView rv = patient.findViewById(R.id.rv);
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 10);
        // Waiting and then idling shows that no second load appends the same page again: the count
        // stays at 10.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(10, rv.getAdapter().getItemCount());
        assertEquals("第12条", text(rv, 0, R.id.tv_content));
        // Message 12 (even i) came from the doctor, so it is received, type 0. Message 11 is the
        // patient's own, type 3.
        assertEquals(0, rv.getAdapter().getItemViewType(0));
        assertEquals(3, rv.getAdapter().getItemViewType(1));
        SmartRefreshLayout pull = patient.findViewById(R.id.smartrefresh);
        WebServiceStub.Method pages = web.stub.method("MyMessage", p -> null);
        pull.autoRefresh();
        WebServiceRule.await(() -> rv.getTranslationY() == 0);
        web.stub.method("MyMessage", pages);
        pull.autoRefresh();
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 12);
        // Position 11 must be laid out before row() can reach it; findViewHolderForAdapterPosition
        // gives no holder for a position that is not laid out.
        rv.scrollToPosition(11);
        ShadowLooper.idleMainLooper();
        assertEquals("第1条", text(rv, 11, R.id.tv_content));
    }

    // The conversation list: partners latest first, picture and voice shown as tags; a doctor's tap opens his chat.
    @Test
    public void conversationListTagsAndDoctorRouting() throws Exception {
        // doctor01 is u1001. He gets an image from u1002 and a text from u1003, then sends his own
        // voice reply to u1003. That makes two partners, with u1003 the latest.
        message("u1002", "u1001", "1", "");
        message("u1003", "u1001", "0", "你好");
        message("u1001", "u1003", "2", "");
        web.signIn("doctor01");
        AppCompatActivity main = host(new MsgFrag());
        RecyclerView list = main.findViewById(R.id.rv);
        WebServiceRule.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("王芳", text(list, 0, R.id.tv_name));
        // Each partner's latest message is shown, whoever sent it. Pictures and voice appear as
        // tags instead of text.
        assertEquals("[语音]", text(list, 0, R.id.tv_content));
        assertEquals("[图片]", text(list, 1, R.id.tv_content));
        row(list, 1).performClick();
        // For a doctor the tap opens ChattingDetailActivity, not the patient chat, and passes the
        // partner's id, name and user name.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChattingDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Arrays.asList("u1002", "李明", "patient01"), Arrays.asList(chat.getStringExtra("id"),
                chat.getStringExtra("name"), chat.getStringExtra("username")));
    }

    // Sending with the server out of reach: the failure toast, nothing stored, the text kept.
    @Test
    public void sendFailureToast() throws Exception {
        web.signIn("doctor01");
        ChattingDetailActivity doctor = open(ChattingDetailActivity.class, "u1002", "李明", "patient01");
        // The stub is stopped after the chat has loaded, so only the send meets the unreachable
        // server.
        web.stub.stop();
        EditText et = doctor.findViewById(R.id.et);
        et.setText("在吗");
        doctor.findViewById(R.id.tv_send).performClick();
        WebServiceRule.await(() -> "发送失败".equals(ShadowToast.getTextOfLatestToast()));
        // The text stays in the box for another try.
        assertEquals("在吗", et.getText().toString());
        assertTrue(web.stub.store.table("messages").isEmpty());
    }

    // The patient's chat, once closed, takes no more pushes: a push leaves its list alone.
    @Test
    public void closedPatientChatTakesNoPush() throws Exception {
        message("u1001", "u1002", "0", "早上好");
        web.signIn("patient01");
        // The activity is built by hand rather than through web.start, so the test holds the
        // controller and can destroy the screen.
        ActivityController<ChatDetailPatientActivity> chat =
                Robolectric.buildActivity(ChatDetailPatientActivity.class,
                        new Intent(app, ChatDetailPatientActivity.class).putExtra("id", "u1001").putExtra("name", "张医生")
                                .putExtra("username", "doctor01").putExtra("head", "")).setup();
        RecyclerView rv = chat.get().findViewById(R.id.rv);
        WebServiceRule.await(() -> rv.getAdapter().getItemCount() == 1);
        chat.pause().stop().destroy();
        // A receiveEvent is posted straight on the bus, without the broadcast. The destroyed chat
        // must not react, so the count stays at 1.
        RxBus.getInstance().post(new receiveEvent(new MiPushMessage()));
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** Opens a chat screen with the extras its callers (CheckFrag, MsgFrag) pass. */
    private <T extends Activity> T open(Class<T> type, String id, String name, String username) {
        // Every test passes an empty "head" extra. Idling after the start lets the screen's first
        // posted work run before the caller looks at it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id)
                .putExtra("name", name).putExtra("username", username).putExtra("head", "");
        T activity = web.start(type, intent);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** A screen holding the fragment, as the main screens do. */
    private AppCompatActivity host(MsgFrag fragment) {
        AppCompatActivity activity = web.start(AppCompatActivity.class, null);
        // commitNow attaches the fragment synchronously, so its views can be found as soon as this
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private void message(String from, String to, String type, String text) {
        Map<String, String> m = new LinkedHashMap<>();
        // rowsid comes from the table size, giving r0, r1, and so on, so each seeded row is
        // distinct. Every row gets the same time.
        m.put("rowsid", "r" + web.stub.store.table("messages").size());
        m.put("fromuid", from);
        m.put("touid", to);
        m.put("time", "2020-03-02 08:00:00");
        m.put("messagetype", type);
        m.put("text", text);
        // Text rows (type "0") have no file. Any other type gets a fixed upload URL that these
        // tests never fetch.
        m.put("file", type.equals("0") ? "" : "http://203.0.113.10:8002/Upload/file/x");
        web.stub.store.insert("messages", m);
    }

    private <T extends Activity> T startNext(Activity from, Class<T> type) {
        // The rule builds the activity from the intent that the given screen started.
        return web.startNext(from, type);
    }

    private static View row(RecyclerView rv, int position) {
        // Idling first lets pending adapter updates and layout run. A position that is not laid
        // out has no holder, and the call would then fail.
        ShadowLooper.idleMainLooper();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView rv, int position, int id) {
        return ((TextView) row(rv, position).findViewById(id)).getText().toString();
    }

    /** The bytes served at the URL (through the proxy, as the app's own requests go). */
    private static byte[] get(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            // The stream is read in 8192-byte chunks until read reports no more bytes, which
            // gathers the whole body.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
