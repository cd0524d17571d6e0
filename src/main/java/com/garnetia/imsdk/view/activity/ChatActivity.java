/*
 * Shows one Tencent IM conversation, either C2C or group, and sends every kind of message the
 * screen offers. processDatas reads the intent, wires a ChatPresenter and a ChatAdapter around the
 * shared messageList, and starts the presenter, which reports back through the ChatView callbacks
 * showMessage, showDraft and onSendMessageSuccess/Fail. ChatInput calls the send methods, and
 * pickers and the camera answer through onActivityResult; each outgoing message goes to the
 * presenter, in C2C only when FriendDataStructure lists the peer as a friend. getButtonData
 * rebuilds the function buttons and the title popup from the SDK chat config and the two users'
 * types, and many buttons hand a request DTO, filled by getUser, to the host app's
 * HRIMChatListener. onPause saves the draft and marks messages read; onDestroy stops the
 * presenter.
 */
package com.garnetia.imsdk.view.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.hr.app.avchat.activity.AVChatActivity;
import com.hr.app.avchat.b.g;
import com.hr.app.avchat.b.h;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.imapplistener.HRIMChatListener;
import com.garnetia.imsdk.imapplistener.MBIMListener;
import com.garnetia.imsdk.model.CommonRequestDto;
import com.garnetia.imsdk.model.CustomMessage;
import com.garnetia.imsdk.model.CustomSystemMessage;
import com.garnetia.imsdk.model.FileMessage;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.model.ImageMessage;
import com.garnetia.imsdk.model.Message;
import com.garnetia.imsdk.model.MessageFactory;
import com.garnetia.imsdk.model.OutsideRequestDto;
import com.garnetia.imsdk.model.ReferenceButtonRequestDto;
import com.garnetia.imsdk.model.ReferenceMessage;
import com.garnetia.imsdk.model.ReferenceRequestDto;
import com.garnetia.imsdk.model.ShareCaseMessage;
import com.garnetia.imsdk.model.ShareCaseRequestDto;
import com.garnetia.imsdk.model.TextMessage;
import com.garnetia.imsdk.model.VideoMessage;
import com.garnetia.imsdk.model.VoiceMessage;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.presentation.event.RefreshEvent;
import com.garnetia.imsdk.presentation.presenter.ChatPresenter;
import com.garnetia.imsdk.presentation.viewinterface.ChatView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.ui.ButtonListUtil;
import com.garnetia.imsdk.ui.ChatInput;
import com.garnetia.imsdk.ui.TitlePopup;
import com.garnetia.imsdk.ui.VoiceSendingView;
import com.garnetia.imsdk.ui.model.ButtonEntity;
import com.garnetia.imsdk.ui.model.ItemPopupEntity;
import com.garnetia.imsdk.ui.util.ItemClickTrickListener;
import com.garnetia.imsdk.ui.util.ScreenUtil;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.DistinguishUtil;
import com.garnetia.imsdk.util.FileUtil;
import com.garnetia.imsdk.util.GlideUtil;
import com.garnetia.imsdk.util.MediaUtil;
import com.garnetia.imsdk.util.PermissonUtil;
import com.garnetia.imsdk.util.RecorderUtil;
import com.garnetia.imsdk.util.VibratorUtil;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the View.OnClickListener for the back icon and as the ChatView that both the presenter
 * and the input panel call into.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, ChatView {

    private static final String TAG = "ChatActivity";

    /**
     * Request codes for startActivityForResult. onActivityResult tests them one after another, and
     * the first matching branch handles the result.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;// 相机拍照
    private static final int IMAGE_STORE = 200;// 图片库
    private static final int FILE_CODE = 300;// 文件
    private static final int IMAGE_PREVIEW = 400;// 发照片和图片的预览页面

    private static final int REQUEST_CODE_SELECT_SHARE_CASE = 102;

    private int sendReferralRequestCode = 100;

    private ListView listView;
    private ChatInput input;
    private ChatAdapter adapter;
    private TIMConversationType type;
    /**
     * Messages in display order, oldest at index 0 and newest at the end. The adapter renders this
     * same list, so every change must be followed by notifyDataSetChanged before it shows.
     */
    private List<Message> messageList = new ArrayList<>();
    private ChatPresenter presenter;
    /**
     * Output Uri of the last camera capture. It is kept here because onActivityResult reads the
     * photo from it and does not use the returned Intent for this request.
     */
    private Uri fileUri;
    private VoiceSendingView voiceSendingView;
    /**
     * Set to this in processDatas and passed to the adapter.
     */
    private ChatActivity chatThis;
    /**
     * Request codes for the friend profile and group info screens. Their result codes (125, 225,
     * 226) decide in onActivityResult whether this chat closes or is retitled.
     */
    private final int DELETEFRIEND = 1423;
    private final int QUITGROUP = 1424;

    /**
     * Peer user id in a C2C chat, or group id in a group chat, read from the intent. It may carry
     * the environment prefix that the searchFriend call and sendReferral strip.
     */
    private String identify = null;
    /**
     * Display name from the intent. It is preferred over identify for the title and is copied into
     * the name fields of the request DTOs.
     */
    private String remark = null;

    /**
     * Host-app listener taken from IMApplication. Every function method that delegates to it does
     * nothing when it is null.
     */
    private HRIMChatListener mListener;

    public void setListener(MBIMListener listener) {
    }

    /**
     * Only identify, type and remark are put in the Intent. Without an isFriend extra,
     * processDatas takes the branch that consults FriendDataStructure to set up the right icon.
     */
    public static void navToChat(Context context, String identify, String remark, TIMConversationType type) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    @Override
    protected void loadActivityLayout() {
        // Registers the activity with ActivityPageManager, then sets the layout and shows the
        // right image icon in place of the right text.
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_chat);
        setRightTextVisibility(false);
        setRightImageVisibility(true);
        setRightImage(R.drawable.ic_patient_info);
    }

    @Override
    protected void findId() {
        input = (ChatInput) findViewById(R.id.input_panel);
        listView = (ListView) findViewById(R.id.list);
    }

    @Override
    protected void addOnListener() {
        // Gives ChatInput this activity as its ChatView, the interface whose send and voice
        // methods are implemented below.
        input.setChatView(this);
    }

    @Override
    public void getUser(BaseUser user) {
        // A null user is replaced by an empty BaseUser, so the copies below read its default
        // values.
        if (user == null) {
            user = new BaseUser();
        }
        // Fills the shared DTOs; until this runs, the function buttons pass freshly constructed
        // DTOs. Appending "" to getHerenId() turns the id into its string form for each setter.
        dto.setIdCard(user.getIdCard());
        dto.setHerenId(user.getHerenId() + "");
        dto.setPatientName(remark);

        outSideDto.setHerenId(user.getHerenId() + "");
        outSideDto.setIdCard(user.getIdCard());

        caseDto.setName(remark);
        caseDto.setHerenId(user.getHerenId() + "");
        caseDto.setIdCard(user.getIdCard());

    }

    /**
     * Request DTOs reused by the function handlers: dto by most listener calls, outSideDto by
     * sendOutsideInfo, and referButtonDto by sendReferral.
     */
    private CommonRequestDto dto = new CommonRequestDto();
    private ReferenceRequestDto referDto = new ReferenceRequestDto();
    private OutsideRequestDto outSideDto = new OutsideRequestDto();
    private ShareCaseRequestDto caseDto = new ShareCaseRequestDto();
    private ReferenceButtonRequestDto referButtonDto = new ReferenceButtonRequestDto();
    private TitlePopup titlePopup;

    /**
     * Title popup entries. The list is null until getButtonData runs, and afterwards it is
     * non-empty only in a C2C chat where the current type is "2" and the profile type is "1".
     */
    private List<ItemPopupEntity> itemEntityList = null;
    /**
     * Only whether this intent extra is null is ever tested.
     */
    private String isFriend = null;

    @Override
    protected void processDatas() {
        chatThis = this;
        // Clears any buttons left in the ButtonListUtil singleton before this chat computes its
        // own.
        ButtonListUtil.getInstace().clearData();
        mListener = IMApplication.getInstance().getListener();
        isFriend = getIntent().getStringExtra("isFriend");
        identify = getIntent().getStringExtra("identify");
        remark = getIntent().getStringExtra("remark");
        type = (TIMConversationType) getIntent().getSerializableExtra("type");
        // The title falls back from remark to identify. For groups, the block below then replaces
        // it with remark or the cached group name.
        if (remark!=null&&!remark.equals("")){
            setShownTitle(remark);
        }else {
            setShownTitle(identify);
        }
        if (type == TIMConversationType.Group) {
            if(!TextUtils.isEmpty(remark)){
                setShownTitle(remark);
            }else{
                setShownTitle(GroupDataStructure.getInstance().getGroupName(identify));
            }
        }
        // Built before the adapter and the listeners, but started only at the end of this method.
        presenter = new ChatPresenter(this, identify, type);
        // Only C2C chats give the adapter the peer id; groups pass null.
        if (type == TIMConversationType.C2C) {
            adapter = new ChatAdapter(this, R.layout.item_message, messageList, identify,chatThis);
        } else {
            adapter = new ChatAdapter(this, R.layout.item_message, messageList, null,chatThis);
        }
        listView.setAdapter(adapter);
        // TRANSCRIPT_MODE_NORMAL scrolls to the newest row on data changes only when the last row
        // is already visible, so reading older history is not interrupted.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Touch coordinates are stored for every event. Returning false lets the list
                // still scroll and handle clicks.
                mTouchX = (int)event.getX();
                mTouchY = (int)event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press on the list collapses the input panel.
                        input.setInputMode(ChatInput.InputMode.NONE);
                        break;
                }
                return false;
            }
        });
        // 加载更多消息
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // When scrolling settles at the top, the presenter is asked for messages older
                // than the first one shown. With an empty list it receives null.
                if (scrollState == SCROLL_STATE_IDLE && firstItem == 0) {
                    presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
        switch (type) {
            case C2C: {
                // With an isFriend extra, the icon always opens the profile with state "2", and
                // the result is not handled.
                if(isFriend != null){
                    iv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ChatActivity.this, FriendProfileActivity.class);
                            intent.putExtra("identify", identify);
                            intent.putExtra("legalName", remark);
                            intent.putExtra("state","2");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    });
                }else {
                    // The friend test runs once, here. The click reads itemEntityList at tap time,
                    // so the popup appears only after getButtonData, run from the profile callback
                    // below, has filled it.
                    if(FriendDataStructure.getInstance().isFriend(identify)){
                        iv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if(itemEntityList != null && itemEntityList.size() > 0){

                                    if(titlePopup != null){
                                        titlePopup.show(view);
                                    }
                                }else{
                                    Intent intent = new Intent(ChatActivity.this, FriendProfileActivity.class);
                                    intent.putExtra("identify", identify);
                                    intent.putExtra("legalName", remark);
                                    // 2 端内实进入
                                    intent.putExtra("state","2");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Started for result so that a DELETEFRIEND answer of 125 can
                                    // close this chat.
                                    startActivityForResult(intent,DELETEFRIEND);
                                }
                            }
                        });
                    }else {
                        iv_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 端外进入
                                Intent intent = new Intent(ChatActivity.this, FriendProfileActivity.class);
                                intent.putExtra("identify", identify);
                                intent.putExtra("legalName", remark);
                                intent.putExtra("state","1");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                    }
                }

                // Inside this block, identify and type are locals that shadow the fields.
                // searchFriend gets the id with its first four characters removed when it starts
                // with the environment prefix, while getFriendsProfile below uses the full field.
                String identify = this.identify;
                EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
                String prefix = EnvConfigCache.getInstance().getPrefix(type);
                if (!TextUtils.isEmpty(identify) && identify.startsWith(prefix)) {
                    identify = this.identify.substring(4);
                }
                presenter.searchFriend(identify, 1, 10);
                List<String> users = new ArrayList<>();
                users.add(this.identify);

                TIMFriendshipManager.getInstance().getFriendsProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                        // The profile list is kept for sendAvchat, and the adapter is redrawn. The
                        // first profile's signature then gives the peer's type for getButtonData;
                        // "" is used when the profile or UserInfo is null.
                        userPorfileList = timUserProfiles;
                        adapter.notifyDataSetChanged();
                        TIMUserProfile profile = timUserProfiles.get(0);
                        UserInfo userInfo = UserInfo.getInstance();
                        String currentUserType;
                        if (userInfo != null) {
                            currentUserType = userInfo.getUserType();
                        } else {
                            currentUserType = "";
                        }
                        String profileUserType;
                        if (profile != null) {
                            profileUserType = DistinguishUtil.getUserTypeFromSignature(profile.getSelfSignature());
                        } else {
                            profileUserType = "";
                        }
                        getButtonData(currentUserType, profileUserType);
                    }
                });
                break;
            }
            case Group:
                // Group info opens for result: 225 closes this chat and 226 retitles it.
                iv_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(ChatActivity.this,GroupInfoActivity.class);
                        intent.putExtra("groupId",identify);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent,QUITGROUP);
                    }
                });
                // Groups choose buttons from the current user's type alone, so the profile type is
                // passed as empty.
                getButtonData(UserInfo.getInstance().getUserType(),"");
                break;
        }
        voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);

        // Started last so that the adapter, the list and the listeners exist when the presenter
        // delivers messages or a draft.
        presenter.start();
    }

    /**
     * Rebuilds the input panel's buttons and the popup entries. Example: a group chat with current
     * type "1" takes getGpChat; if that lists three keys whose ButtonEntity has a positive image
     * id, the panel gets the three fixed entries plus those three, six in all.
     */
    public void getButtonData(String currentUserType, String profileUserType){

        // Reset on every call, so popup entries from an earlier call never survive.
        itemEntityList = new ArrayList<>();

        List buttonList = new ArrayList<>();
        // Image, photo and video always lead the list when the map exists. They are added as
        // returned, with no null or image check.
        if(IMApplication.getInstance().getButtonMap() != null){
            buttonList.add(IMApplication.getInstance().getButtonMap().get(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_IMAGE));
            buttonList.add(IMApplication.getInstance().getButtonMap().get(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PHOTO));
            buttonList.add(IMApplication.getInstance().getButtonMap().get(EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_VIDEO));
        }

        // The config list is picked by conversation type, the current user's type and, for C2C,
        // the peer's type. Any other combination leaves chat null and adds no configured buttons.
        List chat = null;
        if (type == TIMConversationType.Group) {
            if ("2".equals(currentUserType)) {
                if(IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null){
                    chat = IMApplication.getInstance().getSdkConfig().getChatConfig().getGdChat();
                }
            } else if ("1".equals(currentUserType)) {
                if(IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null){
                    chat = IMApplication.getInstance().getSdkConfig().getChatConfig().getGpChat();
                }
            }
        } else if(type == TIMConversationType.C2C){
            if ("2".equals(profileUserType)) {
                if ("2".equals(currentUserType)) {
                    if(IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null){
                        chat = IMApplication.getInstance().getSdkConfig().getChatConfig().getDdChat();
                    }
                } else if ("1".equals(currentUserType)) {
                    if(IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null){
                        chat = IMApplication.getInstance().getSdkConfig().getChatConfig().getDppChat();
                    }
                }
            } else if("1".equals(profileUserType)){
                if ("2".equals(currentUserType)) {
                    if(IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null){
                        chat = IMApplication.getInstance().getSdkConfig().getChatConfig().getDpdChat();
                    }
                    //加入pop菜单

                    List popChat = null;
                    if(IMApplication.getInstance().getSdkConfig() != null && IMApplication.getInstance().getSdkConfig().getChatConfig() != null){
                        popChat = IMApplication.getInstance().getSdkConfig().getChatConfig().getDpdItemChat();
                    }
                    // Each popup key is looked up in the item map; null keys and missing items are
                    // skipped.
                    if(popChat != null && popChat.size() > 0){
                        for(int i = 0; i < popChat.size(); i++){
                            if(IMApplication.getInstance().getItemPopupEntityMap() != null){

                                if(popChat.get(i) != null){

                                    ItemPopupEntity item = (ItemPopupEntity) IMApplication.getInstance().getItemPopupEntityMap().get(popChat.get(i));
                                    if(item != null && itemEntityList != null){
                                        itemEntityList.add(item);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        // A configured key becomes a button only when the map holds a ButtonEntity for it with a
        // positive image id.
        if(chat != null && chat.size() > 0){

            for (int i = 0; i < chat.size(); i++) {

                if(IMApplication.getInstance().getButtonMap() != null){

                    if(chat.get(i) != null){

                        ButtonEntity entity = (ButtonEntity) IMApplication.getInstance().getButtonMap().get(chat.get(i));

                        if (entity != null && entity.getButtonImage() > 0) {
                            buttonList.add(entity);
                        }
                    }
                }
            }

        }
        // The singleton is cleared again before initData, so each call replaces the earlier
        // buttons rather than adding to them.
        ButtonListUtil.getInstace().clearData();
        ButtonListUtil.getInstace().initData(buttonList);
        // buttonCreate follows initData, so the panel is built from the list just stored.
        // initPopupMenu then uses the freshly rebuilt entries.
        input.buttonCreate();
        initPopupMenu();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 退出聊天界面时保存草稿
        if (input.getText().length() > 0) {
            // Non-empty text is wrapped in a TextMessage to get its TIMMessage for the draft; the
            // else branch passes null.
            TextMessage message = new TextMessage(input.getText());
            presenter.saveDraft(message.getMessage());
        } else {
            presenter.saveDraft(null);
        }
        // 退出聊天界面刷新首页列表
        RefreshEvent.getInstance().onRefresh();
        // 退出聊天界面时，将该聊天下的所有未读清空
        presenter.readMessages();

        // Stops any voice playback when the chat leaves the screen.
        MediaUtil.getInstance().stop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 退出聊天界面时，停止消息监听
        presenter.stop();
    }

    /**
     * A null message only redraws the list. A non-custom message is given the TIMMessage before it
     * (null when the list is empty), appended and scrolled to. A TYPING custom message only
     * changes the title, and other custom messages are dropped.
     */
    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            if (mMessage != null && !(mMessage instanceof CustomMessage)) {
                if (messageList.size() == 0) {
                    mMessage.setHasTime(null);
                } else {
                    Message last = messageList.get(messageList.size() - 1);
                    mMessage.setHasTime(last.getMessage());
                }
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            } else if (mMessage instanceof CustomMessage && ((CustomMessage) mMessage).getType() == CustomMessage.Type.TYPING) {
                //对方正在输入
                setShownTitle(getString(R.string.chat_typing));
                // Removing the pending reset first makes each typing notice restart the 3000 ms
                // timer. For example, notices at 0 s and 2 s bring the title back at 5 s.
                handler.removeCallbacks(resetTitle);
                handler.postDelayed(resetTitle, 3000);
            }
        }
    }

    /**
     * Prepends a page of history. Each kept message goes to index 0, so a batch [m0, m1, m2] makes
     * the list start m2, m1, m0. Each entry is given the batch element after it, which ends up
     * right above it, and the last entry gets none.
     */
    @Override
    public void showMessage(List<TIMMessage> messages) {
        int size = 0;
        for (int i = 0; i < messages.size(); i++) {
            Message message = MessageFactory.getMessage(messages.get(i));
            // Null conversions and deleted messages are skipped, as are TYPING and INVALID custom
            // messages. None of them count in size.
            if (message == null || messages.get(i).status() == TIMMessageStatus.HasDeleted) continue;
            if (message instanceof CustomMessage) {
                switch (((CustomMessage) message).getType()) {
                    case TYPING:
                        //对方正在输入
                        continue;
                    case INVALID:
                        //无效消息
                        continue;
                }
            }
            size++;
            //消息的时间
            if (i != messages.size() - 1) {
                message.setHasTime(messages.get(i + 1));
                messageList.add(0, message);
            } else {
                messageList.add(0, message);
            }
        }
        adapter.notifyDataSetChanged();
        // After size rows are prepended, the row that was on top sits at index size, so selecting
        // it keeps the view in place. Example: 5 kept messages put the old first row at index 5.
        listView.setSelection(size);
    }

    @Override
    public void clearAllMessage() {
        // Only the list is cleared; the adapter is not notified here.
        messageList.clear();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // A sent message goes through the same path as an incoming one, so it is appended at the
        // end.
        showMessage(message);
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Every list entry with the failed message's unique id is checked. Only code 80001 changes
        // what is shown; other codes leave the entry as it is.
        long id = message.getMsgUniqueId();
        for (Message uiMessage : messageList) {
            if (uiMessage.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        //发送内容包含敏感词
                        uiMessage.setDesc("你的词好敏感~");
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                }
            }
        }
    }

    @Override
    public void sendImage() {
        // When getPermission returns false, no picker is started.
        if (PermissonUtil.getPermission(this, PermissonUtil.readPermission, 11)) {
            // The picked image comes back under IMAGE_STORE and goes through the preview screen
            // before it is sent.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, IMAGE_STORE);
        }
    }

    @Override
    public void sendPhoto() {
        // Both the read and camera permissions must be granted before the capture intent is built.
        if (PermissonUtil.getPermission(this, PermissonUtil.readPermission, 11) && PermissonUtil.getPermission(this, PermissonUtil.cameraPermission, 12)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Nothing happens when no app can handle ACTION_IMAGE_CAPTURE.
            if (intent.resolveActivity(getPackageManager()) != null) {
                File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
                if (tempFile != null) {
                    fileUri = Uri.fromFile(tempFile);
                }
                // The camera writes to fileUri, which onActivityResult reads for this request
                // code.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }
    }

    @Override
    public void sendText() {
        // In C2C, only a friend can receive the text; otherwise a refusal toast is shown. The
        // input is cleared in both cases, so refused text is not kept.
        Message message = new TextMessage(input.getText());
        if (type == TIMConversationType.C2C) {

            if(FriendDataStructure.getInstance().isFriend(identify)){
                presenter.sendMessage(message.getMessage());
            }else{
                CustomSystemMessage customMessage = new CustomSystemMessage(getString(R.string.chat_send_message_refuse));
                Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
            }

        } else {
            presenter.sendMessage(message.getMessage());
        }
        input.setText("");
    }

    @Override
    public void sendFile() {
        if (PermissonUtil.getPermission(this, PermissonUtil.readPermission, 11)) {
            Intent intent;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is accepted. The chosen file returns under FILE_CODE and is checked by
            // sendFile(String).
            intent.setType("*/*");
            startActivityForResult(intent, FILE_CODE);
        }
    }

    /**
     * Last touch position on the list, written by the list's touch listener.
     */
    private int mTouchX;
    private int mTouchY;
    /**
     * Set by cancelRelease, cleared by startSendVoice, and read by endSendVoice to drop a
     * cancelled recording.
     */
    private boolean cancelSending = false;

    private RecorderUtil recorder = new RecorderUtil();

    @Override
    public void startSendVoice() {
        // Needs the read and record-audio permissions. If either is missing, no recording starts
        // and the voice view stays hidden.
        if (PermissonUtil.getPermission(this, PermissonUtil.readPermission, 11) && PermissonUtil.getPermission(this, PermissonUtil.record_audioPermission, 13)) {
            VibratorUtil.Vibrate(this, 200); //震动200ms
            voiceSendingView.setVisibility(View.VISIBLE);
            voiceSendingView.showRecording();
            recorder.startRecording();
            cancelSending = false;
        }
    }

    /**
     * Main-thread handler that runs the typing-title reset and the group rename.
     */
    private Handler handler = new android.os.Handler();

    @Override
    public void cancelRelease() {
        // Hides the voice view and discards the recording. cancelSending makes a following
        // endSendVoice drop it.
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        cancelSending = true;
        recorder.cancelRecording();
    }

    @Override
    public void endSendVoice() {
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stopRecording();
        // Length is checked before the cancel flag, so a short cancelled recording shows the
        // too-short toast. Example: an interval of 0 gives that toast and sends nothing.
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(ChatActivity.this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else {
            if (cancelSending) {
                Toast.makeText(ChatActivity.this, "语音取消", Toast.LENGTH_SHORT).show();
                return;
            }
            cancelSending = false;
            // The recorder's interval and file path become the VoiceMessage. In C2C, it goes out
            // only to a friend.
            Message message = new VoiceMessage(recorder.getTimeInterval(), recorder.getFilePath());
            if (type == TIMConversationType.C2C) {
                if(FriendDataStructure.getInstance().isFriend(identify)){
                    presenter.sendMessage(message.getMessage());
                }else{
                    Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                }
            } else {
                presenter.sendMessage(message.getMessage());
            }
        }
    }

    @Override
    public void sendVideo(String filePath) {
        // The recorded video path arrives from onActivityResult. The read and camera permissions
        // are checked again before sending.
        if (PermissonUtil.getPermission(this, PermissonUtil.readPermission, 11) && PermissonUtil.getPermission(this, PermissonUtil.cameraPermission, 12)) {
            Message message = new VideoMessage(filePath);
            if (type == TIMConversationType.C2C) {
                if(FriendDataStructure.getInstance().isFriend(identify)){
                    presenter.sendMessage(message.getMessage());
                }else{
                    Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                }
            } else {
                presenter.sendMessage(message.getMessage());
            }
        }
    }

    @Override
    public void cancelSendVoice() {
        // Only the voice view changes here; the recorder is not touched until cancelRelease or
        // endSendVoice.
        voiceSendingView.cancelRecording();
    }

    @Override
    public void changeBackgroud() {
        // Switches the voice view back to its recording state.
        voiceSendingView.showRecording();
    }

    @Override
    public void sending() {
        // Group chats send nothing here. In C2C, a non-friend gets the refusal toast on each call,
        // and typing notices go out through sendOnlineMessage.
        if (type == TIMConversationType.C2C) {
            Message message = new CustomMessage(CustomMessage.Type.TYPING);
            if (type == TIMConversationType.C2C) {
                if(FriendDataStructure.getInstance().isFriend(identify)){
                    presenter.sendOnlineMessage(message.getMessage());
                }else{
                    Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                }
            } else {
                presenter.sendMessage(message.getMessage());
            }
        }
    }

    /**
     * Restores remark, or identify when remark is empty, after the typing title times out.
     */
    private Runnable resetTitle = new Runnable() {
        @Override
        public void run() {
            setShownTitle(TextUtils.isEmpty(remark) ? identify : remark);
        }
    };

    @Override
    public void showDraft(TIMMessageDraft draft) {
        // The draft's text is appended to whatever the input already holds.
        input.getText().append(TextMessage.getString(draft.getElems(), this));
    }

    /**
     * The old entry leaves the list first. A successful resend comes back through
     * onSendMessageSuccess and is appended at the end.
     */
    public void reSending(int position) {
        Message message = messageList.get(position);
        messageList.remove(message);
        if (type == TIMConversationType.C2C) {
            if(FriendDataStructure.getInstance().isFriend(identify)){
                presenter.sendMessage(message.getMessage());
            }else{
                Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
            }
        } else {
            presenter.sendMessage(message.getMessage());
        }
    }

    /**
     * Operation codes here are 1 delete, 2 save, 3 copy summary and 4 resend. They differ from the
     * context menu ids, where 2 is resend and 3 is save.
     */
    public void longClickItemPopup(int operation, int position) {
        Message message = messageList.get(position);
        if (operation == 1) {
            // message.remove() runs before the row is removed from the list by index.
            message.remove();
            messageList.remove(position);
            adapter.notifyDataSetChanged();
        } else if (operation == 2) {
            message.save();
        } else if (operation == 3) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the message summary, not its full content, as plain text.
            cmb.setPrimaryClip(ClipData.newPlainText("text", message.getSummary()));
            Toast.makeText(ChatActivity.this, getString(R.string.chat_message_copy_success), Toast.LENGTH_SHORT).show();
        } else if (operation == 4) {
            reSending(position);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Delete is always offered, resend only for a failed send, and save only for image and
        // file messages.
        Message message = messageList.get(info.position);
        menu.add(0, 1, 0, getString(R.string.chat_del));
        if (message.isSendFail()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        }
        if (message instanceof ImageMessage || message instanceof FileMessage)
            menu.add(0, 3, 0, getString(R.string.chat_save));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids match onCreateContextMenu: 1 delete, 2 resend, 3 save.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Message message = messageList.get(menuInfo.position);
        switch (item.getItemId()) {
            case 1:
                message.remove();
                messageList.remove(menuInfo.position);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                messageList.remove(message);
                if (type == TIMConversationType.C2C) {
                    if(FriendDataStructure.getInstance().isFriend(identify)){
                        presenter.sendMessage(message.getMessage());
                    }else{
                        Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    presenter.sendMessage(message.getMessage());
                }
                break;
            case 3:
                //保存文件
                message.save();
                break;
        }

        // The superclass result is returned for every item, including those handled above.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled; any other view is ignored.
        if (view.getId() == R.id.rl_back_icon) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes each result by request code. Picked or captured images go through the preview
        // first, files go straight to sendFile, and videos go to sendVideo.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // fileUri was set in sendPhoto before the camera started.
                if (fileUri != null) {
                    showImagePreview(fileUri.getPath());
                }
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == RESULT_OK && data != null) {
                // FileUtil turns the content Uri into a path; a null path makes showImagePreview
                // do nothing.
                String path = FileUtil.getFilePath(this, data.getData());
                showImagePreview(path);
            }
        } else if (requestCode == FILE_CODE) {
            if (resultCode == RESULT_OK) {
                String path = FileUtil.getFilePath(this, data.getData());
                sendFile(path);
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == RESULT_OK) {
                // isOri defaults to false when the preview result does not set it.
                boolean isOri = data.getBooleanExtra("isOri", false);
                String path = data.getStringExtra("path");
                File file = new File(path);
                //如果文件不存在
                if (!file.exists() || file.length() <= 0) {
                    Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                //如果大于10M
                if (file.length() > 10 * 1024 * 1024) {
                    // 10 * 1024 * 1024 is 10,485,760 bytes, so a file one byte larger is refused.
                    Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The ImageMessage is built from the preview's path and original-image flag, then
                // sent under the C2C friend rule.
                ImageMessage message = new ImageMessage(path, isOri);
                if (type == TIMConversationType.C2C) {
                    if(FriendDataStructure.getInstance().isFriend(identify)){
                        presenter.sendMessage(message.getMessage());
                    }else{
                        Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    presenter.sendMessage(message.getMessage());
                }
            }
        } else if (requestCode == ChatInput.VIDEO_RECORD) {
            // The camera's recording; a path that can't be found sends nothing.
            String path = resultCode == RESULT_OK && data != null ? FileUtil.getFilePath(this, data.getData()) : null;
            if (path != null) {
                sendVideo(path);
            }
        } else if(requestCode==DELETEFRIEND){
            // Only result code 125 closes the chat; any other result leaves it open.
            if(resultCode==125){
                this.finish();
            }
        }else if (requestCode==QUITGROUP){
            // 225 closes the chat, and 226 takes the new name from the result data.
            if (resultCode==225){
                this.finish();
            }else if (resultCode==226){
              final String groupName=data.getStringExtra("groupName");
              // The title change is posted to the handler, so it runs after this callback returns.
              handler.post(new Runnable() {
                  @Override
                  public void run() {
                      setShownTitle(groupName);
                  }
              });

            }
        }
    }

    /**
     * A null path, from a Uri that FileUtil could not resolve, opens nothing.
     */
    private void showImagePreview(String path) {
        if (path != null) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }

    /**
     * Unlike the preview path, an existing zero-length file passes the checks here. The size limit
     * is the same 10,485,760 bytes.
     */
    private void sendFile(String path) {
        if (path != null) {
            File file = new File(path);
            //如果文件不存在
            if (!file.exists()) {
                Toast.makeText(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            //如果大于10M
            if (file.length() > 10 * 1024 * 1024) {
                Toast.makeText(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                return;
            }
            FileMessage message = new FileMessage(path);
            if (type == TIMConversationType.C2C) {
                if(FriendDataStructure.getInstance().isFriend(identify)){
                    presenter.sendMessage(message.getMessage());
                }else{
                    Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                }
            } else {
                presenter.sendMessage(message.getMessage());
            }
        }
    }

    /**
     * The popup is built only when entries exist; otherwise titlePopup keeps its previous value,
     * which is null on first use. Its width is half the screen.
     */
    private void initPopupMenu() {
        // 实例化标题栏弹窗
        if(itemEntityList != null && itemEntityList.size() > 0){
            titlePopup = new TitlePopup(this, ScreenUtil.getScreenWidth(this)/2 , -2,itemEntityList,new ItemClickTrickListener() {
                @Override
                public void OnClick(ItemPopupEntity item) {
                    // Only MBIMChatFunction types are acted on, and every tap dismisses the popup.
                    if(item != null && item.getType() instanceof EnumDefineConfig.MBIMChatFunction){
                        if(item.getType() == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO){
                            sendPatientInfo();
                        }else if (item.getType() == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_DATA){
                            Intent intent = new Intent(ChatActivity.this, FriendProfileActivity.class);
                            intent.putExtra("identify", identify);
                            intent.putExtra("legalName", remark);
                            // 2 端内实进入
                            intent.putExtra("state","2");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Opened for result so that a 125 answer from the profile screen
                            // closes this chat.
                            startActivityForResult(intent,DELETEFRIEND);
                        }else if(item.getType() == EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT){
                            sendPatientReport();
                        }
                    }
                    titlePopup.dismiss();
                }
            });
        }
    }

    @Override
    public void sendRegister() {
        // The host answers with a string, which is put into the input and sent through sendText,
        // so the friend rule and input clearing apply to it.
        if(mListener != null){
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REGISTER,dto, new MBIMListener<String>() {
                @Override
                public void OnSuccess(String s) {
                    if(input != null){
                        input.setText(s);
                        sendText();
                    }
                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }
    }

    @Override
    public void sendHospitalCertificate() {
        // Passes dto to the host listener; both the success value and the failure are ignored
        // here.
        if(mListener != null){
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_HOSPITAL_CERTIFICATE, dto, new MBIMListener<Map>() {
                @Override
                public void OnSuccess(Map map) {

                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }
    }

    @Override
    public void sendInspectReport() {
        // Same delegation with dto; the returned map is not used.
        if(mListener != null){
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_INSPECT_REPORT,dto, new MBIMListener<Map>() {
                @Override
                public void OnSuccess(Map map) {

                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }
    }

    @Override
    public void sendCheckoutReport() {
        // Same delegation with dto; neither callback does anything here.
        if(mListener != null){
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_CHECKOUT_REPORT, dto, new MBIMListener<Map>() {
                @Override
                public void OnSuccess(Map map) {

                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }
    }

    @Override
    public void sendPatientInfo() {
        // Also reached from the title popup's patient-info entry; the host result is ignored.
        if(mListener != null){
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_INFO, dto, new MBIMListener<Map>() {
                @Override
                public void OnSuccess(Map map) {

                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }
    }

    @Override
    public void sendPatientReport() {
        // Also reached from the popup's patient-report entry; the returned string is not used.
        if(mListener != null){
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_PATIENT_REPORT, dto, new MBIMListener<String>() {
                @Override
                public void OnSuccess(String s) {
                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }
    }

    @Override
    public void sendShareCase() {

        // Passes the friend map, not a DTO. A returned ShareCaseRequestDto is wrapped in a
        // ShareCaseMessage and sent through the presenter for either conversation type.
        Map<String, List<FriendProfile>> mMap = FriendDataStructure.getInstance().getFriends();

        if(mListener != null){
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_SHARE_CASE, mMap, new MBIMListener<ShareCaseRequestDto>() {
                @Override
                public void OnSuccess(ShareCaseRequestDto o) {
                    if(o != null){
                        ShareCaseMessage message = new ShareCaseMessage(o);
                        if(message != null){
                            presenter.sendMessage(message.getMessage());
                        }
                    }
                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }


    }

    @Override
    public void sendOutsideInfo() {
        // Passes outSideDto, filled by getUser, and ignores the result.
        if(mListener != null){
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_OUTSIDE_INFO, outSideDto, new MBIMListener<Map>() {
                @Override
                public void OnSuccess(Map map) {

                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }
    }

    @Override
    public void sendAudioChat() {

        // Audio calls need the read and record-audio permissions and are placed only in C2C chats
        // with a friend; group chats do nothing.
        if (PermissonUtil.getPermission(this, PermissonUtil.readPermission, 11)
                && PermissonUtil.getPermission(this, PermissonUtil.record_audioPermission, 13)) {
            if(type == TIMConversationType.C2C){

                if(FriendDataStructure.getInstance().isFriend(identify)){
                    sendAvchat(AVChatType.AUDIO.getValue());
                }else{
                    Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Profiles from the getFriendsProfile callback, null until it answers; sendAvchat reads the
     * first entry.
     */
    private List<TIMUserProfile> userPorfileList;

    /**
     * Here type is the AVChatType value and shadows the conversation-type field. Without a cached
     * profile, no call data is prepared, but AVChatActivity.a is still called with identify, type
     * and 1.
     */
    private void sendAvchat(int type) {

        TIMUserProfile profile;
        if (userPorfileList != null && userPorfileList.size() > 0) {
            profile = userPorfileList.get(0);
        } else {
            profile = null;
        }

        if (profile != null) {
            // The peer type from the signature picks the getAvatarBottom image and, when GlideUtil
            // has no bitmap for the peer, the default avatar.
            String userType = DistinguishUtil.getUserTypeFromSignature(profile.getSelfSignature());
            int bottomImageId = DistinguishUtil.getAvatarBottom(userType);
            Bitmap bottom = GlideUtil.getBitmapByTencentId(profile.getIdentifier());
            Resources res = getResources();
            if (bottom == null) {
                bottom = BitmapFactory.decodeResource(res, DistinguishUtil.getDefaultAvatar(userType));
            }
            Bitmap head = BitmapFactory.decodeResource(res, bottomImageId);
            String inviterName = profile.getNickName();

            // Takes the object h.a().a returns for identify, or a new g when it returns null, sets
            // the profile id, both bitmaps and the nickname on it, and passes it to h.a().a.
            g avChatData = h.a().a(identify);
            if (avChatData == null) {
                avChatData = new g();
            }
            avChatData.b(profile.getIdentifier());
            avChatData.a(head);
            avChatData.a(inviterName);
            avChatData.b(bottom);
            h.a().a(avChatData);
        }

        AVChatActivity.a(this, identify, type, 1);

    }

    @Override
    public void sendVideoChat() {
        // Video calls check the camera and record-audio permissions, not the read permission.
        if (PermissonUtil.getPermission(this, PermissonUtil.cameraPermission, 12)
                && PermissonUtil.getPermission(this, PermissonUtil.record_audioPermission, 13)) {

            if(type == TIMConversationType.C2C){
                if(FriendDataStructure.getInstance().isFriend(identify)){
                    sendAvchat(AVChatType.VIDEO.getValue());
                }else{
                    Toast.makeText(this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void sendBothWayReferral() {

        if(mListener != null){
            // The host returns a ReferenceMessage directly, which is sent under the C2C friend
            // rule.
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_BOTH_WAY_REFERRAL, dto, new MBIMListener<ReferenceMessage>() {
                @Override
                public void OnSuccess(ReferenceMessage o) {
                    if(type == TIMConversationType.C2C){
                        if(FriendDataStructure.getInstance().isFriend(identify)){
                            presenter.sendMessage(o.getMessage());
                        }else{
                            Toast.makeText(ChatActivity.this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        presenter.sendMessage(o.getMessage());
                    }
                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }
    }

    @Override
    public void sendReferral() {


        // Same prefix stripping as in processDatas: an identify that starts with the environment
        // prefix loses its first four characters before it goes into referButtonDto.
        String identify = this.identify;
        EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
        String prefix = EnvConfigCache.getInstance().getPrefix(type);
        if (!TextUtils.isEmpty(identify) && identify.startsWith(prefix)) {
            identify = this.identify.substring(4);
        }

        if(referButtonDto == null){
            referButtonDto = new ReferenceButtonRequestDto();
        }
        referButtonDto.setHerenId(identify);
        referButtonDto.setDocName(remark);

        if(mListener != null){
            mListener.onClick(this, EnumDefineConfig.MBIMChatFunction.CHAT_FUNCTION_REFERRAL, referButtonDto, new MBIMListener<ReferenceRequestDto>() {
                @Override
                public void OnSuccess(ReferenceRequestDto o) {
                    if(o != null){
                        ReferenceMessage message = new ReferenceMessage(o);
                        // ChatActivity.this is needed because identify and type are shadowed by
                        // locals in this method.
                        if(ChatActivity.this.type == TIMConversationType.C2C){
                            if(FriendDataStructure.getInstance().isFriend(ChatActivity.this.identify)){
                                presenter.sendMessage(message.getMessage());
                            }else{
                                Toast.makeText(ChatActivity.this, getString(R.string.chat_send_message_refuse), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            presenter.sendMessage(message.getMessage());
                        }
                    }
                }

                @Override
                public void OnFailed(int i, String s) {

                }
            });
        }
    }
}
