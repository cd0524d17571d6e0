/*
 * Covers ChatActivity against the stub IM server, seen from the doctor's side. Before every test,
 * storage and audio permissions are granted, the seeded servers restarted, and the doctor signed
 * in with HomeActivity open. A chat is then opened from an intent, directly or through
 * ChatActivity.navToChat, and every controller is kept so leave and tearDown can destroy it.
 * Helpers read the adapter's Message summaries, type and send text, fetch the newest message from
 * another user's side, press buttons of the more panel and write files into the cache directory.
 * The cases cover history, paging, text, media, voice, drafts, failures, notifications, cards and
 * configured call buttons.
 */
package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.AppStart;
import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.model.CustomMessage;
import com.garnetia.imsdk.model.CustomSystemMessage;
import com.garnetia.imsdk.model.Message;
import com.garnetia.imsdk.model.MessageFactory;
import com.garnetia.imsdk.model.ReferenceMessage;
import com.garnetia.imsdk.model.ReferenceRequestDto;
import com.garnetia.imsdk.model.ShareCaseMessage;
import com.garnetia.imsdk.model.ShareCaseRequestDto;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.util.Foreground;
import com.garnetia.imsdk.view.fragment.ConversationFragment;
import com.hr.app.avchat.activity.AVChatActivity;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.tencent.IMServer;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMValueCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * Every controller built by open, in order; leave destroys the newest, and tearDown destroys
     * any still alive.
     */
    private final List<ActivityController<ChatActivity>> opened = new ArrayList<>();
    private HomeActivity home;
    private ChatActivity chat;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Granted up front so the gallery, file and voice paths skip the request. CAMERA is left
        // out, so the photo-permission test still sees a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ImTestSupport.startServers();
        // openHome signs in as DOCTOR, so every chat below is seen from the doctor's side.
        home = ImTestSupport.openHome();
    }

    /** Chats left open would go on hearing later tests' messages. */
    @After
    public void tearDown() {
        for (ActivityController<ChatActivity> c : opened) {
            // Skips controllers that leave has already destroyed.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Opens the chat the intent names, as the app starts it. */
    private ChatActivity open(Intent intent) throws Exception {
        // The controller is kept in opened so the chat can later be driven through pause, stop and
        // destroy.
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible();
        opened.add(c);
        chat = c.get();
        list = chat.findViewById(R.id.list);
        // Lets the history the chat requests on opening come back before the test reads rows.
        ImTestSupport.settle();
        return chat;
    }

    private ChatActivity open(String identify, String remark, TIMConversationType type) throws Exception {
        // navToChat records its start on home; the intent is read back and the chat built from it.
        ChatActivity.navToChat(home, identify, remark, type);
        return open(shadowOf(home).getNextStartedActivity());
    }

    private void leave() {
        // Always the newest controller, so in a test that opens two chats the second one is left.
        ActivityController<ChatActivity> c = opened.get(opened.size() - 1);
        c.pause().stop().destroy();
    }

    /** The shown messages' summaries, oldest first. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // The asserts compare summaries, so media and card rows read as their bracketed tags.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(((Message) list.getAdapter().getItem(i)).getSummary());
        return rows;
    }

    private String title() {
        return chat.<TextView>findViewById(R.id.tv_title).getText().toString();
    }

    private void type(String text) {
        chat.<EditText>findViewById(R.id.input).setText(text);
    }

    private void sendText(String text) throws Exception {
        type(text);
        chat.findViewById(R.id.btn_send).performClick();
        ImTestSupport.settle();
    }

    private TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        TIMConversation[] c = new TIMConversation[1];
        // getConversation works for whoever is signed in, so asUser runs the call as owner. The
        // one-slot array carries the result out of the lambda.
        IMServer.asUser(owner, () -> c[0] = TIMManager.getInstance().getConversation(type, peer));
        return c[0];
    }

    /** The summary of the newest message in owner's conversation. */
    private String latest(String owner, TIMConversationType type, String peer) throws Exception {
        String[] summary = new String[1];
        // Asks for one message with a null starting message, and converts it with MessageFactory
        // so its summary matches the chat's rows.
        conversation(owner, type, peer).getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                summary[0] = MessageFactory.getMessage(messages.get(0)).getSummary();
            }
        });
        // The callback fires later on the looper, so waitFor runs it until the summary is set.
        ImTestSupport.waitFor(() -> summary[0] != null);
        return summary[0];
    }

    /** Presses the function button named name under "+". */
    private void function(String name) {
        // Opens the more panel and clicks every child whose text equals name; a name absent from
        // the configured buttons presses nothing.
        chat.findViewById(R.id.btn_more).performClick();
        ViewGroup panel = chat.findViewById(R.id.morePanel);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (name.contentEquals(((TextView) panel.getChildAt(i)).getText())) panel.getChildAt(i).performClick();
        }
    }

    /**
     * Lists the panel's button texts in order, as configured for the current user and peer.
     */
    private List<String> functions() {
        List<String> names = new ArrayList<>();
        ViewGroup panel = chat.findViewById(R.id.morePanel);
        for (int i = 0; i < panel.getChildCount(); i++) names.add(((TextView) panel.getChildAt(i)).getText().toString());
        return names;
    }

    /** The bubble of the message at position, as its row shows it. */
    private View bubble(int position) {
        // Builds the row with no convertView, so the bubble is freshly made. Messages from self
        // use the right bubble, others the left.
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(((Message) list.getAdapter().getItem(position)).isSelf() ? R.id.rightMessage : R.id.leftMessage);
    }

    private String bubbleText(int position) {
        // The bubble's first child holds the text, which for file and voice rows is the name or
        // the length.
        return ((TextView) ((ViewGroup) bubble(position)).getChildAt(0)).getText().toString();
    }

    private File file(String name, byte[] data) throws Exception {
        // Written to the app's own cache directory, which needs no storage permission.
        File file = new File(chat.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** A small picture, as the gallery or the camera would give. */
    private File image(File file) throws Exception {
        // A 60 by 40 solid red PNG, enough for decodeFile to succeed in the viewer check.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's camera app, which answers action, with the permission to use the camera. */
    private void installCamera(String action) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers a resolvable activity for the action, so the chat finds a camera to start; the
        // names only have to resolve.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Camera";
        shadowOf(chat.getPackageManager()).addResolveInfoForIntent(new Intent(action), camera);
    }

    private void press(View view, int action, float y) {
        // A touch at x 10 and the given y, in the view's coordinates; a negative y lies above the
        // view, as a finger sliding up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
    }

    private String groupId() {
        // The first group the signed-in user is in, used as the seeded group chat.
        return TIMGroupManager.getInstance().getGroupList().get(0).getGroupInfo().getGroupId();
    }

    @Test
    public void aConversationOpensWithItsHistoryAndIsRead() throws Exception {
        // The conversation fragment is found by its tag. The row at position 1 is expected to be
        // the patient's conversation, whose title and two seeded messages follow.
        ConversationFragment fragment = (ConversationFragment) home.getSupportFragmentManager().findFragmentByTag("conversation");
        fragment.getView().<ListView>findViewById(R.id.lv_conv).performItemClick(null, 1, 1);
        open(shadowOf(home).getNextStartedActivity());
        assertEquals(ImTestSupport.PATIENT, title());
        assertEquals(Arrays.asList("张医生您好，我下周三复诊可以吗？", "可以，上午九点来门诊。"), rows());
        leave();
        // After leaving, the patient conversation's unread count is expected to be zero, so
        // opening it marked it read.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImTestSupport.PATIENT).getUnreadMessageNum());
    }

    @Test
    public void scrollingToTheTopLoadsTwentyOlderAtATimeUntilTheOldest() throws Exception {
        // 25 new texts on top of the two seeded messages gives 27 in all.
        for (int i = 1; i <= 25; i++) ImTestSupport.sendText(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR, "第" + i + "条");
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        // The first page holds the newest 20, from text 6 to text 25.
        assertEquals(20, rows().size());
        assertEquals("第6条", rows().get(0));

        // The listener is read from the ListView's private field, so the test can call it as a
        // scroll to the top would.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        for (int i = 0; i < 2; i++) {
            // First visible item 0 followed by an idle state signals the top. The first round
            // brings the 7 older messages, texts 1 to 5 and the two seeded ones, and the second
            // finds nothing and must leave 27.
            scroll.onScroll(list, 0, 1, rows().size());
            scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            ImTestSupport.settle();
        }
        assertEquals(27, rows().size());
        assertEquals("张医生您好，我下周三复诊可以吗？", rows().get(0));
        assertEquals("第25条", rows().get(26));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTextGoesToTheFriendAndTheirReplyShowsAtOnce() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        assertEquals("李娜", title());
        // An empty text is expected to send nothing and leave the two seeded rows.
        sendText("");
        assertEquals(2, rows().size());
        sendText("请按时服药");
        // The input is expected to be cleared after a send.
        assertEquals("", chat.<EditText>findViewById(R.id.input).getText().toString());
        assertEquals("请按时服药", rows().get(2));
        // Reading the patient's side shows that the message reached the server, not just the local
        // list.
        assertEquals("请按时服药", latest(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR));

        ImTestSupport.sendText(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR, "好的，谢谢张医生");
        // The reply is expected as a fourth row without reopening the chat.
        ImTestSupport.waitFor(() -> rows().size() == 4);
        assertEquals("好的，谢谢张医生", rows().get(3));
        AppStart.screenshot(chat, "chat");
        // While the chat is open, the incoming reply is expected not to count as unread.
        assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImTestSupport.PATIENT).getUnreadMessageNum());
    }

    @Test
    public void aTextToSomeoneNotAFriendIsRefused() throws Exception {
        // STRANGER is not a friend of DOCTOR. The send is expected to be refused with a toast, add
        // no row, and leave nothing unread on the stranger's side.
        open(ImTestSupport.STRANGER, "赵磊", TIMConversationType.C2C);
        sendText("你好");
        assertEquals("对方不是你的好友，无法发送消息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows().size());
        assertEquals(0, conversation(ImTestSupport.STRANGER, TIMConversationType.C2C, ImTestSupport.DOCTOR).getUnreadMessageNum());

        // A system note made from its text alone shows in the list with its time, and takes a time gap.
        CustomSystemMessage note = new CustomSystemMessage("对方不是你的好友，无法发送消息");
        // With no preceding message, the system row is expected to show its time.
        note.setHasTime(null);
        // Added straight into the activity's private list, so the adapter renders the note as row
        // 0.
        ReflectionHelpers.<List<Message>>getField(chat, "messageList").add(note);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.systemTime).getVisibility());
        note.setHasTime(new TIMMessage());
        assertFalse(note.getHasTime());
    }

    @Test
    public void aDraftIsKeptWhenLeavingAndShownOnReturn() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        // Typed but not sent; leaving is expected to store the text as the conversation's draft.
        type("下次复诊");
        leave();
        assertTrue(TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImTestSupport.PATIENT).hasDraft());

        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        assertEquals("下次复诊", chat.<EditText>findViewById(R.id.input).getText().toString());
        // Clearing the input before leaving is expected to remove the draft.
        type("");
        leave();
        assertTrue(!TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImTestSupport.PATIENT).hasDraft());
    }

    @Test
    public void aGroupChatIsTitledByTheGroupsNameAndShowsWhoJoins() throws Exception {
        // The remark is empty, so the title is expected to come from the group's own name.
        open(groupId(), "", TIMConversationType.Group);
        assertEquals("心内科交流群", title());
        // Inviting the patient is expected to make the server post a join tip, which the open chat
        // shows as a row.
        TIMGroupManager.getInstance().inviteGroupMember(groupId(), Collections.singletonList(ImTestSupport.PATIENT), null);
        ImTestSupport.waitFor(() -> rows().contains("李娜 加入了群"));
    }

    @Test
    public void anImageFromTheGalleryIsPreviewedSentAndShownWhenTapped() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        function("相册");
        // getNextStartedActivityForResult keeps the request, so its result can be delivered back
        // to the chat with receiveResult.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        File picture = image(new File(chat.getCacheDir(), "xray.png"));
        // The picked picture comes back as a file URI, and the chat is expected to open a preview
        // for its path instead of sending at once.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(picture.getPath(), preview.getStringExtra("path"));
        ActivityController<ImagePreviewActivity> previewing = Robolectric.buildActivity(ImagePreviewActivity.class, preview);
        // Setting the calling activity lets the preview's result be recorded against the chat and
        // read back below.
        shadowOf(previewing.get()).setCallingActivity(chat.getComponentName());
        // tv_right is the preview's send action. Its result intent is handed to the chat, which
        // then sends the image.
        previewing.setup().get().findViewById(R.id.tv_right).performClick();
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewing.get()).getResultIntent());
        ImTestSupport.settle();
        assertEquals("[图片]", rows().get(2));
        assertEquals("[图片]", latest(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR));

        // Tapping the sent image is expected to open the same preview screen, this time with the
        // send action hidden, on a file that decodes.
        bubble(2).performClick();
        Intent shown = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), shown.getComponent().getClassName());
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, shown).setup().get();
        assertEquals(View.GONE, viewer.findViewById(R.id.tv_right).getVisibility());
        assertTrue(BitmapFactory.decodeFile(shown.getStringExtra("path")) != null);
    }

    @Test
    public void aPhotoFromTheCameraIsPreviewedBeforeSending() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        // The capture intent must resolve and the permission be held before the function starts
        // the camera.
        installCamera(MediaStore.ACTION_IMAGE_CAPTURE);
        function("拍照");
        Intent capture = shadowOf(chat).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera would write to the EXTRA_OUTPUT path, so the test writes the picture there
        // itself and returns OK with no data.
        image(new File(output.getPath()));
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(output.getPath(), preview.getStringExtra("path"));
    }

    @Test
    public void aFileIsSentWithItsName() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        function("文件");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("*/*", pick.getType());
        // 100 zero bytes under a .pdf name; the bubble is expected to show the file name.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("化验单.pdf", new byte[100]))));
        ImTestSupport.settle();
        assertEquals("[文件]", rows().get(2));
        assertEquals("化验单.pdf", bubbleText(2));
        assertEquals("[文件]", latest(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR));
    }

    @Test
    public void aVideoFromTheCameraIsSentAndPlaysWhenTapped() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        installCamera(MediaStore.ACTION_VIDEO_CAPTURE);
        function("视频");
        Intent record = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        File video = file("clip.mp4", new byte[100]);
        shadowOf(chat).receiveResult(record, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        ImTestSupport.settle();
        assertEquals("[视频]", rows().get(2));

        bubble(2).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(video.getPath(), play.getStringExtra("path"));
        // Gives the shadow player a 1000 ms duration for this file's data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every player the video screen creates is recorded, and set to emulate the framework's
        // state errors.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            players.add(p);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        ActivityController<VideoActivity> page = Robolectric.buildActivity(VideoActivity.class, play).setup();
        VideoActivity player = page.get();
        // Robolectric creates no surface by itself, so surfaceCreated is called on each registered
        // callback by hand.
        showSurface(player);
        // Two seconds of looper time outlast the 1000 ms clip, after which the replay button is
        // expected to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_replay).getVisibility());

        // A full background-and-return cycle. The surface is created again, and the newest
        // recorded player is the one made after resuming.
        page.pause().stop().restart().start().resume();
        showSurface(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // An error from the newest player is expected to swap the replay button for the error
        // icon.
        shadowOf(players.get(players.size() - 1)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_play_error).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.iv_replay).getVisibility());
    }

    private static void showSurface(VideoActivity player) {
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) player.findViewById(R.id.video)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) callback.surfaceCreated(surface);
    }

    @Test
    public void holdingToTalkSendsAVoiceMessageThatPlaysWhenTapped() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        chat.findViewById(R.id.btn_voice).performClick();
        View hold = chat.findViewById(R.id.btn_voice_hold);
        // Pressing down is expected to start recording and show the slide-up hint.
        press(hold, MotionEvent.ACTION_DOWN, 10);
        assertEquals("手指上滑，取消发送", chat.<TextView>findViewById(R.id.voice_sending).getText().toString());
        // Two seconds of looper time make the recording long enough to send; the bubble is
        // expected to show a length of 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        press(hold, MotionEvent.ACTION_UP, 10);
        ImTestSupport.settle();
        assertEquals(View.GONE, chat.findViewById(R.id.voice_sending).getVisibility());
        assertEquals("[语音] 2\u2033", bubbleText(2));
        assertEquals("[语音]", latest(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR));

        // The sound element's path is what the player is given, so media info of 2000 ms is added
        // for that path.
        String path = ((TIMSoundElem) ((Message) list.getAdapter().getItem(2)).getMessage().getElement(0)).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        bubble(2).performClick();
        // The first player created by the tap is expected to be playing at once.
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void aVoiceTooShortOrSlidAwayIsNotSent() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        chat.findViewById(R.id.btn_voice).performClick();
        View hold = chat.findViewById(R.id.btn_voice_hold);
        press(hold, MotionEvent.ACTION_DOWN, 10);
        // Down then up with no time passing is expected to be refused as too short.
        press(hold, MotionEvent.ACTION_UP, 10);
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());

        press(hold, MotionEvent.ACTION_DOWN, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A move 100 px above the button is expected to switch the hint to release-to-cancel;
        // releasing there cancels the recording.
        press(hold, MotionEvent.ACTION_MOVE, -100);
        assertEquals("松开手指，取消发送", chat.<TextView>findViewById(R.id.voice_sending).getText().toString());
        press(hold, MotionEvent.ACTION_UP, -100);
        assertEquals("语音取消", ShadowToast.getTextOfLatestToast());
        ImTestSupport.settle();
        // Neither attempt added a row beyond the two seeded ones.
        assertEquals(2, rows().size());
    }

    @Test
    public void thePeerTypingShowsInTheTitleForAWhile() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        // A TYPING custom message sent online from the patient's side; it is expected to change
        // the title without adding a row.
        IMServer.asUser(ImTestSupport.PATIENT, () -> TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImTestSupport.DOCTOR)
                .sendOnlineMessage(new CustomMessage(CustomMessage.Type.TYPING).getMessage(), null));
        ImTestSupport.waitFor(() -> "对方正在输入…".equals(title()));
        assertEquals(2, rows().size());
        // Three seconds later, the title is expected to be back to the remark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("李娜", title());
    }

    @Test
    public void aFailedSendIsMarkedAndCanBeResent() throws Exception {
        // A new group owned by COLLEAGUE with DOCTOR as a member. The owner then silences DOCTOR
        // for 600 seconds, so the send below fails.
        String consult = IMServer.addGroup("会诊群", "Public", ImTestSupport.COLLEAGUE, Collections.singletonList(ImTestSupport.DOCTOR), "");
        IMServer.asUser(ImTestSupport.COLLEAGUE, () -> TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(consult, ImTestSupport.DOCTOR, 600, null));
        open(consult, "会诊群", TIMConversationType.Group);
        sendText("今天谁值班？");
        // Row 0 is the failed message, and its error mark is expected to show.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.sendError).getVisibility());

        // Silence of 0 lifts the mute, so the resend goes through.
        IMServer.asUser(ImTestSupport.COLLEAGUE, () -> TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(consult, ImTestSupport.DOCTOR, 0, null));
        bubble(0).performLongClick();
        // The long-press popup is expected to offer resend for the failed message.
        View resend = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_chat_msg_again);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        ImTestSupport.settle();
        // Resending is expected to replace the failed row, not add one.
        assertEquals(Collections.singletonList("今天谁值班？"), rows());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.sendError).getVisibility());
        assertEquals("今天谁值班？", latest(ImTestSupport.COLLEAGUE, TIMConversationType.Group, consult));
    }

    @Test
    public void aLongPressCopiesOrDeletesAMessage() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        // Row 0 is received from the patient, so resend is expected to be hidden.
        bubble(0).performLongClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.tv_chat_msg_again).getVisibility());
        menu.findViewById(R.id.tv_chat_msg_copy).performClick();
        assertEquals("张医生您好，我下周三复诊可以吗？", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        bubble(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_chat_msg_delete).performClick();
        // Reopening shows that the delete reached the stored history: only the second seeded
        // message remains.
        leave();
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        assertEquals(Collections.singletonList("可以，上午九点来门诊。"), rows());
    }

    @Test
    public void aPhotoWaitsForTheCameraPermission() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        // Without CAMERA, the photo function is expected to request it with request code 12 and
        // start no capture.
        function("拍照");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(chat).getNextStartedActivity().getAction());
        // After the permission screen, nothing else was started.
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
        assertEquals(12, shadowOf(chat).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(chat).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aMessageWhileTheAppIsInTheBackgroundRaisesANotification() throws Exception {
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        ImTestSupport.sendText(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR, "医生您好");
        ImTestSupport.settle();
        // While the app is in the foreground, an incoming message is expected to raise no
        // notification.
        assertEquals(0, shadowOf(notifications).size());

        // Both background signals are set: Foreground's resumed counter through its private field,
        // and a cached importance for the process that ActivityManager reports.
        ReflectionHelpers.setField(Foreground.get(), "resumed", 0);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(home.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ImTestSupport.sendText(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR, "我发烧了");
        ImTestSupport.waitFor(() -> shadowOf(notifications).size() == 1);
        // The notification is expected to be titled with the sender's remark and to carry the
        // text.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("李娜", shadowOf(notification).getContentTitle());
        assertEquals("我发烧了", shadowOf(notification).getContentText());
    }

    @Test
    public void referralAndSharedCaseCardsGoToTheAppWhenTapped() throws Exception {
        List<Object[]> taps = new ArrayList<>();
        // The app's listener receives card taps; each tap is recorded as its function and data.
        IMApplication.getInstance().setListener((context, function, data, result) -> taps.add(new Object[]{function, data}));
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        ReferenceRequestDto referral = new ReferenceRequestDto();
        referral.setName("王建国");
        referral.setPatientId("20001");
        ShareCaseRequestDto shared = new ShareCaseRequestDto();
        shared.setName("李娜");
        shared.setHerenId("10002");
        // Both cards are sent from the patient's side of the conversation.
        IMServer.asUser(ImTestSupport.PATIENT, () -> {
            TIMConversation c = TIMManager.getInstance().getConversation(TIMConversationType.C2C, ImTestSupport.DOCTOR);
            c.sendMessage(new ReferenceMessage(referral).getMessage(), null);
            c.sendMessage(new ShareCaseMessage(shared).getMessage(), null);
        });
        ImTestSupport.waitFor(() -> rows().size() == 4);
        assertEquals(Arrays.asList("[转诊消息]", "[共享病历消息]"), rows().subList(2, 4));

        // Each card's clickable view is tapped on a freshly built row.
        list.getAdapter().getView(2, null, list).findViewById(R.id.chat_from_warp_view).performClick();
        list.getAdapter().getView(3, null, list).findViewById(R.id.tv_chat_from_share_case_patientInfo).performClick();
        ImTestSupport.waitFor(() -> taps.size() == 2);
        assertEquals(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFER_MESSAGE, taps.get(0)[0]);
        // The referral's patient id is expected back through getHerenId. The shared case is
        // expected to reach the listener carrying an id card value the test never set.
        assertEquals("20001", ((ReferenceRequestDto) taps.get(0)[1]).getHerenId());
        assertEquals(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO, taps.get(1)[0]);
        assertEquals("110101199002021234", ((ShareCaseRequestDto) taps.get(1)[1]).getIdCard());
    }

    @Test
    public void theTitleButtonOpensTheFriendsProfileOrTheGroupsInfo() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        // For a person chat, the title button is expected to open the friend's profile for a
        // result, with state 2.
        chat.findViewById(R.id.iv_right).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ImTestSupport.PATIENT, profile.getStringExtra("identify"));
        assertEquals("2", profile.getStringExtra("state"));

        // The second chat is opened while the first is still alive; tearDown destroys both.
        open(groupId(), "", TIMConversationType.Group);
        chat.findViewById(R.id.iv_right).performClick();
        Intent group = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(GroupInfoActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(groupId(), group.getStringExtra("groupId"));
    }

    @Test
    public void aPatientCallsTheirDoctorFromTheButtonsTheAppConfigured() throws Exception {
        open(ImTestSupport.PATIENT, "李娜", TIMConversationType.C2C);
        // With the doctor signed in and chatting with the patient, four functions are expected.
        assertEquals(Arrays.asList("相册", "拍照", "视频", "文件"), functions());
        leave();

        // Logout on a fresh LoginActivity signs the doctor out before the patient, 10002, signs
        // in.
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(com.drarodor.cloud2.R.id.logout_button).performClick();
        LoginActivity login = ImTestSupport.signIn("10002");
        login.findViewById(com.drarodor.cloud2.R.id.im_button).performClick();
        // HomeActivity is built from the IM button's intent, so the chat below runs as the
        // patient.
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ImTestSupport.settle();
        open(ImTestSupport.DOCTOR, "张伟医生", TIMConversationType.C2C);
        // Signed in as the patient, the voice and video call buttons are expected between video
        // and file.
        assertEquals(Arrays.asList("相册", "拍照", "视频", "语音通话", "视频通话", "文件"), functions());
        // Granted here so that the video call starts AVChatActivity straight away, with the peer
        // and the video call type as extras.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        function("视频通话");
        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(AVChatActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(ImTestSupport.DOCTOR, call.getStringExtra("peer"));
        assertEquals(AVChatType.VIDEO.getValue(), call.getIntExtra("callType", 0));
    }
}
