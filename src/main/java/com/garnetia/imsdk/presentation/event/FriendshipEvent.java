/*
 * Turns the IM service's friendship callbacks into Observable notifications for the app. Each
 * callback wraps its data in a NotifyCmd with a NotifyType and passes it to every observer. The
 * shared instance hears nothing until init registers it with TIMManager. All friend group changes
 * map to GROUP_UPDATE, so observers cannot tell adding from deleting from renaming.
 */
package com.garnetia.imsdk.presentation.event;

import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipListener;
import com.tencent.TIMManager;
import com.tencent.TIMUserProfile;

import java.util.List;
import java.util.Observable;

/** Changes to the user's friends, friend groups and friend requests; observers get a NotifyCmd. */
public class FriendshipEvent extends Observable implements TIMFriendshipListener {
    /**
     * There is one shared instance for all observers, so every screen that observes it gets the
     * same stream.
     */
    private static final FriendshipEvent instance = new FriendshipEvent();

    public enum NotifyType {
        REFRESH, ADD, DEL, ADD_REQ, PROFILE_UPDATE, GROUP_UPDATE, READ_MSG
    }

    public class NotifyCmd {
        public final NotifyType type;
        /**
         * The type of data depends on type: a list of profiles for ADD and PROFILE_UPDATE, user
         * ids for DEL, request items for ADD_REQ, group names or null for GROUP_UPDATE, and null
         * for READ_MSG.
         */
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }

    /** Listens to the IM service's friendship changes. */
    public void init() {
        TIMManager.getInstance().setFriendshipListener(this);
    }

    private void notify(NotifyType type, Object data) {
        // setChanged must come first, because Observable's notifyObservers does nothing unless the
        // object is marked changed.
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }

    @Override
    public void OnAddFriends(List<TIMUserProfile> users) {
        notify(NotifyType.ADD, users);
    }

    @Override
    public void OnDelFriends(List<String> identifiers) {
        notify(NotifyType.DEL, identifiers);
    }

    @Override
    public void OnFriendProfileUpdate(List<TIMUserProfile> profiles) {
        notify(NotifyType.PROFILE_UPDATE, profiles);
    }

    @Override
    public void OnAddFriendReqs(List<TIMFriendFutureItem> requests) {
        notify(NotifyType.ADD_REQ, requests);
    }

    public void OnAddFriendGroups(List<String> groups) {
        notify(NotifyType.GROUP_UPDATE, groups);
    }

    public void OnDelFriendGroups(List<String> groups) {
        notify(NotifyType.GROUP_UPDATE, groups);
    }

    public void OnFriendGroupChange() {
        notify(NotifyType.GROUP_UPDATE, null);
    }

    public void OnFriendshipMessageRead() {
        notify(NotifyType.READ_MSG, null);
    }
}
