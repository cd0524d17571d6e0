package com.garnetia.imsdk.view.activity;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;

/** Searching users to add as friends (HomeActivity's add-friends menu item). */
public class AddFriendActivity extends BaseActivity {

    @Override
    protected void loadActivityLayout() {
        setShownTitle(R.string.menu_add_friends);
    }

    @Override
    protected void findId() {
    }

    @Override
    protected void addOnListener() {
    }

    @Override
    protected void processDatas() {
    }
}
