/*
 * Shows one IM group's profile and lets the user change it, in one of two modes chosen by the
 * "groupEdit" extra. In edit mode the values come from intent extras, are changed only on screen,
 * and are handed back through setResult when the right title button is tapped. In view mode the
 * group is loaded through the presenter. showGroupInfo then stores it in info, sets the role
 * flags, and attaches click listeners allowed for the user's role. onClick checks the same mode
 * and role flags again, edits go out as presenter calls, and the GroupInfoView callbacks update
 * the rows or finish with result codes 225 or 226.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.presentation.presenter.GroupInfoPresenter;
import com.garnetia.imsdk.presentation.viewinterface.GroupInfoView;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.BottomPopupUtil;
import com.garnetia.imsdk.widget.EditDialog;
import com.garnetia.imsdk.widget.NewAlertDialog;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;

import java.util.ArrayList;
import java.util.List;

/**
 * 群基本资料
 */
public class GroupInfoActivity extends BaseActivity implements View.OnClickListener, GroupInfoView {

        /**
         * Clickable rows. Each gets this activity as its listener only in createGroupEdit or in
         * the permission method for the user's role, so a row that never got a listener does
         * nothing when tapped.
         */
        private RelativeLayout rl_group_info_header;
        private RelativeLayout rl_group_info_name;
        private RelativeLayout rl_group_info_member;
        private RelativeLayout rl_group_info_notice;
        private RelativeLayout rl_group_info_interface;
        private RelativeLayout rl_group_info_msg_remaind;
        private RelativeLayout rl_group_info_input_method;
        private ImageView iv_group_info_header;
        private TextView tv_group_info_name, tv_group_info_member, tv_group_info_notice, tv_group_info_interface, tv_group_msg_remind, tv_group_info_input_method;
        private Button btn_group_info_red;
        /**
         * Extra views hidden in edit mode. group_info_view2 is shown or hidden together with the
         * message reminder row in every role setup.
         */
        private View group_info_view1, group_info_view2;
        /**
         * Any non-empty value selects edit mode; null or empty selects view mode. It is read once
         * in processDatas and tested again in almost every click branch, in toResetGroupName,
         * injoinMethod and onActivityResult.
         */
        private String groupEdit = null;
        /**
         * Request codes passed to startActivityForResult and matched in onActivityResult. The
         * member code is handled for any result code, while the notice and introduction codes also
         * require RESULT_OK.
         */
        private final int GRROUPMEMBERREQUEST = 11011;//群成员的跳转回传判断
        private final int GROUPNOTICEREQUEST = 1102;//群公告的跳转回传判断
        private final int GROUPINTERFACEREQUEST = 1103;//群介绍的跳转回传判断
        /**
         * In edit mode these start from intent extras and are returned by toReturnDatas. In view
         * mode notice and introduction come from the loaded group, groupName is set only after a
         * rename succeeds, and addOption holds the last label picked.
         */
        private String groupNoticeStr = null, groupInterfaceStr = null, groupName = null, addOption = null;
        private EditDialog mEditNameDialog;
        private GroupInfoPresenter presenter;
        /**
         * Set only in view mode; in edit mode it stays null, and presenter calls made from
         * edit-mode branches receive that null.
         */
        private String groupId;
        /**
         * Taken from the local GroupDataStructure before loading. It decides which presenter load
         * runs and gates nearly every view-mode click.
         */
        private boolean isInGroup = false; //是否在群组标记
        /**
         * Holds at most one id, and is empty when the "groupId" extra is missing or empty.
         */
        private List<String> groupIdList = null;
        /**
         * First entry of the list given to showGroupInfo and the only place it is assigned. The
         * member row, the non-manager paths of the name, notice and introduction rows, the red
         * button and groupApplySuccess all dereference it, so they must not run before the group
         * has loaded.
         */
        private TIMGroupDetailInfo info;
        /**
         * True only when the loaded owner id equals the current user's id; computed only for
         * members.
         */
        private boolean isGroupOwner = false;//判断是否是群主
        /**
         * Starts as NotMember so isManager is false until showGroupInfo reads the stored role for
         * a member; for non-members it keeps this default.
         */
        private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.NotMember;//判断是否是管理员
        private String groupType = null;
        /**
         * Default used until processDatas reads the stored option for the group; groupInfoShow
         * turns it into the reminder row text.
         */
        private TIMGroupReceiveMessageOpt receiveMessageOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        /**
         * Dialog views are fetched again each time a name or join dialog is built, so they always
         * belong to the newest dialog.
         */
        private EditText apply_content, et_content;
        private TextView applyGroupTitle, applyGourpContent, editGroupTitle, editGourpContent;
        private EditDialog applyAddGroupDialog;
        /**
         * Member count text returned by the member list screen under "gmCount"; it may be null if
         * that extra is absent.
         */
        private String groupMemerCount = "";
        private ImageView iv_group_header_arrow, iv_group_name_arrow, iv_group_notice_arrow, iv_group_introduction_arrow, iv_group_join_arrow, iv_group_mem_arrow;
        /**
         * Bound to the main looper; used to post member-count text updates after a result arrives.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Kept in fields so the item listeners can dismiss their own popup; onDestroy drops the
         * references.
         */
        private BottomPopupUtil msgPopupUtil = null, addOptionPopupUtil = null;
        /**
         * Set by modifyGroupNameSucc and cleared by quitGroupSuccess and dismissGroupSuccess;
         * finish and onBackPressed read it to decide whether to return the new name.
         */
        private boolean modifyGroupName = false;
        /**
         * Member count from the last loaded group, cast to int; used as the fallback text when the
         * member list returns no data.
         */
        private int mem;

        /**
         * Registers the activity with the shared ActivityPageManager, then sets the layout and
         * background colour.
         */
        @Override
        protected void loadActivityLayout() {
                ActivityPageManager.getInstance().addActivity(this);
                setContentView(R.layout.activity_group_info);
                setBaseBackgroundColor(R.color.background);
        }

        /**
         * Looks up every view this class touches. It must have run before processDatas or any
         * click, since those use the fields without null checks.
         */
        @Override
        protected void findId() {
                rl_group_info_header = findViewById(R.id.rl_group_info_header);
                rl_group_info_name = findViewById(R.id.rl_group_info_name);
                rl_group_info_member = findViewById(R.id.rl_group_info_member);
                rl_group_info_notice = findViewById(R.id.rl_group_info_notice);
                rl_group_info_interface = findViewById(R.id.rl_group_info_interface);
                rl_group_info_msg_remaind = findViewById(R.id.rl_group_info_msg_remaind);
                rl_group_info_input_method = findViewById(R.id.rl_group_info_input_method);
                iv_group_info_header = findViewById(R.id.iv_group_info_header);
                tv_group_info_name = findViewById(R.id.tv_group_info_name);
                tv_group_info_member = findViewById(R.id.tv_group_info_member);
                tv_group_info_notice = findViewById(R.id.tv_group_info_notice);
                tv_group_info_interface = findViewById(R.id.tv_group_info_interface);
                tv_group_msg_remind = findViewById(R.id.tv_group_msg_remind);
                tv_group_info_input_method = findViewById(R.id.tv_group_info_input_method);
                btn_group_info_red = findViewById(R.id.btn_group_info_red);
                group_info_view1 = findViewById(R.id.group_info_view1);
                group_info_view2 = findViewById(R.id.group_info_view2);
                iv_group_header_arrow = findViewById(R.id.iv_group_header_arrow);
                iv_group_name_arrow = findViewById(R.id.iv_group_name_arrow);
                iv_group_notice_arrow = findViewById(R.id.iv_group_notice_arrow);
                iv_group_introduction_arrow = findViewById(R.id.iv_group_introduction_arrow);
                iv_group_join_arrow = findViewById(R.id.iv_group_join_arrow);
                iv_group_mem_arrow = findViewById(R.id.iv_group_mem_arrow);
        }

        /**
         * Nothing is attached here. Listeners are attached by createGroupEdit in edit mode, or by
         * the permission methods once showGroupInfo knows the role.
         */
        @Override
        protected void addOnListener() {

        }

        /**
         * Chooses the mode and starts it. Edit mode fills the rows from extras at once; view mode
         * sets the title, reads local membership and message option, then asks the presenter to
         * load the group.
         */
        @Override
        protected void processDatas() {
                groupEdit = getIntent().getStringExtra("groupEdit");
                // Created before the branch because both modes send requests or callbacks through
                // it.
                presenter = new GroupInfoPresenter(this);
                if (!TextUtils.isEmpty(groupEdit)) {
                        groupName = getIntent().getStringExtra("groupName");
                        groupNoticeStr = getIntent().getStringExtra("groupNotice");
                        groupInterfaceStr = getIntent().getStringExtra("groupIntroduction");
                        addOption = getIntent().getStringExtra("addOption");
                        createGroupEdit();
                        setBesicInfo();
                } else {
                        groupIdList = new ArrayList<>();
                        // Id of the group in the IM service. An empty or missing value leaves
                        // groupIdList empty, and that empty list is still passed to the presenter.
                        groupId = getIntent().getStringExtra("groupId");//在IM中的群id
                        if (!TextUtils.isEmpty(groupId))
                                groupIdList.add(groupId);
                        showGroupEdit();
                        // receiveMessageOpt must be set here, before loading, because
                        // groupInfoShow turns it into the reminder row text.
                        receiveMessageOpt = GroupDataStructure.getInstance().getMessageOpt(groupId);
                        isInGroup = GroupDataStructure.getInstance().isInGroup(groupId);
                        // Members and non-members are loaded through different presenter methods;
                        // only members later get role flags in showGroupInfo.
                        if (isInGroup) {
                                presenter.isGroupShowInfo(groupIdList);
                        } else {
                                presenter.notGroupShowInfo(groupIdList);
                        }
                }

        }

        /**
         * Fills the rows in edit mode. An empty notice or introduction shows "空", while an empty
         * name or add option leaves the row's layout text unchanged.
         */
        private void setBesicInfo() {
                if (!TextUtils.isEmpty(groupName))
                        tv_group_info_name.setText(groupName);
                if (!TextUtils.isEmpty(groupNoticeStr)) {
                        tv_group_info_notice.setText(groupNoticeStr);
                } else {
                        tv_group_info_notice.setText("空");
                }
                if (!TextUtils.isEmpty(groupInterfaceStr)) {
                        tv_group_info_interface.setText(groupInterfaceStr);
                } else {
                        tv_group_info_interface.setText("空");
                }
                if (!TextUtils.isEmpty(addOption))
                        tv_group_info_input_method.setText(addOption);
        }

        /**
         * 群编辑
         */
        private void createGroupEdit() {
                // Edit mode has no role to check, so every row and the right title button get
                // listeners at once.
                rl_group_info_header.setOnClickListener(this);
                rl_group_info_name.setOnClickListener(this);
                rl_group_info_member.setOnClickListener(this);
                rl_group_info_notice.setOnClickListener(this);
                rl_group_info_interface.setOnClickListener(this);
                rl_group_info_msg_remaind.setOnClickListener(this);
                rl_group_info_input_method.setOnClickListener(this);
                btn_group_info_red.setOnClickListener(this);
                tv_right.setOnClickListener(this);
                setShownTitle(R.string.group_info_edit_title);
                setRightText(R.string.group_info_edit_finish);
                // The member and reminder rows, the red button and both extra views are hidden,
                // since edit mode has no loaded group to list, mute, leave or join.
                rl_group_info_member.setVisibility(View.GONE);
                rl_group_info_msg_remaind.setVisibility(View.GONE);
                btn_group_info_red.setVisibility(View.GONE);
                group_info_view1.setVisibility(View.GONE);
                group_info_view2.setVisibility(View.GONE);
        }

        /**
         * 群资料
         */
        private void showGroupEdit() {
                // View mode only sets the title and hides the right text; all listeners wait until
                // showGroupInfo knows the role.
                setShownTitle(R.string.group_info_title);
                setRightTextVisibility(false);
        }

        /**
         * Dispatches by view id. Each row is allowed directly in edit mode, and in view mode only
         * after checking isInGroup, then owner, then manager, then the group type "Private" for
         * plain members.
         */
        @Override
        public void onClick(View view) {
                // Whatever the mode or role, a tap on the header row ends in the toast below and
                // changes nothing.
                if (view.getId() == R.id.rl_group_info_header) {
                        if (!TextUtils.isEmpty(groupEdit)) {

                        } else {
                                if (isInGroup) {
                                        if (isGroupOwner) {

                                        } else {
                                                if (isManager()) {

                                                } else {

                                                }
                                        }
                                }
                        }
                        Toast.makeText(GroupInfoActivity.this, getString(R.string.group_success_no_header), Toast.LENGTH_SHORT).show();
                } else if (view.getId() == R.id.rl_group_info_name) {
                        // Renaming is allowed in edit mode, for the owner, for a manager, and for
                        // a plain member only when the group type is "Private". A non-member tap
                        // does nothing.
                        if (!TextUtils.isEmpty(groupEdit)) {
                                toResetGroupName();
                        } else {
                                if (isInGroup) {
                                        if (isGroupOwner) {
                                                toResetGroupName();
                                        } else {
                                                if (isManager()) {
                                                        toResetGroupName();
                                                } else {
                                                        if (info.getGroupType().equals("Private")) {
                                                                toResetGroupName();
                                                        }
                                                }
                                        }
                                }
                        }
                } else if (view.getId() == R.id.rl_group_info_member) {
                        // The list screen always gets the group type and id from info. Every
                        // member, whatever the role, also gets the "inviteEdit" marker, while a
                        // non-member opens it without that marker.
                        Intent intent = new Intent(GroupInfoActivity.this, GroupMemberListActivity.class);
                        if (isInGroup) {
                                if (isGroupOwner) {
                                        intent.putExtra("inviteEdit", "inviteEdit");
                                } else {
                                        if (isManager()) {
                                                intent.putExtra("inviteEdit", "inviteEdit");
                                        } else {
                                                intent.putExtra("inviteEdit", "inviteEdit");
                                        }
                                }
                        }
                        intent.putExtra("groupType", info.getGroupType());
                        intent.putExtra("groupId", info.getGroupId());
                        // The result is handled in onActivityResult for any result code, so a
                        // cancelled list still refreshes the count text.
                        startActivityForResult(intent, GRROUPMEMBERREQUEST);
                } else if (view.getId() == R.id.rl_group_info_notice) {
                        // Users who may edit open GroupNoticeInterfaceActivity with "1" and wait
                        // for the new notice. A plain member of a non-"Private" group opens the
                        // read-only GroupTextShowActivity with no result. When isInGroup is false
                        // the tap opens nothing.
                        if (!TextUtils.isEmpty(groupEdit)) {
                                Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                                intent.putExtra("notiOrInte", "1");
                                intent.putExtra("groupNoticeStr", groupNoticeStr);
                                startActivityForResult(intent, GROUPNOTICEREQUEST);
                        } else {
                                if (isInGroup) {
                                        if (isGroupOwner) {
                                                //是群主就可以点击编辑
                                                Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                                                intent.putExtra("notiOrInte", "1");
                                                intent.putExtra("groupNoticeStr", groupNoticeStr);
                                                startActivityForResult(intent, GROUPNOTICEREQUEST);
                                        } else {
                                                if (isManager()) {
                                                        Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                                                        intent.putExtra("notiOrInte", "1");
                                                        intent.putExtra("groupNoticeStr", groupNoticeStr);
                                                        startActivityForResult(intent, GROUPNOTICEREQUEST);
                                                } else {
                                                        if (info.getGroupType().equals("Private")) {
                                                                Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                                                                intent.putExtra("notiOrInte", "1");
                                                                intent.putExtra("groupNoticeStr", groupNoticeStr);
                                                                startActivityForResult(intent, GROUPNOTICEREQUEST);
                                                        } else {
                                                                Intent intent = new Intent(GroupInfoActivity.this, GroupTextShowActivity.class);
                                                                intent.putExtra("groupNotice", "groupNotice");
                                                                intent.putExtra("groupText", groupNoticeStr);
                                                                startActivity(intent);
                                                        }
                                                }
                                        }
                                }
                        }

                } else if (view.getId() == R.id.rl_group_info_interface) {
                        // Same rules as the notice row, with "2", the current introduction and
                        // GROUPINTERFACEREQUEST. The read-only screen here gets only "groupText",
                        // without the "groupNotice" marker.
                        if (!TextUtils.isEmpty(groupEdit)) {
                                Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                                intent.putExtra("notiOrInte", "2");
                                intent.putExtra("groupInterfaceStr", groupInterfaceStr);
                                startActivityForResult(intent, GROUPINTERFACEREQUEST);
                        } else {
                                if (isInGroup) {
                                        if (isGroupOwner) {
                                                //是群主就可以点击编辑
                                                Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                                                intent.putExtra("notiOrInte", "2");
                                                intent.putExtra("groupInterfaceStr", groupInterfaceStr);
                                                startActivityForResult(intent, GROUPINTERFACEREQUEST);
                                        } else {
                                                if (isManager()) {
                                                        Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                                                        intent.putExtra("notiOrInte", "2");
                                                        intent.putExtra("groupInterfaceStr", groupInterfaceStr);
                                                        startActivityForResult(intent, GROUPINTERFACEREQUEST);
                                                } else {
                                                        if (info.getGroupType().equals("Private")) {
                                                                Intent intent = new Intent(GroupInfoActivity.this, GroupNoticeInterfaceActivity.class);
                                                                intent.putExtra("notiOrInte", "2");
                                                                intent.putExtra("groupInterfaceStr", groupInterfaceStr);
                                                                startActivityForResult(intent, GROUPINTERFACEREQUEST);
                                                        } else {
                                                                Intent intent = new Intent(GroupInfoActivity.this, GroupTextShowActivity.class);
                                                                intent.putExtra("groupText", groupInterfaceStr);
                                                                startActivity(intent);
                                                        }
                                                }
                                        }
                                }
                        }
                } else if (view.getId() == R.id.rl_group_info_msg_remaind) {
                        // Every member, whatever the role, can pick a reminder option, and so can
                        // edit mode. For non-members nothing opens.
                        if (!TextUtils.isEmpty(groupEdit)) {
                                getMessageStatus();
                        } else {
                                if (isInGroup) {
                                        if (isGroupOwner) {
                                                getMessageStatus();
                                        } else {
                                                if (isManager()) {
                                                        getMessageStatus();
                                                } else {
                                                        getMessageStatus();
                                                }
                                        }
                                }
                        }
                } else if (view.getId() == R.id.rl_group_info_input_method) {
                        // Only edit mode, the owner or a manager may change the join option; a
                        // plain member or a non-member tap does nothing.
                        if (!TextUtils.isEmpty(groupEdit)) {
                                injoinMethod();
                        } else {
                                if (isInGroup) {
                                        if (isGroupOwner) {
                                                injoinMethod();
                                        } else {
                                                if (isManager()) {
                                                        injoinMethod();
                                                }
                                        }
                                }
                        }
                } else if (view.getId() == R.id.btn_group_info_red) {
                        // Example: the owner of a "Private" group gets outGroup, the owner of any
                        // other type gets dismissGroup, managers and plain members get outGroup,
                        // and a non-member gets the join request dialog.
                        if (isInGroup) {
                                if (isGroupOwner) {
                                        if (info.getGroupType().equals("Private")) {
                                                outGroup();
                                        } else {
                                                dismissGroup();
                                        }
                                } else {
                                        if (isManager()) {
                                                outGroup();
                                        } else {
                                                outGroup();
                                        }
                                }
                        } else {
                                applyJoinInGroup();
                        }
                } else if (view.getId() == R.id.tv_right) {//完成编辑
                        if (!TextUtils.isEmpty(groupEdit)) {
                                toReturnDatas();
                        } else {
                                if (isInGroup) {
                                        if (isGroupOwner) {

                                        } else {
                                                if (isManager()) {

                                                }
                                        }
                                }
                        }
                        // Reached for every role and mode; the overridden finish decides the final
                        // result.
                        finish();
                }
        }

        /**
         * Asks for confirmation. Only the positive button calls quitGroup; the outcome comes back
         * through quitGroupSuccess or quitGroupError.
         */
        private void outGroup() {
                final NewAlertDialog mAlerDialog = new NewAlertDialog(GroupInfoActivity.this).builder();
                mAlerDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                mAlerDialog.dismissDialog();
                        }
                }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                presenter.quitGroup(groupId);
                                mAlerDialog.dismissDialog();
                        }
                }).setMsg("您确定要退出该群吗？").show();
        }

        /**
         * Same confirmation flow as outGroup, but the positive button asks the presenter to
         * dismiss the whole group.
         */
        private void dismissGroup() {
                final NewAlertDialog mDialog = new NewAlertDialog(GroupInfoActivity.this).builder();
                mDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                mDialog.dismissDialog();
                        }
                }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                presenter.dismissGroup(groupId);
                                mDialog.dismissDialog();
                        }
                }).setMsg("您确定要解散本群吗？").show();
        }

        /**
         * Builds a new dialog each time, prefilled with a greeting that contains the user's
         * display name. The trimmed text is sent as the request message, and the dialog closes
         * right away, before the outcome reaches groupApplySuccess or groupApplyError.
         */
        private void applyJoinInGroup() {
                applyAddGroupDialog = new EditDialog(GroupInfoActivity.this);
                apply_content = (EditText) applyAddGroupDialog.getEditText();
                applyGroupTitle = (TextView) applyAddGroupDialog.getTextTitle();
                applyGourpContent = (TextView) applyAddGroupDialog.getTextContent();
                String group_apply_noti = tv_group_info_name.getText().toString().trim();
                applyGroupTitle.setText(R.string.group_apply_add_tips);
                apply_content.setText("大家好！我是" + UserInfo.getInstance().getDisplayName());
                applyAddGroupDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                String apply_str = apply_content.getText().toString().trim();
                                presenter.applyAddGroup(groupId, apply_str);
                                applyAddGroupDialog.dismiss();
                        }
                });
                applyAddGroupDialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                applyAddGroupDialog.dismiss();
                        }
                });
                applyAddGroupDialog.show();
        }

        private void toReturnDatas() {
                // The name and add option are read back from the TextViews, so an add option that
                // was never chosen is returned as whatever the row shows. An empty notice or
                // introduction is returned empty, not as the placeholder "空" its row shows.
                addOption = tv_group_info_input_method.getText().toString().trim();
                groupName = tv_group_info_name.getText().toString().trim();
                groupNoticeStr = TextUtils.isEmpty(groupNoticeStr) ? "" : groupNoticeStr;
                groupInterfaceStr = TextUtils.isEmpty(groupInterfaceStr) ? "" : groupInterfaceStr;
                // The result uses the keys "addOption", "groupName", "notice" and "introduction".
                // These differ from "groupNotice" and "groupIntroduction" read in processDatas, so
                // the caller must read these names.
                Intent intent = new Intent();
                intent.putExtra("addOption", addOption);
                intent.putExtra("groupName", groupName);
                intent.putExtra("notice", groupNoticeStr);
                intent.putExtra("introduction", groupInterfaceStr);
                // Only sets the result; onClick calls finish right after this returns.
                setResult(RESULT_OK, intent);
        }

        /**
         * Builds a new rename dialog each time, prefilled with the name currently shown in the
         * row.
         */
        private void toResetGroupName() {
                mEditNameDialog = new EditDialog(GroupInfoActivity.this);
                et_content = (EditText) mEditNameDialog.getEditText();
                editGroupTitle = (TextView) mEditNameDialog.getTextTitle();
                editGourpContent = (TextView) mEditNameDialog.getTextContent();
                String group_info_content = tv_group_info_name.getText().toString().trim();
                editGroupTitle.setText(R.string.group_noti_inte_name_title);

                // Filters set before setText also cut the prefilled text, so a 14-character name
                // appears as its first 10 characters and at most 10 can be sent.
                InputFilter[] filters = {new InputFilter.LengthFilter(10)};
                et_content.setFilters(filters);
                et_content.setHint(R.string.group_noti_inte_name_content_hint);
                editGourpContent.setText(R.string.group_noti_inte_name_content);
                et_content.setText(group_info_content);
                mEditNameDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The input is trimmed, so text of only spaces counts as empty and
                                // shows the hint toast instead of renaming.
                                String group_noti_inte_name_content = et_content.getText().toString().trim();
                                if (!TextUtils.isEmpty(group_noti_inte_name_content)) {
                                        // In edit mode the name only changes the row, which
                                        // toReturnDatas reads back. In view mode groupName stays
                                        // null until a rename succeeds, so the first rename is
                                        // sent even when the text is unchanged. After that, an
                                        // unchanged name sends no request.
                                        if (!TextUtils.isEmpty(groupEdit)) {
                                                tv_group_info_name.setText(group_noti_inte_name_content);
                                        } else if (!group_noti_inte_name_content.equals(groupName)) {
                                                presenter.modifyGroupName(groupId, group_noti_inte_name_content);
                                        }
                                } else {
                                        Toast.makeText(GroupInfoActivity.this, getString(R.string.group_noti_inte_name_content_hint), Toast.LENGTH_SHORT).show();
                                }
                                // The dialog closes whether or not a rename was made or requested.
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
         * Offers three reminder labels. Their order matches groupInfoShow, which shows m1 for
         * NotReceive, m2 for ReceiveAndNotify and m3 for anything else.
         */
        private void getMessageStatus() {
                final String[] messageRem = {getString(R.string.group_info_msg_remind_m1), getString(R.string.group_info_msg_remind_m2), getString(R.string.group_info_msg_remind_m3)};
                msgPopupUtil = new BottomPopupUtil(GroupInfoActivity.this);
                msgPopupUtil.setItemText(messageRem);
                msgPopupUtil.showPopupWindow();
                msgPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                                // The row text changes before the request result is known, and the
                                // label text itself, not an enum, is what modifyGroupMessageOpt
                                // receives.
                                if (pos == 0) {
                                        tv_group_msg_remind.setText(messageRem[0]);
                                        presenter.modifyGroupMessageOpt(groupId, messageRem[0]);
                                } else if (pos == 1) {
                                        tv_group_msg_remind.setText(messageRem[1]);
                                        presenter.modifyGroupMessageOpt(groupId, messageRem[1]);
                                } else if (pos == 2) {
                                        tv_group_msg_remind.setText(messageRem[2]);
                                        presenter.modifyGroupMessageOpt(groupId, messageRem[2]);
                                }
                                // Any tap closes the popup; positions other than 0 to 2 change
                                // nothing.
                                msgPopupUtil.dismiss();
                        }
                });
        }

        /**
         * Offers three join labels. Their order matches groupInfoShow, which shows m1 for
         * TIM_GROUP_ADD_FORBID, m2 for TIM_GROUP_ADD_AUTH and m3 otherwise.
         */
        private void injoinMethod() {
                final String[] joinMethod = {getString(R.string.group_info_input_method_m1), getString(R.string.group_info_input_method_m2), getString(R.string.group_info_input_method_m3)};
                addOptionPopupUtil = new BottomPopupUtil(GroupInfoActivity.this);
                addOptionPopupUtil.setItemText(joinMethod);
                addOptionPopupUtil.showPopupWindow();
                addOptionPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
                        @Override
                        public void onItemClick(int pos) {
                                // addOption keeps the chosen label text, and that text is what
                                // modifyAddOpt receives; in edit mode it is only kept.
                                if (pos == 0) {
                                        addOption = joinMethod[0];
                                        tv_group_info_input_method.setText(addOption);
                                        if (TextUtils.isEmpty(groupEdit)) presenter.modifyAddOpt(groupId, addOption);
                                } else if (pos == 1) {
                                        addOption = joinMethod[1];
                                        tv_group_info_input_method.setText(addOption);
                                        if (TextUtils.isEmpty(groupEdit)) presenter.modifyAddOpt(groupId, addOption);
                                } else if (pos == 2) {
                                        addOption = joinMethod[2];
                                        tv_group_info_input_method.setText(addOption);
                                        if (TextUtils.isEmpty(groupEdit)) presenter.modifyAddOpt(groupId, addOption);
                                }
                                // The popup closes after every item tap, whether or not a request
                                // was sent.
                                addOptionPopupUtil.dismiss();
                        }
                });
        }


        /**
         * Handles the three child screens. The notice and introduction branches read data without
         * a null check, so those screens must return an Intent whenever they return RESULT_OK.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (requestCode == GRROUPMEMBERREQUEST) {
                        if (data != null) {
                                // A missing "gmCount" gives null, which the posted setText shows
                                // as empty text.
                                groupMemerCount = data.getStringExtra("gmCount");
                                handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                                tv_group_info_member.setText(groupMemerCount);
                                        }
                                });
                        } else {
                                handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                                // Without data the count from the last load is
                                                // restored; for example mem 37 shows "37".
                                                tv_group_info_member.setText("" + mem);
                                        }
                                });
                        }
                } else if (requestCode == GROUPNOTICEREQUEST && resultCode == RESULT_OK) {
                        // The notice comes back under "groupNotice". In view mode it is sent even
                        // when empty, while the row then shows "空".
                        groupNoticeStr = data.getStringExtra("groupNotice");
                        if (!TextUtils.isEmpty(groupNoticeStr)) {
                                tv_group_info_notice.setText(groupNoticeStr);
                        } else {
                                tv_group_info_notice.setText("空");
                        }
                        if (TextUtils.isEmpty(groupEdit)) {
                                presenter.modifyGroupNotice(groupId, groupNoticeStr);
                        }
                } else if (requestCode == GROUPINTERFACEREQUEST && resultCode == RESULT_OK) {
                        // The introduction comes back under "groupInterface" and follows the same
                        // display and send rules as the notice.
                        groupInterfaceStr = data.getStringExtra("groupInterface");
                        if (!TextUtils.isEmpty(groupInterfaceStr)) {
                                tv_group_info_interface.setText(groupInterfaceStr);
                        } else {
                                tv_group_info_interface.setText("空");
                        }
                        if (TextUtils.isEmpty(groupEdit)) {
                                presenter.modifyGroupIntroduction(groupId, groupInterfaceStr);
                        }
                }
        }

        /**
         * Called when loading fails; only a toast is shown, so info stays null and no role
         * listeners are attached.
         */
        @Override
        public void showGroupInfoError() {
                Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_load_fail), Toast.LENGTH_SHORT).show();
        }

        /**
         * Takes the first entry, so the list must hold at least one group. Rows are filled first,
         * then role flags are set for members only, and last the matching listener setup runs.
         */
        @Override
        public void showGroupInfo(List<TIMGroupDetailInfo> list) {
                info = list.get(0);
                groupInfoShow();
                if (isInGroup) {
                        // Compares the loaded owner id with the current user's id by string
                        // equality.
                        isGroupOwner = info.getGroupOwner().equals(UserInfo.getInstance().getId());
                        // The role comes from the local GroupDataStructure, not from the loaded
                        // info, so ownership by id and role can disagree.
                        roleType = GroupDataStructure.getInstance().getRole(groupId);
                        groupType = info.getGroupType();
                        if (isGroupOwner) {//群主权限
                                ownerPermissions();
                        } else {
                                // isManager is also true for role Owner, but the owner check runs
                                // first. Example: role Owner with a different owner id leads to
                                // managerPermissions.
                                if (isManager()) {//管理员权限
                                        managerPermissions();

                                } else {//群成员权限
                                        consumerPermissions();
                                }
                        }

                } else {
                        searchUserPermissions();//非群成员权限
                }
        }

        /**
         * 群详细资料展示
         */
        private void groupInfoShow() {
                tv_group_info_name.setText(info.getGroupName());
                // Member number cast to int; zero or a negative value shows "0".
                mem = (int) info.getMemberNum();//获取群的成员数
                if (mem > 0) {
                        tv_group_info_member.setText("" + mem);
                } else {
                        tv_group_info_member.setText("0");
                }
                // An empty notice or introduction leaves the row's layout text in place instead of
                // "空".
                if (!TextUtils.isEmpty(info.getGroupNotification()))//群公告
                        tv_group_info_notice.setText(info.getGroupNotification());
                if (!TextUtils.isEmpty(info.getGroupIntroduction()))//群简介
                        tv_group_info_interface.setText(info.getGroupIntroduction());
                //消息提醒
                if (receiveMessageOpt == TIMGroupReceiveMessageOpt.NotReceive) {
                        tv_group_msg_remind.setText(R.string.group_info_msg_remind_m1);
                } else if (receiveMessageOpt == TIMGroupReceiveMessageOpt.ReceiveAndNotify) {
                        tv_group_msg_remind.setText(R.string.group_info_msg_remind_m2);
                } else {
                        tv_group_msg_remind.setText(R.string.group_info_msg_remind_m3);
                }
                //加群方式
                if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {//禁止加群
                        tv_group_info_input_method.setText(R.string.group_info_input_method_m1);
                } else if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_AUTH) {//需要审核
                        tv_group_info_input_method.setText(R.string.group_info_input_method_m2);
                } else {//允许任何人加群
                        tv_group_info_input_method.setText(R.string.group_info_input_method_m3);
                }
                // Set only when non-empty, so an empty loaded notice or introduction leaves the
                // previous value, null on the first load.
                if (!TextUtils.isEmpty(info.getGroupNotification()))
                        groupNoticeStr = info.getGroupNotification();//群公告
                if (!TextUtils.isEmpty(info.getGroupIntroduction()))
                        groupInterfaceStr = info.getGroupIntroduction();//群简介

        }

        /**
         * 非群成员权限
         */
        private void searchUserPermissions() {
                iv_group_header_arrow.setVisibility(View.GONE);
                iv_group_name_arrow.setVisibility(View.GONE);
                iv_group_mem_arrow.setVisibility(View.GONE);
                iv_group_join_arrow.setVisibility(View.GONE);
                iv_group_notice_arrow.setVisibility(View.GONE);
                iv_group_introduction_arrow.setVisibility(View.GONE);
                rl_group_info_msg_remaind.setVisibility(View.GONE);
                group_info_view2.setVisibility(View.GONE);
                btn_group_info_red.setVisibility(View.VISIBLE);
                rl_group_info_notice.setOnClickListener(this);
                rl_group_info_interface.setOnClickListener(this);
                btn_group_info_red.setText(R.string.group_info_apply);
                // With TIM_GROUP_ADD_FORBID the button is greyed and gets no listener, so it
                // cannot be tapped into a request. With AUTH a toast is shown as soon as the group
                // loads, before any tap.
                if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_FORBID) {
                        btn_group_info_red.setTextColor(getResources().getColor(R.color.text_gray_color));
                        btn_group_info_red.setBackgroundResource(R.drawable.btn_gray_bg);
                } else if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_AUTH) {//需要审核
                        Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_apply_success_toast), Toast.LENGTH_SHORT).show();
                        btn_group_info_red.setOnClickListener(this);
                        btn_group_info_red.setBackgroundResource(R.drawable.btn_blue_bg);
                } else {//直接申请加群
                        btn_group_info_red.setOnClickListener(this);
                        btn_group_info_red.setBackgroundResource(R.drawable.btn_blue_bg);
                }
        }

        /**
         * 群成员权限
         */
        private void consumerPermissions() {
                iv_group_join_arrow.setVisibility(View.GONE);
                iv_group_name_arrow.setVisibility(View.VISIBLE);
                iv_group_join_arrow.setVisibility(View.GONE);
                rl_group_info_msg_remaind.setVisibility(View.VISIBLE);
                group_info_view2.setVisibility(View.VISIBLE);
                btn_group_info_red.setVisibility(View.VISIBLE);
                rl_group_info_member.setOnClickListener(this);
                rl_group_info_notice.setOnClickListener(this);
                rl_group_info_interface.setOnClickListener(this);
                rl_group_info_msg_remaind.setOnClickListener(this);
                btn_group_info_red.setOnClickListener(this);
                tv_right.setOnClickListener(this);

                // Only a "Private" group lets a plain member rename; other types hide the name
                // arrow and attach no name listener.
                if (info.getGroupType().equals("Private")) {//聊天群
                        //修改群名
                        rl_group_info_name.setOnClickListener(this);
                } else {//公用群和会议群
                        iv_group_name_arrow.setVisibility(View.GONE);
                }
                btn_group_info_red.setText(R.string.group_info_out);
        }

        /**
         * 管理员权限
         */
        private void managerPermissions() {
                iv_group_name_arrow.setVisibility(View.VISIBLE);
                iv_group_join_arrow.setVisibility(View.VISIBLE);
                rl_group_info_msg_remaind.setVisibility(View.VISIBLE);
                group_info_view2.setVisibility(View.VISIBLE);
                btn_group_info_red.setVisibility(View.VISIBLE);
                rl_group_info_header.setOnClickListener(this);
                rl_group_info_name.setOnClickListener(this);
                rl_group_info_member.setOnClickListener(this);
                rl_group_info_notice.setOnClickListener(this);
                rl_group_info_interface.setOnClickListener(this);
                rl_group_info_msg_remaind.setOnClickListener(this);
                tv_right.setOnClickListener(this);
                if (info.getGroupType().equals("Private")) {//私有群
                        iv_group_join_arrow.setVisibility(View.GONE);
                        btn_group_info_red.setOnClickListener(this);
                        // Private groups label the red button as quit and others as out, while
                        // onClick calls outGroup for a manager either way.
                        btn_group_info_red.setText(R.string.group_info_quit_group);
                } else {//公开和会议群
                        rl_group_info_input_method.setOnClickListener(this);
                        btn_group_info_red.setOnClickListener(this);
                        btn_group_info_red.setText(R.string.group_info_out);
                }
        }

        /**
         * 群主权限
         */
        private void ownerPermissions() {
                iv_group_name_arrow.setVisibility(View.VISIBLE);
                rl_group_info_msg_remaind.setVisibility(View.VISIBLE);
                group_info_view2.setVisibility(View.VISIBLE);
                btn_group_info_red.setVisibility(View.VISIBLE);
                rl_group_info_header.setOnClickListener(this);
                rl_group_info_name.setOnClickListener(this);
                rl_group_info_member.setOnClickListener(this);
                rl_group_info_notice.setOnClickListener(this);
                rl_group_info_interface.setOnClickListener(this);
                rl_group_info_msg_remaind.setOnClickListener(this);
                tv_right.setOnClickListener(this);
                if (info.getGroupType().equals("Private")) {//私有群
                        iv_group_join_arrow.setVisibility(View.GONE);
                        btn_group_info_red.setOnClickListener(this);
                        btn_group_info_red.setText(R.string.group_info_quit_group);
                } else {//公开和会议群
                        iv_group_join_arrow.setVisibility(View.VISIBLE);
                        btn_group_info_red.setOnClickListener(this);
                        rl_group_info_input_method.setOnClickListener(this);
                        btn_group_info_red.setText(R.string.group_info_dissolution);
                }
        }

        /**
         * 判断是否是管理员（含群主）
         */
        private boolean isManager() {
                return roleType == TIMGroupMemberRoleType.Owner || roleType == TIMGroupMemberRoleType.Admin;
        }

        /**
         * Reads the name back from the rename dialog's field, so it relies on et_content still
         * holding the submitted text when the presenter reports success.
         */
        @Override
        public void modifyGroupNameSucc() {
                // From now on, finish and onBackPressed return the new name with result code 226,
                // unless the user then quits or dismisses the group.
                modifyGroupName = true;
                groupName = et_content.getText().toString().trim();
                tv_group_info_name.setText(et_content.getText().toString().trim());
        }


        /**
         * The result set here is the same one finish writes, so back navigation and the finish
         * button return the same data.
         */
        @Override
        public void onBackPressed() {
                if (modifyGroupName) {
                        Intent intent = new Intent();
                        intent.putExtra("groupName", groupName);
                        setResult(226, intent);
                }
                super.onBackPressed();
        }

        /**
         * Runs on every exit. When modifyGroupName is true it replaces any earlier result,
         * including the edit-mode data from toReturnDatas, with code 226 and the new name.
         */
        @Override
        public void finish() {
                if (modifyGroupName) {
                        Intent intent = new Intent();
                        intent.putExtra("groupName", groupName);
                        setResult(226, intent);
                }
                super.finish();
        }

        /**
         * Nothing is shown. The row still holds the old name, since it only changes in
         * modifyGroupNameSucc.
         */
        @Override
        public void modifyGroupNameError() {
        }

        /**
         * A failed change shows one generic toast. Rows already changed before the request, such
         * as the reminder and join rows, are not restored here.
         */
        @Override
        public void modifyError() {
                Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_modify_fail), Toast.LENGTH_SHORT).show();
        }

        /**
         * Nothing more is needed here, because the rows were already updated when the change was
         * sent.
         */
        @Override
        public void modifySuccess() {

        }

        /**
         * The flag is cleared before finish so that finish keeps result 225 instead of replacing
         * it with the rename result.
         */
        @Override
        public void quitGroupSuccess() {
                modifyGroupName = false;
                setResult(225);
                finish();
        }

        /**
         * The activity stays open so the user can try again.
         */
        @Override
        public void quitGroupError() {
                Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_quit_fail), Toast.LENGTH_SHORT).show();
        }

        /**
         * Same order as quitGroupSuccess: clear the flag, set 225, then finish.
         */
        @Override
        public void dismissGroupSuccess() {
                modifyGroupName = false;
                setResult(225);
                finish();
        }

        /**
         * The activity stays open with the group still shown.
         */
        @Override
        public void dismissGroupError() {
                Toast.makeText(GroupInfoActivity.this, getString(R.string.group_info_dismiss_fail), Toast.LENGTH_SHORT).show();
        }

        /**
         * The row and the result flag are updated in modifyGroupNameSucc, not here.
         */
        @Override
        public void modifyGroupNameSuccess() {
                if (info.getGroupType().equals("Private")) {//私有群
                }
        }

        /**
         * The button is greyed, relabelled and loses its listener, so a second request cannot be
         * sent from this screen. Only for TIM_GROUP_ADD_ANY does the chat open, keyed by groupId
         * with the loaded name as remark.
         */
        @Override
        public void groupApplySuccess() {
                btn_group_info_red.setTextColor(getResources().getColor(R.color.text_gray_color));
                btn_group_info_red.setBackgroundResource(R.drawable.btn_gray_bg);
                btn_group_info_red.setText(R.string.group_info_apply_success_already);
                btn_group_info_red.setOnClickListener(null);
                if (info.getGroupAddOpt() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
                        Intent intent = new Intent(GroupInfoActivity.this, ChatActivity.class);
                        intent.putExtra("identify", groupId);
                        intent.putExtra("type", TIMConversationType.Group);
                        intent.putExtra("remark", info.getGroupName());
                        startActivity(intent);
                }
        }

        /**
         * No change is made, so the button keeps its listener and the user can apply again.
         */
        @Override
        public void groupApplyError() {

        }

        /**
         * Only the popup references are dropped; neither popup is dismissed here.
         */
        @Override
        protected void onDestroy() {
                super.onDestroy();
                if (msgPopupUtil != null)
                        msgPopupUtil = null;
                if (addOptionPopupUtil != null)
                        addOptionPopupUtil = null;
        }
}
