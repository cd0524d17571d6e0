/*
 * Sends a request to join a group. processDatas takes groupId and groupName from the intent, shows
 * the name and pre-fills the reason. Pressing send passes the group id and trimmed reason to
 * GroupApplyPresenter. Its callbacks either close the page after a success toast or keep it open
 * after a failure toast.
 */
package com.garnetia.imsdk.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.presentation.presenter.GroupApplyPresenter;
import com.garnetia.imsdk.presentation.viewinterface.GroupApplyView;
import com.garnetia.imsdk.util.ActivityPageManager;

/**
 * 功能：提交申请信息
 */
public class GroupApplyActivity extends BaseActivity implements View.OnClickListener, GroupApplyView {
    private TextView tv_group_apply_name;
    private EditText et_group_apply_reason;
    private Button btn_group_apply_send;
    private String groupId = null;
    private String groupName = null;
    private GroupApplyPresenter presenter;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_apply);
        setBaseBackgroundColor(R.color.background);
        setShownTitle(R.string.group_apply_title);
        setRightTextVisibility(false);
    }

    @Override
    protected void findId() {
        tv_group_apply_name = (TextView) findViewById(R.id.tv_group_apply_name);
        et_group_apply_reason = (EditText) findViewById(R.id.et_group_apply_reason);
        btn_group_apply_send = (Button) findViewById(R.id.btn_group_apply_send);
    }

    @Override
    protected void addOnListener() {
        btn_group_apply_send.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {

        presenter = new GroupApplyPresenter(this);

        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        if (!TextUtils.isEmpty(groupName)) {
            tv_group_apply_name.setText(groupName);
        }

        // The reason starts with a greeting for the user to complete; it is sent trimmed, so only
        // surrounding spaces are dropped.
        et_group_apply_reason.setText("大家好，我是");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_group_apply_send) {
            presenter.applyAddGroup(groupId, et_group_apply_reason.getText().toString().trim());
        }
    }

    @Override
    public void groupApplySuccess() {
        Toast.makeText(this, getString(R.string.group_info_apply_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void groupApplyError() {
        // The page stays open on failure, so the same reason can be sent again.
        Toast.makeText(this, getString(R.string.group_info_apply_fail), Toast.LENGTH_SHORT).show();
    }
}
