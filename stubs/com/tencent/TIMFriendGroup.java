package com.tencent;

import java.util.List;

/** Stand-in for the IM service's friend group (outside code): a name and its friends' profiles. */
public class TIMFriendGroup {
    private final String groupName;
    private final List<TIMUserProfile> profiles;

    TIMFriendGroup(String groupName, List<TIMUserProfile> profiles) {
        this.groupName = groupName;
        this.profiles = profiles;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<TIMUserProfile> getProfiles() {
        return profiles;
    }
}
