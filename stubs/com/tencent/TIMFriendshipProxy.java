package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM service's local friend list (outside code). */
public class TIMFriendshipProxy {
    private static final TIMFriendshipProxy instance = new TIMFriendshipProxy();

    public static TIMFriendshipProxy getInstance() {
        return instance;
    }

    /**
     * The signed-in user's friends by friend group (names null: all groups); friends in no named
     * group are in the default group "", listed first.
     */
    public List<TIMFriendGroup> getFriendsByGroups(List<String> names) {
        IMServer.Account a = IMServer.account(IMServer.me());
        if (a == null) throw new IllegalStateException("not logged in");
        List<String> groupNames = new ArrayList<>(a.friendGroups);
        groupNames.add(0, "");
        List<TIMFriendGroup> result = new ArrayList<>();
        for (String name : groupNames) {
            if (names != null && !names.contains(name)) continue;
            List<TIMUserProfile> profiles = new ArrayList<>();
            for (String id : a.friends.keySet()) {
                List<String> groups = a.friends.get(id).groups;
                if (name.isEmpty() ? groups.isEmpty() : groups.contains(name)) profiles.add(IMServer.profile(a.id, id));
            }
            result.add(new TIMFriendGroup(name, profiles));
        }
        return result;
    }
}
