/*
 * Lets the user search users by keyword, page by page, and open a found user's profile. The search
 * button and the footer's load-more pass criteria and pageIndex to AddFriendPresenter, which
 * answers through the AddFriendView callbacks below. A first page replaces the list, later pages
 * append to it, an empty result shows the no-data text, and failures show a toast. users is shared
 * with AddFriendAdapter, so each change is followed by notifyDataSetChanged.
 */
package com.garnetia.imsdk.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.presenter.AddFriendPresenter;
import com.garnetia.imsdk.presentation.viewinterface.AddFriendView;
import com.garnetia.imsdk.sdk.okhttp.utils.AccountManager;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.garnetia.imsdk.view.adapter.AddFriendAdapter;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.List;

/** Searches the user server's users to add as friends (HomeActivity's add-friends menu item); a user opens their profile. */
public class AddFriendActivity extends BaseActivity implements AddFriendView {
    private EditText et_add_friend_key;
    private TextView tv_add_friend_no_data, footer;
    private ListView lv_add_friend;
    private final List<BaseUser> users = new ArrayList<>();
    private AddFriendAdapter adapter;
    private AddFriendPresenter presenter;
    /**
     * The last searched keyword; load-more reuses it, not whatever the field holds now.
     */
    private String criteria;
    /**
     * The 1-based page of the last request; a new search resets it to 1.
     */
    private int pageIndex;

    @Override
    protected void loadActivityLayout() {
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_add_friend);
        setShownTitle(R.string.menu_add_friends);
        setRightTextVisibility(false);
        setBaseBackgroundColor(R.color.background);
    }

    @Override
    protected void findId() {
        et_add_friend_key = (EditText) findViewById(R.id.et_add_friend_key);
        tv_add_friend_no_data = (TextView) findViewById(R.id.tv_add_friend_no_data);
        lv_add_friend = (ListView) findViewById(R.id.lv_add_friend);
        // The load-more footer is built in code and attached only once a first page arrives.
        footer = new TextView(this);
        footer.setText(R.string.add_friend_more);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 30, 0, 30);
    }

    @Override
    protected void addOnListener() {
        findViewById(R.id.tv_add_friend_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                criteria = et_add_friend_key.getText().toString().trim();
                // A blank or space-only keyword starts no search.
                if (!TextUtils.isEmpty(criteria)) {
                    pageIndex = 1;
                    presenter.searchUser(criteria, pageIndex);
                }
            }
        });
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pre-increment asks for the page after the last one requested.
                presenter.searchUser(criteria, ++pageIndex);
            }
        });
        lv_add_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is added as not selectable, so positions here always index users.
                BaseUser user = users.get(position);
                Intent intent = new Intent(AddFriendActivity.this, FriendProfileActivity.class);
                // The profile screen gets the user's id converted by
                // AccountManager.HerenToTecentAccount, plus the legal name, or the user name when
                // the legal name is empty.
                intent.putExtra("identify", AccountManager.HerenToTecentAccount(user.getHerenId()));
                intent.putExtra("legalName", TextUtils.isEmpty(user.getLegalName()) ? user.getUserName() : user.getLegalName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processDatas() {
        presenter = new AddFriendPresenter(this);
        // The activity is also handed to the adapter, whose add buttons call toAddFriend.
        adapter = new AddFriendAdapter(this, users, this);
        lv_add_friend.setAdapter(adapter);
    }

    /** A row's add button: the friend request for that user. */
    public void toAddFriend(int position, String herenId, String name) {
        Intent intent = new Intent(this, FriendApplyActivity.class);
        intent.putExtra("identify", herenId);
        intent.putExtra("legalName", name);
        startActivity(intent);
    }

    @Override
    public void resultGetResultCodeSuccPageIndex1(List<BaseUser> listUser) {
        users.clear();
        users.addAll(listUser);
        tv_add_friend_no_data.setVisibility(View.GONE);
        // The count check keeps repeated searches from stacking footers. The footer is added as
        // not selectable, so it never reaches the item click listener.
        if (lv_add_friend.getFooterViewsCount() == 0) lv_add_friend.addFooterView(footer, null, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void listViewNotData() {
        users.clear();
        adapter.notifyDataSetChanged();
        tv_add_friend_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultGetResultCodeSuccPageIndexN(List<BaseUser> listUser) {
        // Later pages append, keeping earlier results in place.
        users.addAll(listUser);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resultGetResultCodeFail() {
        searchUserError();
    }

    @Override
    public void removeFooterView() {
        // Drops load-more but keeps the shown results; a new first page adds it back.
        lv_add_friend.removeFooterView(footer);
    }

    @Override
    public void searchUserError() {
        Toast.makeText(this, getString(R.string.add_friend_search_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void searchFriendError() {
        searchUserError();
    }

    @Override
    public void showUserInfo(List<TIMUserProfile> data) {
    }
}
