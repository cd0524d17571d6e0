/*
 * Shows another user's profile as a web page, with a bottom action bar whose panel depends on how
 * the viewer relates to that user. processDatas reads the intent extras, asks
 * HerenUserInfoPresenter for the user's info and picks the panel with showState. The presenter's
 * success callback chooses the patient or doctor profile URL and loads it into the WebView; its
 * error callback shows the message and hides the actions. Follow looks the user up, registers
 * their IM account through RegisterPresenter and then opens FriendApplyActivity. Delete goes
 * through a bottom popup and FriendGroupEditPresenter, while accept and refuse return a result to
 * the caller.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.presenter.AddFriendPresenter;
import com.garnetia.imsdk.presentation.presenter.FriendGroupEditPresenter;
import com.garnetia.imsdk.presentation.presenter.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.presenter.RegisterPresenter;
import com.garnetia.imsdk.presentation.register.IMGetUserInfoListener;
import com.garnetia.imsdk.presentation.register.TecentRegister;
import com.garnetia.imsdk.presentation.register.TencentRegisterListener;
import com.garnetia.imsdk.presentation.viewinterface.FriendGroupEditView;
import com.garnetia.imsdk.presentation.viewinterface.HerenUserInfoView;
import com.garnetia.imsdk.presentation.viewinterface.RegisterView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.BottomPopupUtil;
import com.garnetia.imsdk.util.PswGenUtil;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.List;

import tencent.tls.platform.TLSHelper;

/**
 * 功能：查看个人资料
 * 实现：通过网页加载实现
 * 增加状态，进行显示
 */
public class FriendProfileActivity extends BaseActivity implements View.OnClickListener,FriendGroupEditView,HerenUserInfoView,RegisterView {

    private WebView wv_profile;
    //查看对象的用户id
    private String identify = null;
    private String username = null;
    /**
     * Relation code from the caller: "1" add, "2" delete or send, "3" and "4" accept or refuse,
     * "5" no actions, and "-1" set after a failed lookup; null means the panel is decided from the
     * local friend list.
     */
    private String state = null;
    private FrameLayout fl_profile_bottom;
    private LinearLayout ll_add_or_cancal,ll_del_or_send,ll_acc_or_ref;
    private LinearLayout ll_nodata;
    private TextView tv_nodata;
    private TextView tv_profile_jiaguanzhu, btn_profile_del_fri, btn_profile_send_msg, btn_profile_ref, btn_profile_acc;
    private BottomPopupUtil bottomPopupUtil;
    private FriendGroupEditPresenter delPresenter;
    private HerenUserInfoPresenter userInfoPresenter;
    private RegisterPresenter presenter;
    private List<BaseUser> baseUsers;
    /**
     * Assigned only for user types "1" and "2"; for any other type it keeps its earlier value,
     * which is null on the first load.
     */
    private String personProfileUrl;
    private Handler handler = new Handler();
    private String addFriend = null;
    private AddFriendPresenter addPresenter;
    private TLSHelper tlsHelper;
    /**
     * User found by the follow lookup; registerAccountSuccess reads it to set the IM profile, so
     * it is reset to null before each lookup.
     */
    private BaseUser mBaseUser;
    private Handler mHandler = new Handler();
    @Override
    protected void loadActivityLayout() {

        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_friend_profile);
        setTitleBarIsShow(true);
        setShownTitle(R.string.profile_person_data);
        setRightTextVisibility(false);
        setRightImageVisibility(false);
        baseUsers = new ArrayList<BaseUser>();
    }

    @Override
    protected void findId() {
        wv_profile = (WebView) findViewById(R.id.wv_profile);
        fl_profile_bottom = (FrameLayout) findViewById(R.id.fl_profile_bottom);
        ll_add_or_cancal = (LinearLayout) findViewById(R.id.ll_add_or_cancal);
        ll_del_or_send = (LinearLayout) findViewById(R.id.ll_del_or_send);
        ll_acc_or_ref = (LinearLayout) findViewById(R.id.ll_acc_or_ref);
        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);
        tv_profile_jiaguanzhu = (TextView) findViewById(R.id.tv_profile_jiaguanzhu);
        btn_profile_del_fri = (TextView) findViewById(R.id.btn_profile_del_fri);
        btn_profile_send_msg = (TextView) findViewById(R.id.btn_profile_send_msg);
        btn_profile_ref = (TextView) findViewById(R.id.btn_profile_ref);
        btn_profile_acc = (TextView) findViewById(R.id.btn_profile_acc);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        // The popup has a single item, so position 0 is the delete action.
        String str[] = {getString(R.string.profile_del_friend)};
        if(null == bottomPopupUtil){
            bottomPopupUtil = new BottomPopupUtil(this,getString(R.string.profile_del_inf));
        }
        bottomPopupUtil.setItemText(str);
       popupOnclick();

    }

    /**
     * Position 0 deletes the viewed user through delPresenter, which is only created in
     * processDatas, so a popup click needs processDatas to have run; any other position just
     * closes the popup. The deletion result arrives in delMemberSucc or delMemberError.
     */
    public void popupOnclick(){
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    case 0:
                        delPresenter.toDelFriends(0,"",identify);
                        bottomPopupUtil.dismiss();
                        break;
                    case 1:
                        bottomPopupUtil.dismiss();
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    protected void addOnListener() {
        tv_profile_jiaguanzhu.setOnClickListener(this);
        btn_profile_del_fri.setOnClickListener(this);
        btn_profile_send_msg.setOnClickListener(this);
        btn_profile_ref.setOnClickListener(this);
        btn_profile_acc.setOnClickListener(this);
    }

    /**
     * presenter对象实例化
     * 获取用户信息并显示状态
     */
    @Override
    protected void processDatas() {

        // The TLS helper is created once and handed to RegisterPresenter, which the follow flow
        // uses to register the other user's account.
        if (tlsHelper == null) {
            // SDK AppID 占位值
            tlsHelper = TLSHelper.getInstance().init(getApplicationContext(), 0L);
        }
        userInfoPresenter = new HerenUserInfoPresenter(this);
        presenter = new RegisterPresenter(this, this, tlsHelper);
        delPresenter=new FriendGroupEditPresenter(this);

        // identify is the IM account, state is the relation code, and legalName is a display name
        // that a successful info lookup later replaces.
        identify = getIntent().getStringExtra("identify");
        state = getIntent().getStringExtra("state");
        username = getIntent().getStringExtra("legalName");
        addFriend = getIntent().getStringExtra("addFriend");

        String herenId = identify;
        // 去掉环境前缀后查询用户信息
        EnumDefineConfig.MBIMEnvType envType = EnvConfigCache.getInstance().getType();
        String prefix = EnvConfigCache.getInstance().getPrefix(envType);
        // When the IM account begins with the environment prefix, the first four characters are
        // removed to get the id passed to the info lookup.
        if(!TextUtils.isEmpty(herenId) && herenId.startsWith(prefix)){
            herenId = herenId.substring(4);
        }
        userInfoPresenter.getHerenUserInfo(herenId);

        // showState runs after the info request is issued; an error reply calls it again with
        // state "-1".
        showState();
    }

    /**
     * Maps the state code to the visible bottom panel; codes other than the listed ones change
     * nothing. Example: "3" and "4" both show accept and refuse, and onClick tells them apart when
     * building the result. With no state, a user found in FriendDataStructure gets the delete/send
     * panel and anyone else gets the add panel.
     */
    private void showState(){
        if (null != state) {
            if (state.equals("1")) {
                ll_add_or_cancal.setVisibility(View.VISIBLE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
            } else if (state.equals("2")) {
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.VISIBLE);
            } else if (state.equals("3")) {
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.VISIBLE);

            } else if(state.equals("4")){
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.VISIBLE);

            } else if (state.equals("5")) {
                // "5" hides the whole bottom bar and leaves the inner panels as they were.
                fl_profile_bottom.setVisibility(View.GONE);

            } else if (state.equals("-1")){
                fl_profile_bottom.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.GONE);
            }
        }else {
            if(FriendDataStructure.getInstance().isFriend(identify)){
                ll_add_or_cancal.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
                ll_del_or_send.setVisibility(View.VISIBLE);
            }else{
                ll_add_or_cancal.setVisibility(View.VISIBLE);
                ll_del_or_send.setVisibility(View.GONE);
                ll_acc_or_ref.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Shows the WebView over the no-data view and loads the profile page. User type "1" uses the
     * patient URL and "2" the doctor URL, each with the user id appended. JavaScript and file
     * access are enabled before the load.
     */
    private void setAllInformation(String userType,String userId) {


        ll_nodata.setVisibility(View.GONE);
        WebSettings webSettings;
        if (wv_profile != null) {
            wv_profile.setVisibility(View.VISIBLE);
        }

        //获取WebView设置对象
        webSettings = wv_profile.getSettings();
        //设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持访问文件系统
        webSettings.setAllowFileAccess(true);

        if("1".equals(userType)){
            personProfileUrl = IMApplication.getInstance().getSdkConfig().getUrlConfig().getPatient_profile_url() + userId;
        }else if("2".equals(userType)){
            personProfileUrl = IMApplication.getInstance().getSdkConfig().getUrlConfig().getDoctor_profile_url() + userId;
        }

        wv_profile.loadUrl(personProfileUrl);


        wv_profile.setWebViewClient(new webViewClient());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back_icon) {
            finish();
        } else if (v.getId() == R.id.tv_profile_jiaguanzhu) {
            // Follow starts the lookup-and-register chain that ends in FriendApplyActivity.
            getUserFromHerenServer(identify);
        }
        else if(v.getId() == R.id.btn_profile_del_fri){
            if (null != bottomPopupUtil) {
                bottomPopupUtil.showPopupWindow();
            }
        } else if (v.getId() == R.id.btn_profile_send_msg) {

            // The chat title uses the friend-list name when the user is a friend; otherwise it
            // uses the display name from the info lookup or the intent.
            Intent intent = new Intent(FriendProfileActivity.this, ChatActivity.class);
            intent.putExtra("identify",identify);
            if(FriendDataStructure.getInstance().isFriend(identify)){
                intent.putExtra("remark",FriendDataStructure.getInstance().getFriendName(identify));
            }else{
                intent.putExtra("remark",username);
            }
            intent.putExtra("type", TIMConversationType.C2C);
            // CLEAR_TOP reuses an existing ChatActivity in the task by closing the activities
            // above it, and this page then finishes as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if(v.getId() == R.id.btn_profile_ref){
            // State "3" returns plain result codes, 1 for refuse and 2 for accept. State "4"
            // returns RESULT_OK with a checkSelect extra, which GroupCheckMessageActivity reads
            // for its request 1330.
            if(state.equals("3")) {
                setResult(1);
            }else if (state.equals("4")){
                setGroupCheckResult("refuse");
            }
            finish();
        }else if(v.getId() == R.id.btn_profile_acc){
            if(state.equals("3")) {
                setResult(2);
            }else if (state.equals("4")){
                setGroupCheckResult("accept");
            }
            finish();
        }
    }

    /**
     * Packs the choice as the checkSelect extra, the key that GroupCheckMessageActivity expects.
     */
    private void setGroupCheckResult(String checkSelect){
        Intent intent = new Intent();
        intent.putExtra("checkSelect", checkSelect);
        setResult(RESULT_OK, intent);
    }

    /**
     * Looks the user up by an id with the prefix stripped. On success it rebuilds the IM account
     * as prefix plus the returned id, derives the password from that account with PswGenUtil and
     * asks RegisterPresenter to register it. The outcome arrives in registerAccountSuccess or
     * registerAccountFailed; a failed or timed-out lookup only shows a toast.
     */
    public void getUserFromHerenServer(String herenId){
        //注册对方账号后进入添加好友申请

        EnumDefineConfig.MBIMEnvType envType = EnvConfigCache.getInstance().getType();
        final String prefix = EnvConfigCache.getInstance().getPrefix(envType);

        if (!TextUtils.isEmpty(herenId) && herenId.startsWith(prefix)){
            herenId = herenId.substring(4);
        }
        // Cleared so that a failed lookup cannot leave a previous user behind for
        // registerAccountSuccess.
        mBaseUser = null;
        presenter.getHerenUserInfo(herenId, new IMGetUserInfoListener() {
            @Override
            public void OnRegSuccess(BaseUser baseUser) {//注册对方的腾讯账号
                // A null user produces no message and no registration.
                if(null != baseUser){
                    mBaseUser = baseUser;
                    String tentAccount = prefix + baseUser.getHerenId();
                    String passWard = PswGenUtil.genPsw(tentAccount);
                    presenter.inputAccount(0,tentAccount,passWard,"");
                }
            }
            @Override
            public void OnRegFail() {
                Toast.makeText(FriendProfileActivity.this,"此用户不存在",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnRegTimeout() {
                Toast.makeText(FriendProfileActivity.this,"查询用户超时",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Once the account exists, its IM profile is set from the looked-up avatar, name and type. The
     * friend apply page opens with the viewed identify and name only when that profile setting
     * succeeds; a profile timeout does nothing.
     */
    @Override
    public void registerAccountSuccess(int code,String account,String password) {

        EnumDefineConfig.MBIMEnvType envType = EnvConfigCache.getInstance().getType();
        String prefix = EnvConfigCache.getInstance().getPrefix(envType);

        if (null != mBaseUser) {

            TecentRegister.getInstance().porfileSetting(prefix + mBaseUser.getHerenId(),mBaseUser.getImageUrl(),mBaseUser.getDisplayName(),mBaseUser.getUserType(),true, new TencentRegisterListener() {
                @Override
                public void OnRegSuccess() {
                    Intent intent = new Intent(FriendProfileActivity.this,FriendApplyActivity.class);
                    intent.putExtra("identify",identify);
                    intent.putExtra("legalName",username);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void OnRegFail() {
                    Toast.makeText(FriendProfileActivity.this,"对方注册错误",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void OnRegTimeout() {

                }
            });
        }
    }

    @Override
    public void registerAccountFailed(int code,String account,String password,int errorCode) {

        // Error 70402 is handled like a success and goes straight to the apply page without
        // setting the profile; any other code only shows a toast.
        if(errorCode == 70402){
            Intent intent = new Intent(FriendProfileActivity.this,FriendApplyActivity.class);
            intent.putExtra("identify",identify);
            intent.putExtra("legalName",username);
            startActivity(intent);
            finish();
        }else {
            Toast.makeText(this,"注入失败,没有激活，无法添加好友" , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loading the URL here and returning true keeps links clicked inside the profile page in this
     * WebView.
     */
    private class webViewClient extends WebViewClient{

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * The group-list and add-member callbacks of FriendGroupEditView have no use on this page and
     * do nothing.
     */
    @Override
    public void getFriendGroupsError() {

    }

    @Override
    public void getFriendGroupsSucc(List<Long> _return, ArrayList<String> groupNames) {

    }

    @Override
    public void delMemberError() {
        Toast.makeText(this,getResources().getString(R.string.del_firend_fail),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delMemberSucc(int code) {
        // Result code 125 tells the caller that a deletion happened, and the local broadcast
        // carries the identify to listeners of that action.
        setResult(125);
        Intent intent = new Intent("android.intent.action.DELFRIENG");
        intent.putExtra("identify",identify);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
        Toast.makeText(this,getResources().getString(R.string.del_firend_succ),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addMemberError() {

    }

    @Override
    public void addMemberSucc(ArrayList<String> succIdentifiers) {

    }

    @Override
    public void getHerenUserInfoError(String err) {
        // The lookup error replaces the page with the message, and state "-1" hides the bottom
        // bar, so neither follow nor delete is offered.
        wv_profile.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        tv_nodata.setText(err);

        state = "-1";
        showState();

    }

    @Override
    public void getHerenUserInfoSuccess(String account, List<BaseUser> baseUsers) {

        // Only the first user in the reply is shown; its display name replaces the intent's
        // legalName for chat titles and the apply page.
        if(null != baseUsers){
            this.baseUsers.clear();
            this.baseUsers.addAll(baseUsers);
            setAllInformation(this.baseUsers.get(0).getUserType(),String.valueOf(this.baseUsers.get(0).getHerenId()));
            username = this.baseUsers.get(0).getDisplayName();
        }
    }
}
