/*
 * First step of group creation: the user taps either the private row or the public row. Each tap
 * opens GroupCreateNameActivity with a "groupType" extra of "Private" or "Public" and closes this
 * page. Nothing is loaded in processDatas.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.util.ActivityPageManager;

/**
 * 描述： 创建群-- 群类型选择页面
 */

public class GroupCreateSelectActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_group_select_private;
    private RelativeLayout rl_group_select_public;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_group_create_select);
        setShownTitle(R.string.group_select_sort);
        // The right title-bar text is hidden because the choice is made by tapping a row.
        setRightTextVisibility(false);
    }

    @Override
    protected void findId() {
        rl_group_select_private = (RelativeLayout) findViewById(R.id.rl_group_select_private);
        rl_group_select_public = (RelativeLayout) findViewById(R.id.rl_group_select_public);
    }

    @Override
    protected void addOnListener() {
        rl_group_select_private.setOnClickListener(this);
        rl_group_select_public.setOnClickListener(this);
    }

    @Override
    protected void processDatas() {

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_group_select_private){ // 私有群
            Intent intent = new Intent(this,GroupCreateNameActivity.class); // 输入群名字页面
            // The receiving pages compare this value literally: GroupCreateSuccessActivity checks
            // equals("Private") to hide the join-method row, so the spelling must stay exactly as
            // written.
            intent.putExtra("groupType","Private");
            startActivity(intent);
            // finish() removes this page, so going back from the name page does not return to the
            // type choice.
            finish();
        }
        // 公开群
        if(view.getId() == R.id.rl_group_select_public){
            Intent intent = new Intent(this,GroupCreateNameActivity.class);
            intent.putExtra("groupType","Public");
            startActivity(intent);
            finish();
        }
    }

}
