/*
 * Final settings page for a new group, reached with "groupType" and "groupName" extras from the
 * name page. Members, introduction and notice are each edited in another activity started for a
 * result. onActivityResult stores each result in a field and posts a label update. The join method
 * is picked from a bottom popup; the row is hidden for private groups, but addOption is still
 * sent. Tapping the right text passes every field to GroupCreateSuccessPresenter.createGroup,
 * which reports back through createGroupSuccess or createGroupError. createControl blocks further
 * submissions until one of those callbacks arrives.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.presentation.presenter.GroupCreateSuccessPresenter;
import com.garnetia.imsdk.presentation.viewinterface.GroupCreateSuccessView;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.BottomPopupUtil;
import com.garnetia.imsdk.util.PreventDoubleClickUtil;

import java.util.ArrayList;

/**
 * 描述： 群创建成功页面
 */

public class GroupCreateSuccessActivity extends BaseActivity implements View.OnClickListener,GroupCreateSuccessView {

    /** 群头像 */
    private ImageView iv_group_succ_header;
    /** 群名称 */
    private TextView tv_group_succ_name;
    /** 群介绍栏目 */
    private TextView tv_group_success_introduction;
    /** 群公告栏目 */
    private TextView tv_group_success_notice;
    /** 群成员数量 */
    private TextView tv_group_info_member;
    /** 群加群方式 */
    private TextView tv_group_success_input_method;

    /** 邀请成员 */
    private RelativeLayout rl_group_succ_invate;
    /** 加群方式设置 */
    private RelativeLayout rl_group_success_input_method;
    /** 群介绍栏目 */
    private RelativeLayout rl_group_success_interface;
    /** 群公告栏目 */
    private RelativeLayout rl_group_success_notice;

    /**
     * Divider hidden together with the join-method row when the group is private.
     */
    private View view_line1;

    /**
     * Both are taken from the intent in processDatas. groupType must be present, because
     * processDatas calls equals on it without a null check.
     */
    private String groupType = null;
    private String groupName = null;

    /**
     * The three request codes tell the invite, introduction and notice results apart in
     * onActivityResult, so they must stay distinct.
     */
    private final int INVITEREQUESTCODE = 10010;
    private final int INTRODUCTIONCODE = 10086;
    private final int NOTICECODE = 11120;

    /** 成员数组 */
    private ArrayList<String> members = null;
    /**
     * Holds members.size() from the last invite result and is shown in tv_group_info_member. It
     * stays 0 until the first invite result arrives.
     */
    private int count = 0;

    /**
     * headerPopupUtil is created only by upHeadPicture. bottomPopupUtil is created again on each
     * call to toAddOption.
     */
    private BottomPopupUtil headerPopupUtil;
    private BottomPopupUtil bottomPopupUtil;

    private String faceUrl = null;
    /**
     * Starts as the layout's default text of the join-method row and is replaced by the label of
     * the chosen popup item. It is sent to createGroup as display text.
     */
    private String addOption = null;
    /**
     * Both stay null until their editor returns RESULT_OK; onClick sends "" in place of null.
     */
    private String notice = null;
    private String introduction = null;
    private GroupCreateSuccessPresenter presenter;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True means a submission may start. The right-text click clears it, and both presenter
     * callbacks set it back.
     */
    private boolean createControl = true;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_create_success);
        setShownTitle(R.string.group_success_title);
        setRightText(R.string.group_success_finish);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        iv_group_succ_header = (ImageView) findViewById(R.id.iv_group_succ_header);
        tv_group_succ_name = (TextView) findViewById(R.id.tv_group_succ_name);
        tv_group_success_introduction = (TextView) findViewById(R.id.tv_group_success_introduction);
        tv_group_success_notice = (TextView) findViewById(R.id.tv_group_success_notice);
        tv_group_info_member = (TextView) findViewById(R.id.tv_group_info_member);
        tv_group_success_input_method = (TextView) findViewById(R.id.tv_group_success_input_method);

        rl_group_succ_invate = (RelativeLayout) findViewById(R.id.rl_group_succ_invate);
        rl_group_success_input_method = (RelativeLayout) findViewById(R.id.rl_group_success_input_method);
        rl_group_success_interface = (RelativeLayout) findViewById(R.id.rl_group_success_interface);
        rl_group_success_notice = (RelativeLayout) findViewById(R.id.rl_group_success_notice);
        view_line1 = findViewById(R.id.view_line1);

    }

    @Override
    protected void addOnListener() {
        tv_right.setOnClickListener(this);
        iv_group_succ_header.setOnClickListener(this);
        rl_group_succ_invate.setOnClickListener(this);
        rl_group_success_input_method.setOnClickListener(this);
        rl_group_success_interface.setOnClickListener(this);
        rl_group_success_notice.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        // Starts as an empty list, so the chooser and createGroup receive an empty list rather
        // than null if no one is invited.
        members = new ArrayList<>();
        groupType = getIntent().getStringExtra("groupType");
        groupName = getIntent().getStringExtra("groupName");
        // If no name extra was given, the title keeps whatever text the layout defines.
        if(groupName != null){
            tv_group_succ_name.setText(groupName);
        }
        /** 公开群,加群方式显示 --- 私有群方式不显示 */
        if(groupType.equals("Private")){
            // Private groups hide the join-method row and its divider. addOption still keeps its
            // default value for the request.
            view_line1.setVisibility(View.GONE);
            rl_group_success_input_method.setVisibility(View.GONE);
        }

        // Reads the row's default text as the starting option, so the views must already be found.
        addOption = tv_group_success_input_method.getText().toString().trim();
        presenter = new GroupCreateSuccessPresenter(this);
    }

    /** 邀请成员、群介绍、群公告的返回结果 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INVITEREQUESTCODE && resultCode == RESULT_OK){
            // Replaces the whole list with the chooser's "groupCreateSelectResult" list. Because
            // the current list went out as "MemberSelected", reopening the chooser starts from the
            // previous selection. For example, picking three friends sets count to 3 and the label
            // to "3".
            members = data.getStringArrayListExtra("groupCreateSelectResult");
            count = members.size();
            // The label update is queued on the main looper and runs after onActivityResult
            // returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    tv_group_info_member.setText(String.valueOf(count));
                }
            });
        }else if(requestCode == INTRODUCTIONCODE && resultCode == RESULT_OK){
            // Stored as returned. A null or empty result later goes to createGroup as "".
            introduction = data.getStringExtra("groupInterface");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(introduction)){
                        tv_group_success_introduction.setText(introduction);
                    }else {
                        // When the result is empty the view shows "空". createGroup is given the
                        // introduction and notice fields, not this placeholder.
                        tv_group_success_introduction.setText("空");
                    }
                }
            });
        }else if(requestCode == NOTICECODE && resultCode == RESULT_OK){
            // Same handling as the introduction, but uses the "groupNotice" key; an empty or
            // missing notice shows "空".
            notice = data.getStringExtra("groupNotice");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!TextUtils.isEmpty(notice)){
                        tv_group_success_notice.setText(notice);
                    }else {
                        tv_group_success_notice.setText("空");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_right){
            // Both guards must pass. While createControl is false, further taps do nothing until
            // the presenter reports success or failure.
            if(PreventDoubleClickUtil.noDoubleClick()&&createControl){
                // Cleared before the request starts, so that if the presenter calls back
                // synchronously, the callback's reset to true is not overwritten.
                createControl = false;
                /** 完成 - 向Api请求创建群 */
                presenter.createGroup(groupName,groupType,members,notice == null ? "" : notice,introduction == null ? "" : introduction,addOption);
            }

        }
        // 群头像更换
        if(view.getId() == R.id.iv_group_succ_header){
            /** 群头像设置 --- 暂不开启设置 */
            Toast.makeText(this,getString(R.string.group_success_no_header),Toast.LENGTH_SHORT).show();
        }
        // 邀请成员
        if(view.getId() == R.id.rl_group_succ_invate){
            Intent intent = new Intent(this, ChooseFriendActivity.class);
            intent.putExtra("groupCreateSelect","invite");
            // Passes the current selection so the chooser can show who is already picked; the
            // result comes back under INVITEREQUESTCODE.
            intent.putStringArrayListExtra("MemberSelected",members);
            startActivityForResult(intent,INVITEREQUESTCODE);
        }
        // 加群方式设置
        if(view.getId() == R.id.rl_group_success_input_method){
            toAddOption();
        }
        // 群介绍跳转
        if(view.getId() == R.id.rl_group_success_interface){
            Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
            // The same editor handles both the introduction and the notice. notiOrInte is "2" here
            // and "1" for the notice, and the current text, which may still be null, goes under a
            // different key for each.
            intent.putExtra("notiOrInte","2");
            intent.putExtra("groupInterfaceStr",introduction);
            startActivityForResult(intent,INTRODUCTIONCODE);
        }
        // 群公告跳转
        if(view.getId() == R.id.rl_group_success_notice){
            Intent intent = new Intent(this, GroupNoticeInterfaceActivity.class);
            intent.putExtra("notiOrInte","1");
            intent.putExtra("groupNoticeStr",notice);
            startActivityForResult(intent,NOTICECODE);
        }

    }

    /** 群头像设置 -- 暂不开发 */
    private void upHeadPicture(){
        // Builds a two-item popup. Every position only dismisses it.
        String mList[] = {getString(R.string.group_success_album),getString(R.string.group_success_photo)};
        headerPopupUtil = new BottomPopupUtil(this);
        headerPopupUtil.setItemText(mList);
        headerPopupUtil.showPopupWindow();
        headerPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position){
                    default:
                        headerPopupUtil.dismiss();
                }

            }
        });
    }

    /** 群加群方式设置 */
    private void toAddOption(){
        // The order of this array fixes which popup position maps to which join method in
        // popupOnclick.
        final String mList[] = {getString(R.string.group_info_input_method_m1), getString(R.string.group_info_input_method_m2), getString(R.string.group_info_input_method_m3)};
        bottomPopupUtil = new BottomPopupUtil(this);
        bottomPopupUtil.setItemText(mList);
        bottomPopupUtil.showPopupWindow();
        popupOnclick(mList);
    }

    /** 加群方式 - 点击监控 */
    private void popupOnclick(final String[] stringList) {
        bottomPopupUtil.setItemClickListener(new BottomPopupUtil.onPopupWindowItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0 to 2 copy that label into addOption and into the row; any other
                // position leaves both unchanged. For example, tapping the second item sets
                // addOption to the group_info_input_method_m2 text. The popup is dismissed after
                // the switch in every case.
                switch (position){
                    case 0:
                        addOption = stringList[0];
                        tv_group_success_input_method.setText(addOption);
                        break;
                    case 1:
                        addOption = stringList[1];
                        tv_group_success_input_method.setText(addOption);
                        break;
                    case 2:
                        addOption = stringList[2];
                        tv_group_success_input_method.setText(addOption);
                        break;
                    default:
                        bottomPopupUtil.dismiss();
                        break;
                }
                bottomPopupUtil.dismiss();

            }
        });
    }

    @Override
    public void createGroupSuccess() {
        // Submission is allowed again, then the page closes after the success toast.
        createControl=true;
        Toast.makeText(this,getString(R.string.group_success_create_succ),Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void createGroupError(int code) {
        // 创建失败后允许再次提交
        createControl=true;
        // Error code 80001 gets its own message; any other code shows the general failure text.
        if(code==80001){
            Toast.makeText(this,getString(R.string.group_success_create_fail_smart),Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this,getString(R.string.group_success_create_fail),Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases this activity's references to the popup helpers.
        if(bottomPopupUtil != null){
            bottomPopupUtil = null;
        }
        if(headerPopupUtil != null){
            headerPopupUtil = null;
        }
    }

}
