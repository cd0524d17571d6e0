/*
 * Shows a screen for sending a friend request to one user and reports how the request went.
 * processDatas reads the target identifier from the intent, removes the environment prefix and
 * fills the labels. It then asks HerenUserInfoPresenter to look the user up, and a successful
 * lookup sets enable, which the add button needs. onClick puts the prefix back and calls
 * FriendApplyPresenter.addFriend, and the applyControl flag lets only one request run at a time.
 * The presenter's status callbacks clear that flag, update the button, and on success send a local
 * broadcast and open the chat screen.
 */
package com.garnetia.imsdk.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.presentation.event.FriendshipEvent;
import com.garnetia.imsdk.presentation.presenter.FriendApplyPresenter;
import com.garnetia.imsdk.presentation.presenter.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.viewinterface.FriendApplyView;
import com.garnetia.imsdk.presentation.viewinterface.HerenUserInfoView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.GlideUtil;
import com.garnetia.imsdk.util.PreventDoubleClickUtil;
import com.garnetia.imsdk.widget.ListPickerDialog;
import com.garnetia.imsdk.widget.NewAlertDialog;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 加好友页面
 */

public class FriendApplyActivity extends BaseActivity implements View.OnClickListener,FriendApplyView,HerenUserInfoView {

    private TextView tv_apply_name,tv_apply_tjsq,tv_apply_fenzu,tv_apply_zwyyxx,tv_apply_zwksxx,tv_apply_heren_id;
    private LinearLayout ll_apply_xzfz;
    private ImageView iv_apply_header,icon_bottom;
    private EditText et_apply_qqsm;
    /**
     * friendGroup and appleState are filled by getInfo just before each request; after
     * processDatas, identify holds the target identifier without the environment prefix.
     */
    private String note,friendGroup,appleState,identify=null;
    /**
     * These come from the intent; getUsersProfileSuccess later replaces legalName with the profile
     * name, and legalName wins over baseUsers whenever a display name or chat remark is needed.
     */
    private String legalName=null,hospitalName=null,departmentName=null;
    /**
     * Created while the activity object is built, so it is bound to that thread's looper; profile
     * and lookup callbacks post their view updates through it.
     */
    private Handler handler = new Handler();

    /**
     * setTextInfo reads this value during processDatas, and status_succ reads it later to choose
     * the button label.
     */
    private TIMFriendAllowType timFriendAllowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;//默认需要验证

    /**
     * Filled by getHerenUserInfoSuccess; only the first entry is ever read.
     */
    private List<BaseUser> baseUsers;//该好友信息
    /**
     * Only getHerenUserInfoSuccess sets this to true; until then every add tap shows the not-found
     * toast.
     */
    private boolean enable = false;//判断输入号码查询是否存在
    private HerenUserInfoPresenter infoPresenter;
    private FriendApplyPresenter presenter;
    /**
     * Set to false when a request starts and back to true in each result callback, so a second tap
     * while a request is pending does nothing.
     */
    private boolean applyControl = true;//添加好友回调完毕，判断是否可以再次引发防止重复按键
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    private NewAlertDialog dialog;

    /**
     * Wrappers around the profiles from getUsersProfileSuccess; the first one supplies the name
     * and avatar.
     */
    private List<FriendProfile> friendProfiles = null;

    @Override
    protected void loadActivityLayout() {
        // Registers this screen with the app-wide page manager.
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_friend_apply);
        setShownTitle(R.string.apply_title);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_tjsq = (TextView) findViewById(R.id.tv_apply_tjsq);
        tv_apply_fenzu = (TextView) findViewById(R.id.tv_apply_fenzu);
        tv_apply_zwyyxx = (TextView) findViewById(R.id.tv_apply_zwyyxx);
        tv_apply_zwksxx = (TextView) findViewById(R.id.tv_apply_zwksxx);
        ll_apply_xzfz = (LinearLayout) findViewById(R.id.ll_apply_xzfz);
        iv_apply_header = (ImageView) findViewById(R.id.iv_apply_header);
        icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
        et_apply_qqsm = (EditText) findViewById(R.id.et_apply_qqsm);
        tv_apply_heren_id = (TextView) findViewById(R.id.tv_apply_heren_id);
    }



    @Override
    protected void addOnListener() {
        ll_apply_xzfz.setOnClickListener(this);
        tv_apply_tjsq.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        // Both lists are created before any presenter call, so the callbacks can add to them
        // without a null check.
        baseUsers = new ArrayList<>();

        friendProfiles = new ArrayList<>();

        identify = getIntent().getStringExtra("identify");
        // The local variable shadows the field, so the prefix check below sees the raw intent
        // value while the field receives the stripped one.
        String identify = getIntent().getStringExtra("identify");
        this.identify = identify;
        final EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
        final String envBindNum = EnvConfigCache.getInstance().getPrefix(type);
        if (!TextUtils.isEmpty(identify)){
            // When the value starts with the environment prefix, the first four characters are
            // removed: with a four-character prefix P, "P1001" becomes "1001".
            if (identify.startsWith(envBindNum)){
                this.identify = identify.substring(4);
            }
        }

        legalName = getIntent().getStringExtra("legalName");
        hospitalName = getIntent().getStringExtra("hospitalName");
        departmentName = getIntent().getStringExtra("departmentName");
        // Must run after identify and the three names are set, and after findId has bound the
        // views it writes to.
        setTextInfo();
        presenter = new FriendApplyPresenter(this);
        infoPresenter = new HerenUserInfoPresenter(this);
        // The lookup uses the stripped identifier; its result arrives in getHerenUserInfoSuccess
        // or getHerenUserInfoError.
        infoPresenter.getHerenUserInfo(this.identify);
    }

    /**
     * 读取所选分组与验证信息
     */
    private void getInfo() {
        // When the group label equals this fixed literal, an empty group name is sent; any other
        // label is sent as it is.
        if (tv_apply_fenzu.getText().toString().trim().equals("\u9ed8\u8ba4")){
            friendGroup = "";
        }else{
            friendGroup = tv_apply_fenzu.getText().toString().trim();
        }
        appleState = et_apply_qqsm.getText().toString().trim();
    }

    private void setTextInfo() {
        // The identifier is shown in parentheses, and the name label falls back to the identifier
        // when no legalName came with the intent.
        tv_apply_heren_id.setText("(" + identify + ")" );
        if (!TextUtils.isEmpty(legalName)){
            tv_apply_name.setText(legalName);
        }else{
            tv_apply_name.setText(identify);
        }

        if (!TextUtils.isEmpty(hospitalName)){
            tv_apply_zwyyxx.setText(hospitalName);
        }
        if (!TextUtils.isEmpty(departmentName)){
            tv_apply_zwksxx.setText(departmentName);
        }
        // Prefills the verification message with the apply_woshi text plus the user's own display
        // name; getInfo sends it as appleState unless the user edits it.
        et_apply_qqsm.setText(getString(R.string.apply_woshi)+ UserInfo.getInstance().getDisplayName());
        // With deny-any, the button is grayed and its listener removed, so no request can be sent.
        if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_DENY_ANY){
            Toast.makeText(FriendApplyActivity.this, getString(R.string.add_friend_refuse_apply), Toast.LENGTH_SHORT).show();
            tv_apply_tjsq.setText(R.string.add_friend_forbbid_apply);
            tv_apply_tjsq.setBackgroundResource(R.drawable.btn_gray_bg);
            tv_apply_tjsq.setTextColor(getResources().getColor(R.color.text_gray1));
            tv_apply_tjsq.setOnClickListener(null);

        }else if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY){//允许任何人加好友
        }else if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM){//需要验证情况下的处理
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_apply_xzfz){//停靠分组
            toSeletFriendGroup();
        }else if (view.getId() == R.id.tv_apply_tjsq){//加好友
            // Taps that PreventDoubleClickUtil rejects as too quick are dropped before any check.
            if (PreventDoubleClickUtil.noDoubleClick()){
                final EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
                final String envBindNum = EnvConfigCache.getInstance().getPrefix(type);
                String currIdentify = identify;
                // The SDK expects the prefixed form, so the prefix is added back: "1001" becomes
                // the prefix followed by "1001".
                if (identify != null && !identify.startsWith(envBindNum)){
                    currIdentify = envBindNum+identify;
                }
                // A request addressed to the signed-in user's own id is refused with a toast.
                if (currIdentify.equals(UserInfo.getInstance().getId())){//判断是否添加自己为好友
                    Toast.makeText(FriendApplyActivity.this,"\u4e0d\u80fd\u6dfb\u52a0\u81ea\u5df1\u4e3a\u597d\u53cb",Toast.LENGTH_SHORT).show();
                }else{
                    if (enable){//号码是存在的
                        if (applyControl){
                            applyControl = false;
                            getInfo();
                            // The friend's name comes from legalName if present, otherwise from
                            // the first looked-up user; the meaning of the leading 0 argument is
                            // not shown here.
                            if (legalName != null){
                                presenter.addFriend(0,currIdentify,legalName,friendGroup, appleState);
                            }else if (baseUsers != null){
                                presenter.addFriend(0,currIdentify,baseUsers.get(0).getDisplayName(),friendGroup, appleState);
                            }
                        }
                    }else{
                        Toast.makeText(FriendApplyActivity.this,"\u7528\u6237\u4e0d\u5b58\u5728",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * 添加至分组
     */
    private void toSeletFriendGroup() {
        // The group named by an empty string is shown as default_group_name; break stops after the
        // first match, so only one entry is renamed.
        final String[] groups = FriendDataStructure.getInstance().getGroupsArray();
        for (int i=0;i<groups.length;i++){
            if (groups[i].equals("")){
                groups[i] = getString(R.string.default_group_name);
                break;
            }
        }
        new ListPickerDialog().show(groups, getSupportFragmentManager(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the same array that was shown, so the label gets the displayed
                // name, including the replaced default name.
                tv_apply_fenzu.setText(groups[which].toString());
            }
        });
    }


    /**
     * 获取用户资料成功
     */
    @Override
    public void getUsersProfileSuccess(List<TIMUserProfile> list) {
        // Only the first profile's allow type is kept, and status_succ uses it later to choose the
        // button label.
        timFriendAllowType = list.get(0).getAllowType();
        for(TIMUserProfile item : list){
            friendProfiles.add(new FriendProfile(item));
        }
        // The view changes are posted through handler, so they run on its looper after this method
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Overwrites legalName, so later requests and the chat remark use the profile
                // name.
                legalName = String.valueOf(friendProfiles.get(0).getName());
                // Sign "2" selects the doctor avatar placeholder and badge; any other value
                // selects the patient ones.
                if (friendProfiles.get(0).toDistinguishSign().equals("2")){
                    GlideUtil.setImageView(FriendApplyActivity.this,friendProfiles.get(0).getAvatarUrl(), iv_apply_header,R.drawable.avatar_doctor_normal);
                    icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
                }else{
                    GlideUtil.setImageView(FriendApplyActivity.this,friendProfiles.get(0).getAvatarUrl(), iv_apply_header,R.drawable.avatar_patient_normal);
                    icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
                }
                tv_apply_name.setText(String.valueOf(legalName));
            }
        });
    }

    /**
     * 添加好友返回回调
     */
    @Override
    public void addFriendSucc(List<TIMFriendResult> list) {
        // Only re-enables requests; the visible outcome comes from the status_ callbacks.
        applyControl = true;
    }

    @Override
    public void existed_friend() {
        applyControl = true;
        Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_alread_friend),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void status_failed() {
        applyControl = true;
        Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_apply_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void status_pending(int result) {
        applyControl = true;
        // The request awaits the other side's confirmation, so the button is grayed, relabeled as
        // sent and made inert, and listeners are told through the local broadcast.
        tv_apply_tjsq.setBackgroundResource(R.drawable.btn_gray_bg);
        tv_apply_tjsq.setTextColor(getResources().getColor(R.color.text_gray1));
        tv_apply_tjsq.setText(R.string.add_friend_sended_apply);
        tv_apply_tjsq.setOnClickListener(null);

        sendToMsgAddFriend();

    }

    @Override
    public void status_succ(int result,String sIdentification) {
        applyControl = true;
        tv_apply_tjsq.setBackgroundResource(R.drawable.btn_gray_bg);
        tv_apply_tjsq.setTextColor(getResources().getColor(R.color.text_gray1));

        // The label depends on the allow type read from the profile; any other type leaves the
        // text unchanged.
        if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY){
            tv_apply_tjsq.setText(R.string.add_friend_already_apply);
        }else if (timFriendAllowType == TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM) {
            tv_apply_tjsq.setText(R.string.add_friend_sended_apply);
        }
        tv_apply_tjsq.setOnClickListener(null);

        // Builds an SDK profile with only the identifier set, so FriendshipEvent can announce the
        // new friend to its observers.
        com.tencent.imcore.FriendProfile fp = new com.tencent.imcore.FriendProfile();
        fp.setSIdentifier(sIdentification);
        final TIMUserProfile userProfile = new TIMUserProfile(fp);
        String identifier = userProfile.getIdentifier();
        List<TIMUserProfile> profileRequests = new ArrayList<>();
        profileRequests.add(userProfile);
        sendToMsgAddFriend();

        FriendshipEvent.getInstance().OnAddFriends(profileRequests);
        // Opens a one-to-one chat with the new friend, with legalName or the first looked-up
        // display name as the remark.
        Intent fIntent = new Intent(this,ChatActivity.class);
        fIntent.putExtra("identify",sIdentification);
        fIntent.putExtra("isFriend","isFriend");
        fIntent.putExtra("type", TIMConversationType.C2C);
        fIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (legalName != null){
            fIntent.putExtra("remark",legalName);
        }else if (baseUsers != null){
            fIntent.putExtra("remark",baseUsers.get(0).getDisplayName());
        }
        fIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(fIntent);
    }


    private void sendToMsgAddFriend(){
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it; the extra carries the stripped identifier.
        Intent intent = new Intent("android.intent.action.ADD");
        //发送 一个无序广播
        intent.putExtra("identify",identify);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(intent);

    }


    @Override
    public void status_friend_side_forbid_add() {
        applyControl = true;
        Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_refuse_all),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void status_in_other_side_black_list() {
        applyControl = true;
        Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_to_blacklist),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void status_in_self_black_list(String sIdentification) {
        applyControl = true;
        final List<String> list =new ArrayList<>();
        list.add(sIdentification);
        dialog = new NewAlertDialog(this);
        dialog.builder();
        dialog.setPositiveButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        }).setNegativeButton("\u79fb\u51fa", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.delBlackList(list);
                dialog.dismissDialog();
            }
        }).setMsg(getString(R.string.add_friend_del_black_list)).show();
    }

    @Override
    public void status_user_not_found() {
        // Re-enables requests without any message to the user.
        applyControl = true;
    }

    @Override
    public void delBlackListError() {
        // applyControl is not touched here because status_in_self_black_list has already reset it.
        Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_del_black_err),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void delBlackListSucc() {
        Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_del_black_succ),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addFriendError() {
        applyControl = true;
        Toast.makeText(FriendApplyActivity.this,getResources().getString(R.string.add_friend_apply_error),Toast.LENGTH_SHORT).show();
    }

    /**
     * A failed lookup leaves enable false, so any later add tap shows the not-found toast.
     */
    @Override
    public void getHerenUserInfoError(String errmsg) {

    }

    @Override
    public void getHerenUserInfoSuccess(String identify, List<BaseUser> values) {
        // Marks the number as existing before storing the results; a repeated callback would
        // append more entries, but only the first is ever read.
        enable = true;
        baseUsers.addAll(values);
        if (baseUsers != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // User type "2" selects the doctor avatar placeholder and badge; any other
                    // value selects the patient ones.
                    if (baseUsers.get(0).getUserType().equals("2")){//医生
                        GlideUtil.setImageView(FriendApplyActivity.this,baseUsers.get(0).getImageUrl(), iv_apply_header,R.drawable.avatar_doctor_normal);
                        icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
                    }else{
                        GlideUtil.setImageView(FriendApplyActivity.this,baseUsers.get(0).getImageUrl(), iv_apply_header,R.drawable.avatar_patient_normal);
                        icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
                    }
                    // legalName, from the intent or from the profile callback, takes priority over
                    // the looked-up display name.
                    if (legalName != null){
                        tv_apply_name.setText(String.valueOf(legalName));
                    }else{
                        //默认真实姓名为姓名
                        tv_apply_name.setText(String.valueOf(baseUsers.get(0).getDisplayName()));
                    }
                }
            });
        }
    }
}
