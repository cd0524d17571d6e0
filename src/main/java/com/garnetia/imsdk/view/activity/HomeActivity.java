/*
 * Main IM screen with three tabs (conversation, contact, setting) in a FragmentTabHost, plus a
 * title-bar right icon that opens a popup menu whose items depend on the current tab. processDatas
 * builds both menu lists from the SDK menu config and sets up the tabs. It then initialises the
 * friendship and group events and asks the presenter for the user's profile, which comes back
 * through showMyProfile into UserInfo. Last, it requests the unread count for the first tab's
 * badge. Tab changes switch entityList between the two menu lists. Popup clicks open add-friend,
 * QR scan or friend-group management screens, and scan results return through onActivityResult.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.imapplistener.MBIMListener;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.presentation.event.FriendshipEvent;
import com.garnetia.imsdk.presentation.event.GroupEvent;
import com.garnetia.imsdk.presentation.presenter.MySettingPresenter;
import com.garnetia.imsdk.presentation.viewinterface.MySettingView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.tls.helper.Util;
import com.garnetia.imsdk.tls.service.TlsBusiness;
import com.garnetia.imsdk.ui.TitlePopup;
import com.garnetia.imsdk.ui.model.ItemPopupEntity;
import com.garnetia.imsdk.ui.util.ItemClickTrickListener;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.DistinguishUtil;
import com.garnetia.imsdk.util.MBIMSdk;
import com.garnetia.imsdk.util.PermissonUtil;
import com.garnetia.imsdk.util.zxing.activity.CaptureActivity;
import com.garnetia.imsdk.view.fragment.ContactFragment;
import com.garnetia.imsdk.view.fragment.ConversationFragment;
import com.garnetia.imsdk.view.fragment.SettingFragment;
import com.garnetia.imsdk.widget.NewAlertDialog;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMUserStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * im主界面
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,MySettingView {

    /**
     * These four arrays run in parallel by tab position, and mFragmentArray's length drives the
     * tab loop, so a new tab needs an entry in each. The ids in mTextviewArray must match the
     * strings compared in the tab-change listener.
     */
    private final Class mFragmentArray[] = {ConversationFragment.class,ContactFragment.class,SettingFragment.class};
    private int mTitleArray[] = {
            R.string.home_conversation_tab,R.string.home_contact_tab,R.string.home_setting_tab};
    private int mImageViewArray[] = {
            R.drawable.tab_conversation,R.drawable.tab_contact,R.drawable.tab_setting};

    private String mTextviewArray[] = {"conversation", "contact", "setting"};
    private LayoutInflater layoutInflater;


    private TextView msgUnread;
    private TitlePopup mconBox;

    private String frameName;
    private NewAlertDialog newDialog;
    private MySettingPresenter mySettingPresenter;

    private static final String  TAG = HomeActivity.class.getSimpleName();
    private FragmentTabHost mTabHost;

    /**
     * Starts this screen from any context with no extras.
     */
    public static void navToChat(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示布局
     */
    @Override
    protected void loadActivityLayout() {
        // Registered with the page manager so that logout's finishAllActivity also closes this
        // screen.
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.im_activity_main);
        setTitleBarIsShow(true);
    }

    @Override
    protected void findId() {
        mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
    }

    /**
     * Exposes the base title bar's right icon, which is also the anchor the popup is shown
     * against.
     */
    public ImageView getRightImageView() {
        return iv_right;
    }

    @Override
    protected void addOnListener() {
        // Both clicks go to onClick, which tells them apart by view id.
        iv_right.setOnClickListener(this);
        rl_back_icon.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {

        // Both lists must exist before InitItemList fills them and before the tab listener reads
        // them.
        contact_entityList = new ArrayList<>();

        convsersation_entityList = new ArrayList<>();

        InitItemList();

        initTabView();

        FriendshipEvent.getInstance().init();
        GroupEvent.getInstance().init();

        mySettingPresenter = new MySettingPresenter(this);
        mySettingPresenter.showMyProfile();


        // The result is cast to Long and shown on the conversation tab badge. msgUnread is only
        // assigned inside initTabView, which is why this request comes after it.
        MBIMSdk.getInstance().getUnreadMsgCount(new MBIMListener() {
            @Override
            public void OnSuccess(Object o) {
                long unreadCount = (Long)o;
                setMsgUnread(unreadCount);
            }

            @Override
            public void OnFailed(int code, String description) {

            }
        });

    }

    /**
     * Turns the configured contact and message menu enums into ItemPopupEntity objects through the
     * application's entity map. If any level of the config is null, the matching list stays empty.
     * Null enums and enums with no entity in the map are skipped, so a config of [ADDFRIENDS,
     * null, SCAN] yields at most two entries. A duplicated enum is added twice.
     */
    private void InitItemList() {
        List<EnumDefineConfig.MBIMContactMenu> contact_int_items ;
        List<EnumDefineConfig.MBIMMessageMenu> conversation_int_items ;
        if(IMApplication.getInstance().getSdkConfig()!=null&&IMApplication.getInstance().getSdkConfig().getMenuConfig() != null){
            if(IMApplication.getInstance().getSdkConfig().getMenuConfig().getContactMenu()!=null){
                contact_int_items = IMApplication.getInstance().getSdkConfig().getMenuConfig().getContactMenu();
            }else{
                contact_int_items = null;
            }

            if(IMApplication.getInstance().getSdkConfig().getMenuConfig().getMessgeMenu()!=null){
                conversation_int_items = IMApplication.getInstance().getSdkConfig().getMenuConfig().getMessgeMenu();

            }else{
                conversation_int_items = null;
            }
        }else {
            contact_int_items = null;
            conversation_int_items = null;
        }

        if(contact_int_items!=null&&contact_int_items.size()>0){
            for (int j =0;j<contact_int_items.size();j++){
                if(IMApplication.getInstance().getItemPopupEntityMap()!= null){
                    if(contact_int_items.get(j)!=null){
                        ItemPopupEntity itemPopupEntity = IMApplication.getInstance().getItemPopupEntityMap().get(contact_int_items.get(j));
                        if(itemPopupEntity!=null){
                            contact_entityList.add(itemPopupEntity);
                        }
                    }
                }
            }
        }


        if(conversation_int_items!=null&&conversation_int_items.size()>0){
            for (int k = 0; k < conversation_int_items.size(); k++) {
                if(IMApplication.getInstance().getItemPopupEntityMap()!= null){
                    if(conversation_int_items.get(k)!=null){
                        ItemPopupEntity itemPopupEntity = IMApplication.getInstance().getItemPopupEntityMap().get(conversation_int_items.get(k));
                        if(itemPopupEntity!=null){
                            convsersation_entityList.add(itemPopupEntity);
                        }
                    }
                }
            }
        }


        // The conversation tab is shown first, so its menu becomes the active list and decides
        // whether the right icon is visible.
        entityList = convsersation_entityList;

        if(entityList!=null&&entityList.size()>0){
            iv_right.setVisibility(View.VISIBLE);
        }else{
            iv_right.setVisibility(View.GONE);
        }


    }

    /**
     * On signature expiry this listener shows a toast and runs logout; a forced-offline event does
     * nothing.
     */
    private void initToUnLine() {
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {

            }

            @Override
            public void onUserSigExpired() {
                Util.showToast(HomeActivity.this,getResources().getString(R.string.overtime_offline));
                logout();
            }
        });
    }

    /**
     * 展示个人信息
     * @param timUserProfile
     */
    @Override
    public void showMyProfile(TIMUserProfile timUserProfile) {
        // Copies the nickname and avatar URL into the UserInfo singleton and derives the user type
        // from the profile's self signature.
        UserInfo.getInstance().setDisplayName(timUserProfile.getNickName());
        UserInfo.getInstance().setFaceUrl(timUserProfile.getFaceUrl());
        UserInfo.getInstance().setUserType(DistinguishUtil.getUserTypeFromSignature(timUserProfile.getSelfSignature()));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Every registered activity is finished first. Then the current id is logged out through
     * TlsBusiness, the stored id is cleared, and the cached friend and group data are emptied.
     */
    private void logout() {
        ActivityPageManager.getInstance().finishAllActivity();
        TlsBusiness.logout(UserInfo.getInstance().getId());
        UserInfo.getInstance().setId(null);
        FriendDataStructure.getInstance().clear();
        GroupDataStructure.getInstance().clear();
    }

    /**
     * 初始化底部导航栏
     */
    private void initTabView() {

        // Kept in a field because getTabItemView inflates each tab indicator with it.
        layoutInflater = LayoutInflater.from(this);

        // Fragment content for every tab is placed in the container with id contentPanel.
        mTabHost.setup(this,getSupportFragmentManager(), R.id.contentPanel);

        int count = mFragmentArray.length;
        for (int i = 0; i < count; i++) {

            // The tab id comes from mTextviewArray and the indicator view from getTabItemView,
            // both at the same index.
            TabHost.TabSpec mTabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));

            mTabHost.addTab(mTabSpec, mFragmentArray[i], null);

            mTabHost.getTabWidget().setDividerDrawable(null);

            // On each switch the title, the right icon and entityList are updated for the tab id.
            // The setting tab hides both right controls but leaves entityList unchanged; with the
            // icon gone, no popup can open there.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {

                    frameName = tabId.toString();

                    if (tabId.toString().equals("conversation")) {
                        setShownTitle(R.string.conversation_tab);
                        setRightImage(R.drawable.icon_add_group_chat);
                        entityList = convsersation_entityList;
                        if(entityList!=null&&entityList.size()>0){
                            iv_right.setVisibility(View.VISIBLE);
                        }else{
                            iv_right.setVisibility(View.GONE);
                        }

                    } else if (tabId.toString().equals("contact")) {
                        setShownTitle(R.string.home_contact_tab);
                        setRightImage(R.drawable.icon_add_group_chat);
                        entityList = contact_entityList;
                        if(entityList!=null&&entityList.size()>0){
                            iv_right.setVisibility(View.VISIBLE);
                        }else{
                            iv_right.setVisibility(View.GONE);
                        }

                    } else if (tabId.toString().equals("setting")) {
                        setShownTitle(R.string.home_setting_tab);
                        iv_right.setVisibility(View.GONE);
                        tv_right.setVisibility(View.GONE);
                    }

                }
            });
        }
        // The listener does not fire for the initial tab, so the conversation tab's title, icon
        // and frameName are set here.
        setShownTitle(R.string.conversation_tab);
        setRightImage(R.drawable.icon_add_group_chat);
        frameName = "conversation";
    }

    private View view;
    /**
     * Inflates one tab_home indicator with the icon and title for the given index. Only index 0
     * keeps its tabUnread view in msgUnread, so the unread badge exists only on the conversation
     * tab.
     */
    private View getTabItemView(int index) {
        view = layoutInflater.inflate(R.layout.tab_home, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(mTitleArray[index]);

        if(index == 0){
            msgUnread = (TextView)view.findViewById(R.id.tabUnread);
        }

        return view;
    }

    /**
     * 会话未读数量变化
     * @param unread
     */
    public void setMsgUnread(long unread){
        // The badge is hidden at zero or below. Counts from 1 to 99 show as numbers, and 100 or
        // more show "99+", so 150 displays "99+".
        msgUnread.setVisibility(unread > 0?View.VISIBLE:View.GONE);
        if(unread < 100){
            msgUnread.setText("" + unread);
        }else{
            msgUnread.setText("99+");
        }

    }

    //页面右上角导航栏popup
    List<ItemPopupEntity> contact_entityList = null;
    /**
     * entityList points to whichever of the two lists belongs to the current tab; it is the list
     * passed to TitlePopup.
     */
    List<ItemPopupEntity> convsersation_entityList = null;
    List<ItemPopupEntity> entityList = null;

    /**
     * A new TitlePopup is built on each call from the current entityList and shown against the
     * right icon. The enum type of the clicked item picks the action. Message-menu and
     * contact-menu items both offer add friend and scan, and the contact menu also offers group
     * management. Scanning only starts when PermissonUtil.getPermission returns true for the
     * camera permission with request code 12. After any click, even on a null item, the popup is
     * dismissed and the field cleared.
     */
    public void topPopupWindow(){

        mconBox = new TitlePopup(IMApplication.getContext(), entityList, new ItemClickTrickListener() {
            @Override
            public void OnClick(ItemPopupEntity item) {
                if (item != null) {
                    if (item.getType() instanceof EnumDefineConfig.MBIMMessageMenu) {
                        if(item.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_ADDFRIENDS){
                            startActivity(new Intent(HomeActivity.this, AddFriendActivity.class));
                        }else if (item.getType() == EnumDefineConfig.MBIMMessageMenu.MESSAGE_MENU_SCAN) {
                            if (PermissonUtil.getPermission(HomeActivity.this, PermissonUtil.cameraPermission, 12)) {
                                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                                startActivityForResult(intent, QRREQUEST_CODE);
                            }
                        }
                    } else if (item.getType() instanceof EnumDefineConfig.MBIMContactMenu) {
                        if(item.getType() == EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_ADDFRIENDS){
                            startActivity(new Intent(HomeActivity.this, AddFriendActivity.class));
                        }else if(item.getType() ==EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_SCAN){
                            if (PermissonUtil.getPermission(HomeActivity.this, PermissonUtil.cameraPermission, 12)) {
                                Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
                                startActivityForResult(intent, QRREQUEST_CODE);
                            }
                        }else if(item.getType() ==EnumDefineConfig.MBIMContactMenu.CONTACT_MENU_CONTACTGROUPMANAGER){
                            Intent intent = new Intent(HomeActivity.this, FriendGroupManageActivity.class);
                            startActivity(intent);
                        }

                    }

                }
                mconBox.dismiss();
                mconBox = null;
            }
        });
        if (mconBox != null) {
            mconBox.show(iv_right);
        }


    }


    /**
     * Request code shared by both scan launches and matched in onActivityResult.
     */
    private final int QRREQUEST_CODE = 10101;
    //扫二维码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // result_type 1 carries an account in result_string, which is opened in
        // FriendProfileActivity with state "100". result_type 2 shows a parse-failure toast. Other
        // values and a missing bundle are ignored, and resultCode is not checked.
        if (requestCode == QRREQUEST_CODE && intent != null) {
            Bundle bundle = intent.getExtras();
            //显示扫描到的内容
            if (bundle != null) {
                if (bundle.getInt("result_type") == 1) {
                    //识别账号处理
                    String identify = bundle.getString("result_string");
                    Intent iAd = new Intent(HomeActivity.this, FriendProfileActivity.class);
                    iAd.putExtra("identify", identify);
                    iAd.putExtra("state", "100");
                    startActivity(iAd);

                } else if (bundle.getInt("result_type") == 2) {
                    Toast.makeText(HomeActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                }
            }

        }

    }


    @Override
    public void onClick(View view) {
        // The right icon opens the tab's popup menu; the back area finishes this activity.
        if(view.getId() == R.id.iv_right){
            topPopupWindow();
        }else if(view.getId() == R.id.rl_back_icon){
            finish();
        }
    }
}
