/*
 * Shows one group member's profile and lets the current user remove the member, make or unmake an
 * admin, mute or unmute them, and edit their group card, depending on both users' roles.
 * processDatas reads the member and group details from the launching intent and looks up the
 * current user's role. It then builds the mute options, and setProfileShow uses the role to decide
 * which rows and buttons appear. Clicks go through onClick to the presenter, which answers through
 * the GroupMemberProfileView callbacks; these update memberProfile and the views. On finish or
 * back, the possibly edited member is returned with an "isKick" flag of "2" if removed, else "1".
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.model.GroupMemberProfile;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.presentation.presenter.GroupMemberProfilePresenter;
import com.garnetia.imsdk.presentation.viewinterface.GroupMemberProfileView;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.BottomPopupUtil;
import com.garnetia.imsdk.util.GlideUtil;
import com.garnetia.imsdk.widget.EditDialog;
import com.tencent.TIMGroupMemberRoleType;

import java.util.Calendar;

/**
 * 类描述：群成员资料界面
 */
public class GroupMemberProfileActivity extends BaseActivity implements View.OnClickListener, GroupMemberProfileView {
    /**
     * 目标对象成员信息
     */
    private GroupMemberProfile memberProfile;
    /**
     * 群组id
     */
    private String groupId = null;
    /**
     * 群类型
     */
    private String groupType = null;
    /**
     * 用户身份
     */
    private String userIdentify = null;
    /**
     * 用户显示名称
     */
    private String displayName = null;
    /**
     * 用户群名片
     **/
    private String userCard = null;
    /**
     * 用户类型
     */
    private String userType = null;
    /**
     * 用户头像
     */
    private String imageUrl = null;
    /* 临时数据 */
    private EditText et_content;
    /**
     * Content line of the card dialog, filled with the same hint text as the input.
     */
    private TextView editGourpContent;
    /* view控件 */
    // 设置管理员
    private CheckBox cb_mem_profile_manager;
    //设置姓名
    private TextView tv_group_mem_profile_name;
    // 设置禁言
    private TextView tv_group_profile_forbid;
    //移除本群与最近联系人和移出群聊
    private Button btn_group_info_red;
    //视图
    private View group_pro_view1, group_pro_view2, group_pro_view3, group_pro_view4;

    //用户头像
    private ImageView iv_group_mem_profile_header, icon_bottom;
    /* 控件 */
    private RelativeLayout rl_group_mem_profile_manager, rl_group_mem_profile_card, rl_group_mem_profile_forbid_chat,rl_check_msg_to_profile;
    /* 成员备注要显示的名字 */
    private TextView tv_group_profile_card;
    /* 用户所在群组权限 */
    private TIMGroupMemberRoleType currentUserRole;

    private EditDialog mEditNameDialog;
    private TextView editGroupTitle;

    /**
     * Card text confirmed in the dialog; setGroupCardSuccess reads it later, so it must keep the
     * submitted value until the presenter replies.
     */
    private String newGroupName;

    private GroupMemberProfilePresenter presenter;

    /**
     * Labels offered while the member is not muted; each index matches the same index in
     * quietTimeOpt.
     */
    private String[] quietOpt;
    /**
     * Single "cancel" label offered while the member is muted; picking it sends a duration of 0.
     */
    private String[] quietingOpt;
    /**
     * Mute durations in seconds, matched by index to quietOpt: 600, 3600 and 86400.
     */
    private long[] quietTimeOpt = {10 * 60, 60 * 60, 24 * 60 * 60};

    /**
     * Only used by setGroupManagerSuccess to choose which toast to show.
     */
    private boolean isManager = false;

    /**
     * Rebuilt on each tap of the mute row so its items match the member's current mute state.
     */
    private BottomPopupUtil forbidPopupUtil = null;

    /**
     * True once the member has been removed or the group quit; finish and onBackPressed turn it
     * into the "2" result, then reset it.
     */
    private boolean delMember = false;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_member_profile);
        setBaseBackgroundColor(R.color.background);
        setRightTextVisibility(false);
        setShownTitle(R.string.group_member_profile_title);
    }

    @Override
    protected void findId() {
        cb_mem_profile_manager = (CheckBox) findViewById(R.id.cb_mem_profile_manager);
        tv_group_mem_profile_name = (TextView) findViewById(R.id.tv_group_mem_profile_name);
        rl_group_mem_profile_forbid_chat = (RelativeLayout) findViewById(R.id.rl_group_mem_profile_forbid_chat);
        btn_group_info_red = (Button) findViewById(R.id.btn_group_info_red);
        rl_check_msg_to_profile = (RelativeLayout) findViewById(R.id.rl_check_msg_to_profile);
        rl_group_mem_profile_manager = (RelativeLayout) findViewById(R.id.rl_group_mem_profile_manager);
        tv_group_profile_forbid = (TextView) findViewById(R.id.tv_group_profile_forbid);
        group_pro_view1 = findViewById(R.id.group_pro_view1);
        group_pro_view2 = findViewById(R.id.group_pro_view2);
        group_pro_view3 = findViewById(R.id.group_pro_view3);
        group_pro_view4 = findViewById(R.id.group_pro_view4);
        rl_group_mem_profile_card = (RelativeLayout) findViewById(R.id.rl_group_mem_profile_card);
        tv_group_profile_card = (TextView) findViewById(R.id.tv_group_profile_card);
        iv_group_mem_profile_header = (ImageView) findViewById(R.id.iv_group_mem_profile_header);
        icon_bottom = (ImageView) findViewById(R.id.icon_bottom);

    }

    @Override
    protected void addOnListener() {
        cb_mem_profile_manager.setOnClickListener(this);
        btn_group_info_red.setOnClickListener(this);
        rl_check_msg_to_profile.setOnClickListener(this);
        rl_group_mem_profile_card.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        // The caller must supply the member under "memberList"; the lines below use it without a
        // null check.
        memberProfile = (GroupMemberProfile) getIntent().getSerializableExtra("memberList");
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");

        userType = getIntent().getStringExtra("userType");
        imageUrl = getIntent().getStringExtra("imageUrl");
        displayName = getIntent().getStringExtra("displayName");
        // userIdentify is only set when the member has a non-empty identify; setProfileShow and
        // every presenter call use it.
        if (!TextUtils.isEmpty(memberProfile.getIdentify()))
            userIdentify = memberProfile.getIdentify();
        // The card row shows the member's group card only when one exists; otherwise it keeps its
        // layout text.
        if (!TextUtils.isEmpty(memberProfile.getName())) {
            userCard = memberProfile.getName();
            tv_group_profile_card.setText(userCard);
        }

        // userType "2" picks the doctor placeholder and badge; any other non-empty value picks the
        // patient ones. A URL is loaded with the placeholder as fallback. An empty userType leaves
        // both images as the layout set them.
        if (!TextUtils.isEmpty(userType)) {
            if (userType.equals("2")) {
                if (!TextUtils.isEmpty(imageUrl))
                    GlideUtil.setImageView(this, imageUrl, iv_group_mem_profile_header, R.drawable.avatar_doctor_normal);
                else
                    iv_group_mem_profile_header.setImageResource(R.drawable.avatar_doctor_normal);
                icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
            } else {
                if (!TextUtils.isEmpty(imageUrl))
                    GlideUtil.setImageView(this, imageUrl, iv_group_mem_profile_header, R.drawable.avatar_patient_normal);
                else
                    iv_group_mem_profile_header.setImageResource(R.drawable.avatar_patient_normal);
                icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
            }
        }
        // Read before setProfileShow, because canManage and every visibility rule there depend on
        // the current user's role in this group.
        currentUserRole = GroupDataStructure.getInstance().getRole(groupId);
        quietingOpt = new String[]{getString(R.string.group_member_quiet_cancel)};
        quietOpt = new String[]{getString(R.string.group_member_quiet_ten_min), getString(R.string.group_member_quiet_one_hour), getString(R.string.group_member_quiet_one_day)};
        setProfileShow();
        presenter = new GroupMemberProfilePresenter(this);
    }

    /**
     * 设置用户界面显示
     */
    private void setProfileShow() {
        // Name priority: group card, then the current user's own display name if this is their
        // profile, then the passed displayName, then the raw identify. For example, no card and no
        // passed name on another member shows the identify, and displayName becomes it for the
        // profile link.
        if (!TextUtils.isEmpty(memberProfile.getName())) {
            displayName = memberProfile.getName();
            tv_group_mem_profile_name.setText(memberProfile.getName());
        } else {
            if (userIdentify.equals(UserInfo.getInstance().getId())) {
                displayName = UserInfo.getInstance().getDisplayName();
                tv_group_mem_profile_name.setText(UserInfo.getInstance().getDisplayName());
            } else {
                if (!TextUtils.isEmpty(displayName)) {
                    tv_group_mem_profile_name.setText(displayName);
                } else {
                    displayName = userIdentify;
                    tv_group_mem_profile_name.setText(userIdentify);
                }
            }
        }
        // 判断群聊和群设置最左边的按钮逻辑
        btn_group_info_red.setVisibility(canManage() && !groupType.equals("Private") ? View.VISIBLE : View.GONE);
        // In "Private" groups the general rule above is replaced. Only the owner sees the remove
        // button, with a fixed label, and never on their own profile.
        if (groupType.equals("Private")) {
            if (currentUserRole == TIMGroupMemberRoleType.Owner) {
                if (!userIdentify.equals(UserInfo.getInstance().getId())) {
                    btn_group_info_red.setVisibility(View.VISIBLE);
                    btn_group_info_red.setText("移出本群");
                } else
                    btn_group_info_red.setVisibility(View.GONE);
            } else
                btn_group_info_red.setVisibility(View.GONE);
        }

        // 非Private群才可以设置管理员和禁言
        rl_group_mem_profile_manager.setVisibility(currentUserRole == TIMGroupMemberRoleType.Owner && currentUserRole != memberProfile.getRole() && !groupType.equals("Private") ? View.VISIBLE : View.GONE);
        // The mute row follows the same rule as the non-Private remove button. When it is hidden,
        // the dividers around it are hidden too.
        rl_group_mem_profile_forbid_chat.setVisibility(canManage() && !groupType.equals("Private") ? View.VISIBLE : View.GONE);
        if (rl_group_mem_profile_forbid_chat.getVisibility() == View.GONE) {
            group_pro_view1.setVisibility(View.GONE);
            group_pro_view2.setVisibility(View.GONE);
            group_pro_view3.setVisibility(View.GONE);
        }
        // 判断身份
        if (memberProfile.getRole() == TIMGroupMemberRoleType.Admin) {
            // The checkbox reflects whether the member is currently an admin. A tap toggles it
            // before onClick runs.
            cb_mem_profile_manager.setChecked(true);
        } else {
            cb_mem_profile_manager.setChecked(false);
        }

        // The listener is attached whenever canManage is true, but the row is only visible outside
        // Private groups. The "muted" label is set only if the mute end time is still in the
        // future.
        if (canManage()) {
            if (isQuiet())
                tv_group_profile_forbid.setText(getString(R.string.group_member_quiet_ing));
            rl_group_mem_profile_forbid_chat.setOnClickListener(this);
        }

        // A member the current user can neither manage nor is themselves gets the remaining
        // dividers 1 and 4 hidden.
        if (!canManage() && !memberProfile.getIdentify().equals(UserInfo.getInstance().getId())) {
            group_pro_view1.setVisibility(View.GONE);
            group_pro_view4.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cb_mem_profile_manager) {
            // The checkbox has already flipped by now; the presenter gets it, and
            // setGroupManagerSuccess reads its new state as the requested role.
            presenter.setGroupManager(groupId, userIdentify, cb_mem_profile_manager);
        } else if (view.getId() == R.id.btn_group_info_red) {
            presenter.deleteMember(groupId, userIdentify);
        } else if (view.getId() == R.id.rl_group_mem_profile_forbid_chat) {
            setForbidChat();
        } else if (view.getId() == R.id.rl_check_msg_to_profile) {//好友资料或个人资料
            Intent intent = new Intent(GroupMemberProfileActivity.this, FriendProfileActivity.class);
            intent.putExtra("identify", userIdentify);
            intent.putExtra("legalName", displayName);
            // State passed to the profile page is "2" for a friend, "5" for the current user and
            // "1" otherwise. The friend check comes first.
            if (FriendDataStructure.getInstance().isFriend(userIdentify))
                intent.putExtra("state", "2");
            else if (UserInfo.getInstance().getId().equals(userIdentify)) {
                intent.putExtra("state", "5");
            } else
                intent.putExtra("state", "1");
            startActivity(intent);
        } else if (view.getId() == R.id.rl_group_mem_profile_card) {
            toResetGroupCard();
        }
    }


    /**
     * 重置群名片
     */
    private void toResetGroupCard() {
        // The dialog is prefilled with the card currently shown. Confirm sends the trimmed text,
        // possibly empty, and the views change only in setGroupCardSuccess.
        mEditNameDialog = new EditDialog(GroupMemberProfileActivity.this);
        et_content = (EditText) mEditNameDialog.getEditText();
        editGroupTitle = (TextView) mEditNameDialog.getTextTitle();
        editGourpContent = (TextView) mEditNameDialog.getTextContent();
        String currentCard = tv_group_profile_card.getText().toString();
        et_content.setHint(R.string.group_member_profile_card_defe);
        editGroupTitle.setText(R.string.group_member_profile_card_reset);
        editGourpContent.setText(R.string.group_member_profile_card_defe);
        et_content.setText(currentCard);
        mEditNameDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newGroupName = et_content.getText().toString().trim();
                presenter.setGroupCard(groupId, userIdentify, newGroupName);
                mEditNameDialog.dismiss();
            }
        });
        mEditNameDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditNameDialog.dismiss();
            }
        });
        mEditNameDialog.show();
    }

    /**
     * 设置禁言
     */
    private void setForbidChat() {
        // Options depend on isQuiet at tap time. An unmuted member gets three durations, and a
        // muted one gets only cancel.
        forbidPopupUtil = new BottomPopupUtil(GroupMemberProfileActivity.this);
        forbidPopupUtil.setItemText(getQuietOption());
        forbidPopupUtil.showPopupWindow();
        if (!isQuiet()) {
            forbidPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        // The position is passed back as the index so setForbiddingChatSuccess can
                        // look up the same duration again.
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(0), 0);
                    } else if (position == 1) {
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(1), 1);
                    } else if (position == 2) {
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(2), 2);
                    }
                    forbidPopupUtil.dismiss();
                }
            });
        } else {
            forbidPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0)
                        presenter.setForbiddingChat(groupId, userIdentify, getQuietTime(0), 0);
                    forbidPopupUtil.dismiss();
                }
            });
        }

    }

    /**
     * The owner can manage anyone except an owner, and an admin only plain members. For example,
     * an admin viewing another admin gets false, which hides removal and muting.
     */
    private boolean canManage() {
        if ((currentUserRole == TIMGroupMemberRoleType.Owner && memberProfile.getRole() != TIMGroupMemberRoleType.Owner) ||
                (currentUserRole == TIMGroupMemberRoleType.Admin && memberProfile.getRole() == TIMGroupMemberRoleType.Normal)) {
            return true;
        }
        return false;
    }

    private String[] getQuietOption() {
        return !isQuiet() ? quietOpt : quietingOpt;
    }

    /**
     * Returns 0 whenever the member is currently muted, whatever the index, so the same index path
     * means "unmute" in that state.
     */
    private long getQuietTime(int index) {
        return !isQuiet() ? quietTimeOpt[index] : 0;
    }

    /**
     * quietTime is a mute end time in epoch seconds. The member counts as muted only if it is
     * nonzero and strictly later than now; for example, now+600 is muted and exactly now is not.
     */
    private boolean isQuiet() {
        return memberProfile != null && memberProfile.getQuietTime() != 0
                && memberProfile.getQuietTime() > Calendar.getInstance().getTimeInMillis() / 1000 ? true : false;
    }

    @Override
    public void setGroupManagerError(int errorCode) {
        // Error code 10004 gets its own message; every other code falls back to the generic
        // failure toast.
        switch (errorCode) {
            case 10004:
                Toast.makeText(this, getString(R.string.group_member_manage_set_type_err), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this, getString(R.string.group_member_profile_set_manage_fail), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void setGroupManagerSuccess() {
        if (cb_mem_profile_manager.isChecked())
            isManager = true;
        else
            isManager = false;
        if (isManager)
            Toast.makeText(GroupMemberProfileActivity.this, getString(R.string.group_member_profile_set_manage_success), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(GroupMemberProfileActivity.this, getString(R.string.group_member_profile_cancal_manage_success), Toast.LENGTH_SHORT).show();
        // The new role is taken from the already-toggled checkbox, so the member returned to the
        // caller carries Admin or Normal to match.
        memberProfile.setRoleType(cb_mem_profile_manager.isChecked() ? TIMGroupMemberRoleType.Admin : TIMGroupMemberRoleType.Normal);
    }

    @Override
    public void setForbiddingChatError() {
        Toast.makeText(this, getString(R.string.group_member_quiet_err), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setForbiddingChatSuccess(int index) {
        // getQuietTime runs before memberProfile is updated below, so it still sees the old state.
        // A new mute returns its duration; a cancel returns 0 and clears the label.
        if (getQuietTime(index) == 0) {
            tv_group_profile_forbid.setText("");
        } else {
            try {
                tv_group_profile_forbid.setText(getString(R.string.group_member_quiet_ing));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The stored end time is now plus the duration. After a cancel it is exactly now, which
        // isQuiet no longer treats as muted.
        memberProfile.setQuietTime(getQuietTime(index) + Calendar.getInstance().getTimeInMillis() / 1000);
    }

    @Override
    public void deleteMemberSuccess() {
        // Set before finish so the overridden finish reports "2".
        delMember = true;//这个用于回到群信息页面刷新数据
        finish();
    }

    @Override
    public void onBackPressed() {
        // The result is set before the default back handling finishes the activity, so the caller
        // receives the member and flag this way too.
        if (delMember)
            setBackResult("2");
        else
            setBackResult("1");
        super.onBackPressed();
        delMember = false;
    }

    @Override
    public void finish() {
        // Every finish, including those from deleteMemberSuccess and quitGroupSuccess, sets the
        // result first, so the caller always gets RESULT_OK.
        if (delMember)
            setBackResult("2");
        else
            setBackResult("1");
        super.finish();
        delMember = false;
    }

    private void setBackResult(String isKick) {
        // Returns the member, including any role, card or mute changes made here, under "data",
        // and the removal flag under "isKick".
        Intent intent = new Intent();
        intent.putExtra("data", memberProfile);
        intent.putExtra("isKick", isKick);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void deleteMemberError() {
        Toast.makeText(this, getString(R.string.group_member_profile_out_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void quitGroupError() {
        Toast.makeText(this, getString(R.string.group_info_quit_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void quitGroupSuccess() {
        // Quitting is reported to the caller the same way as removing the member.
        delMember = true;
        finish();
    }

    @Override
    public void setGroupCardSuccess() {
        // The confirmed card also becomes the shown name and the member's name, so the returned
        // data carries it.
        tv_group_profile_card.setText(newGroupName);
        userCard = newGroupName;
        memberProfile.setName(userCard);
        tv_group_mem_profile_name.setText(userCard);

    }

    @Override
    public void setGroupCardError() {
        Toast.makeText(this, getString(R.string.group_info_modify_card_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so a destroyed instance carries no leftover removal flag.
        delMember = false;
    }
}
