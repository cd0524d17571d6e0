/*
 * Answers questions about one group by scanning the IM service's group list on every call, and
 * keeps no copy of its own. A group the user is not in gets fixed defaults: an empty name,
 * NotMember and ReceiveAndNotify. The instance is built lazily under a lock.
 */
package com.garnetia.imsdk.model;

import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups the user is in, with the user's role and message option, read from the IM service's
 * own list, which is current when GroupEvent tells of a change.
 */
public class GroupDataStructure {
    private static GroupDataStructure instance;

    public static synchronized GroupDataStructure getInstance() {
        if (instance == null) {
            instance = new GroupDataStructure();
        }
        return instance;
    }

    /**
     * A linear scan that compares ids with equals; the first match wins, and null means not found.
     */
    private TIMGroupCacheInfo find(String groupId) {
        for (TIMGroupCacheInfo info : TIMGroupManager.getInstance().getGroupList()) {
            if (info.getGroupInfo().getGroupId().equals(groupId)) return info;
        }
        return null;
    }

    /** The group's name, "" if the user is not in it. */
    public String getGroupName(String groupId) {
        TIMGroupCacheInfo info = find(groupId);
        return info == null ? "" : info.getGroupInfo().getGroupName();
    }

    public TIMGroupMemberRoleType getRole(String groupId) {
        TIMGroupCacheInfo info = find(groupId);
        // Returns NotMember for an absent group, so callers need no null check.
        return info == null ? TIMGroupMemberRoleType.NotMember : info.getSelfInfo().getRole();
    }

    public TIMGroupReceiveMessageOpt getMessageOpt(String groupId) {
        TIMGroupCacheInfo info = find(groupId);
        return info == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : info.getRecvOpt();
    }

    public boolean isInGroup(String groupId) {
        return find(groupId) != null;
    }

    public List<GroupProfile> getGroupList() {
        List<GroupProfile> list = new ArrayList<>();
        // Builds a fresh list on each call, so callers can change it without affecting the
        // service's list.
        for (TIMGroupCacheInfo info : TIMGroupManager.getInstance().getGroupList()) list.add(new GroupProfile(info.getGroupInfo()));
        return list;
    }

    /** Ends this instance's use; the next getInstance() makes a new one. */
    public void clear() {
        instance = null;
    }
}
