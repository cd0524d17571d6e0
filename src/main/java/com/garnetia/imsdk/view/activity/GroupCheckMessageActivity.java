/*
 * Shows a pending request to join a group, with the applicant's name, avatar, requested group and
 * reason taken from intent extras, and returns the admin's decision to its caller. Accept and
 * refuse finish at once with RESULT_OK and a checkSelect extra of "accept" or "refuse". Opening
 * the applicant's profile starts FriendProfileActivity with state "4" for a result, and a decision
 * made there is forwarded through the same checkConfirm path. Tapping the group name opens
 * GroupInfoActivity.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.util.GlideUtil;

/**
 * 功能：申请加群信息展示页
 */
public class GroupCheckMessageActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_group_check_user_name, tv_group_check_msg_reason, tv_group_check_name;
    private RelativeLayout rl_group_check_msg_to_profile;
    private Button btn_group_check_msg_refuse, btn_group_check_msg_accept;
    private ImageView iv_group_apply_header,icon_bottom;
    private String groupId = null;
    private String applyReason = null;
    private String fromUser = null;
    private String fromUserName = null;
    private String fromUserImageUrl = null;
    /**
     * Request code for the profile page; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private final int GROUPCHECKSELECT_REQ = 1330;
    private String fromUserType = null;

    @Override
    protected void loadActivityLayout() {

        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_check_message_imsdk);
        setRightTextVisibility(false);
        setShownTitle(R.string.group_apply_title);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        tv_group_check_user_name = (TextView) findViewById(R.id.tv_group_check_user_name);   //申请人
        tv_group_check_msg_reason = (TextView) findViewById(R.id.tv_group_check_msg_reason); //申请理由
        tv_group_check_name = (TextView) findViewById(R.id.tv_group_check_name);             //申请的群
        rl_group_check_msg_to_profile = (RelativeLayout) findViewById(R.id.rl_group_check_msg_to_profile);
        btn_group_check_msg_refuse = (Button) findViewById(R.id.btn_group_check_msg_refuse);
        btn_group_check_msg_accept = (Button) findViewById(R.id.btn_group_check_msg_accept);
        iv_group_apply_header = (ImageView) findViewById(R.id.iv_group_apply_header);
        icon_bottom = (ImageView) findViewById(R.id.icon_bottom);
    }

    @Override
    protected void addOnListener() {
        rl_group_check_msg_to_profile.setOnClickListener(this);
        btn_group_check_msg_refuse.setOnClickListener(this);
        btn_group_check_msg_accept.setOnClickListener(this);
        tv_group_check_name.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {
        groupId = getIntent().getStringExtra("groupId");
        applyReason = getIntent().getStringExtra("applyReason");
        fromUser = getIntent().getStringExtra("fromUser");
        fromUserType = getIntent().getStringExtra("fromUserType");
        fromUserName = getIntent().getStringExtra("fromUserName");
        fromUserImageUrl = getIntent().getStringExtra("fromUserImageUrl");
        setShowInfomation();
    }

    private void setShowInfomation(){

        // Without a display name, the raw account id is shown.
        if(!TextUtils.isEmpty(fromUserName)) {
            tv_group_check_user_name.setText(fromUserName);
        }else {
            tv_group_check_user_name.setText(fromUser);
        }

        // Type "2" uses the doctor default avatar and bottom badge; every other value, including
        // "1", uses the patient ones.
        if(fromUserType.equals("2")){
            GlideUtil.setImageView(GroupCheckMessageActivity.this,fromUserImageUrl,
                    iv_group_apply_header,R.drawable.avatar_doctor_normal);
            icon_bottom.setImageResource(R.drawable.ic_doctor_bottom);
        }else{
            GlideUtil.setImageView(GroupCheckMessageActivity.this,fromUserImageUrl,
                    iv_group_apply_header,R.drawable.avatar_patient_normal);
            icon_bottom.setImageResource(R.drawable.ic_patient_bottom);
        }

        if (!TextUtils.isEmpty(groupId)) {
            // The group name comes from the local GroupDataStructure cache, not from the intent.
            tv_group_check_name.setText(GroupDataStructure.getInstance().getGroupName(groupId));
        }
        if (!TextUtils.isEmpty(applyReason)) {
            tv_group_check_msg_reason.setText(applyReason);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Accepting or refusing on the profile page returns RESULT_OK with checkSelect. Going back
        // from it does not return RESULT_OK, so no decision is sent.
        if (requestCode == GROUPCHECKSELECT_REQ && resultCode == RESULT_OK) {

            String checkSelect = data.getStringExtra("checkSelect");
            checkConfirm(checkSelect);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_group_check_msg_to_profile) {
            Intent intent = new Intent(GroupCheckMessageActivity.this, FriendProfileActivity.class);
            intent.putExtra("identify", fromUser);
            // State "4" makes the profile page show accept and refuse and return the choice
            // through setGroupCheckResult.
            intent.putExtra("state", "4");
            startActivityForResult(intent,GROUPCHECKSELECT_REQ);
        } else if (v.getId() == R.id.btn_group_check_msg_refuse) {
            checkConfirm("refuse");
        } else if (v.getId() == R.id.btn_group_check_msg_accept) {
            checkConfirm("accept");
        } else if (v.getId() == R.id.tv_group_check_name) {
            Intent intent = new Intent(GroupCheckMessageActivity.this, GroupInfoActivity.class);
            intent.putExtra("groupId",groupId);
            startActivity(intent);
        }
    }

    /**
     * Both buttons and the profile page's answer end here, so the caller receives the same result
     * shape whichever way the choice was made.
     */
    private void checkConfirm(String checkSelect){

        Intent intent = new Intent();
        intent.putExtra("checkSelect", checkSelect);
        setResult(RESULT_OK, intent);
        finish();
    }
}
