/*
 * Shows the contacts tab: an expandable list of friend groups backed by the FriendDataStructure
 * singleton, with a header holding search and group-list entries. When data is first processed and
 * on every resume, it scans all friends. For each friend whose name is empty or starts with the
 * environment prefix, and whose identify is longer than eight characters, it posts a user-info
 * request for the identify minus its first four characters. Each successful lookup renames that
 * friend through SetUserInfoPresenter, and each successful rename refreshes the list.
 */
package com.garnetia.imsdk.view.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseFragment;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.event.RefreshEvent;
import com.garnetia.imsdk.presentation.presenter.HerenUserInfoPresenter;
import com.garnetia.imsdk.presentation.presenter.SetUserInfoPresenter;
import com.garnetia.imsdk.presentation.viewinterface.HerenUserInfoView;
import com.garnetia.imsdk.presentation.viewinterface.SetUserInfoView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.view.activity.GroupListActivity;
import com.garnetia.imsdk.view.activity.SearchFriendActivity;
import com.garnetia.imsdk.view.adapter.ExpandGroupListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactFragment extends BaseFragment implements View.OnClickListener, HerenUserInfoView, SetUserInfoView {
    private ExpandableListView mGroupListView = null;
    private ExpandGroupListAdapter mGroupListAdapter;
    private RelativeLayout rl_contact_search;
    private LinearLayout ll_conv_group;
    private HerenUserInfoPresenter infoPresenter;
    private SetUserInfoPresenter setPresenter;
    private View headerView;
    /**
     * Holds the friend list from the last scan; getAllFriendProfile replaces it with the
     * singleton's list.
     */
    private List<FriendProfile> allFriendPro;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so posted
     * lookups run later on that thread instead of inside the scan loop.
     */
    private Handler handler = new Handler();


    @Override
    public int getLayoutView() {
        return R.layout.fragment_contact;
    }

    @Override
    public void findId() {
        mGroupListView = (ExpandableListView) findViewById(R.id.groupList);
        // The header is inflated without a parent and attached to the list in processDatas.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.item_header_connect,null);
        rl_contact_search = (RelativeLayout) headerView.findViewById(R.id.rl_contact_search);
        ll_conv_group = (LinearLayout) headerView.findViewById(R.id.ll_conv_group);
    }

    @Override
    public void addOnListener() {
        rl_contact_search.setOnClickListener(this);
        ll_conv_group.setOnClickListener(this);
    }

    @Override
    public void processDatas() {
        allFriendPro = new ArrayList<>();
        // Both presenters are created before the first scan, because the posted runnables use
        // infoPresenter and each success uses setPresenter.
        infoPresenter = new HerenUserInfoPresenter(this);
        setPresenter = new SetUserInfoPresenter(this);
        getAllFriendProfile();

        // The friends map is captured once. The click listener indexes it by the group name found
        // at groupPosition in the current groups list.
        final Map<String, List<FriendProfile>> friends = FriendDataStructure.getInstance().getFriends();
        // The header is added before setAdapter because older platform versions throw when a
        // header is added after an adapter is set.
        mGroupListView.addHeaderView(headerView);
        mGroupListAdapter = new ExpandGroupListAdapter(mContext, FriendDataStructure.getInstance().getGroups(), friends);
        mGroupListView.setAdapter(mGroupListAdapter);
        mGroupListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Hands the click to the profile's own onClick. Returning false reports the click
                // as not consumed.
                friends.get(FriendDataStructure.getInstance().getGroups().get(groupPosition)).get(childPosition).onClick(mContext);
                return false;
            }
        });
        mGroupListAdapter.notifyDataSetChanged();
    }

    private void getAllFriendProfile() {
        allFriendPro = FriendDataStructure.getInstance().getAllFriends();
        EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
        String prefix = EnvConfigCache.getInstance().getPrefix(type);
        if (allFriendPro != null){
            for (int i=0;i<allFriendPro.size();i++){
                // A null or empty name always leads to a lookup when the identify is long enough.
                // A non-empty name leads to one only when it begins with the prefix.
                if (allFriendPro.get(i).getName() != null && !allFriendPro.get(i).getName().equals("")) {
                    if (allFriendPro.get(i).getName().startsWith(prefix)) {
                        String identify = allFriendPro.get(i).getIdentify();
                        // Four characters are always dropped. For example, a 10-character identify
                        // sends its last 6 characters, and an identify of 8 characters or fewer
                        // sends no request.
                        if (identify.length() > 8) {
                            final String id = identify.substring(4);
                            // One runnable is posted for each qualifying friend, so a scan can
                            // queue many requests.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    infoPresenter.getHerenUserInfo(id);
                                }
                            });
                        }
                    }
                } else {
                    String identify = allFriendPro.get(i).getIdentify();
                    if (identify.length() > 8) {
                        final String id = identify.substring(4);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                infoPresenter.getHerenUserInfo(id);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The scan runs again on each resume, so renamed friends are skipped and the others are
        // requested again.
        getAllFriendProfile();
        RefreshEvent.getInstance().onRefresh();
        // Assumes processDatas has already created the adapter; if it had not, this call would
        // throw.
        mGroupListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.rl_contact_search){
            startActivity(new Intent(mContext, SearchFriendActivity.class));
        }
        if (v.getId()==R.id.ll_conv_group){
            Intent intent = new Intent(mContext, GroupListActivity.class);
            // The group list is opened with "type" set to "Public".
            intent.putExtra("type", "Public");
            startActivity(intent);
        }
    }

    /**
     * Lookup failures are ignored, and the friend keeps its current name.
     */
    @Override
    public void getHerenUserInfoError(String affix) {

    }

    @Override
    public void getHerenUserInfoSuccess(String affix, List<BaseUser> resultSet) {
        // Only the first result is used, so an empty result list would throw
        // IndexOutOfBoundsException. The affix passes through unchanged as the id that gets
        // renamed.
        setPresenter.setUserName(affix, resultSet.get(0).getDisplayName());
    }

    @Override
    public void setNameError() {

    }

    @Override
    public void setNameSuccess() {
        // Redraws the list so the renamed friend shows its new name from the shared friend data.
        mGroupListAdapter.notifyDataSetChanged();
    }
}
