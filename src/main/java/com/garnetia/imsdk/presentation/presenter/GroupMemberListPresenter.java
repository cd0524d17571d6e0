/*
 * Fetches a group's member list, and separately the user profiles for a list of ids, through the
 * IM SDK, forwarding each result to the one list view given at construction. The two calls are
 * independent and share no state beyond that view.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.garnetia.imsdk.presentation.viewinterface.GroupMemberListView;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.List;

/**
 * 群成员列表Presenter
 *
 */
public class GroupMemberListPresenter {
    private GroupMemberListView view;

    public GroupMemberListPresenter(GroupMemberListView view) {
        this.view = view;
    }

    public void getGroupMember(String groupId) {
        TIMGroupManager.getInstance().getGroupMembers(groupId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                // A failed member fetch tells the view only that it failed, without the code or
                // message.
                view.getGroupMemberError();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                view.getGroupMemberSuccess(timGroupMemberInfos);
            }
        });
    }


    public void getAllUserProfile(List<String> users) {
        // Profile fetch errors are ignored, so the view hears only about success.
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                view.getAllUserProfileSuccess(timUserProfiles);
            }
        });
    }

}
