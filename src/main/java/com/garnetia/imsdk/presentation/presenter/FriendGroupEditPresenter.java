/*
 * Runs friend-group membership edits and friend deletion through the friendship manager and
 * reports each result to FriendGroupEditView. Every callback checks view for null, because
 * onDestroy clears it and answers can arrive after that. Only toDelFriends also announces the
 * change through FriendshipEvent, which lets observers such as ConversationPresenter react.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.garnetia.imsdk.presentation.event.FriendshipEvent;
import com.garnetia.imsdk.presentation.viewinterface.FriendGroupEditView;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Moves friends into and out of a friend group, and deletes friends. */
public class FriendGroupEditPresenter {
    private FriendGroupEditView view;

    public FriendGroupEditPresenter(FriendGroupEditView view) {
        this.view = view;
    }

    public void addFriendsToFriendGroup(String group, final ArrayList<String> ids) {
        TIMFriendshipManager.getInstance().addFriendsToFriendGroup(group, ids, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) view.addMemberError();
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                // The view gets its own copy of ids, so later changes to either list do not reach
                // the other.
                if (view != null) view.addMemberSucc(new ArrayList<>(ids));
            }
        });
    }

    /**
     * position is not sent to the server. It is only handed back to delMemberSucc so the view can
     * drop the right row.
     */
    public void removeFriend(final int position, String group, List<String> ids) {
        TIMFriendshipManager.getInstance().delFriendsFromFriendGroup(group, ids, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) view.delMemberError();
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                if (view != null) view.delMemberSucc(position);
            }
        });
    }

    /** Ends the friendship with id. */
    public void toDelFriends(final int position, String group, final String id) {
        // The single id is wrapped in a one-element list for the batch delete call. Failures share
        // delMemberError with removeFriend.
        TIMFriendshipManager.getInstance().delFriend(Collections.singletonList(id), new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) view.delMemberError();
            }

            @Override
            public void onSuccess(List<TIMFriendResult> results) {
                // The event fires before the view check, so observers are told even when this
                // screen was already destroyed.
                FriendshipEvent.getInstance().OnDelFriends(Collections.singletonList(id));
                if (view != null) view.delMemberSucc(position);
            }
        });
    }

    public void onDestroy() {
        // Call this from the owning screen's teardown; pending callbacks then do nothing instead
        // of touching a view that is gone.
        view = null;
    }
}
