/*
 * Holds one section of the group list: a role, and the groups in which the user has that role. The
 * list is set and read by reference and never copied, so a change made by a caller is visible to
 * the section.
 */
package com.garnetia.imsdk.model;

import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.util.List;

/** Groups under one heading of the group list: the user's role in them. */
public class GroupList {
    /**
     * This is the section's heading role. It is null until setType is called.
     */
    private TIMGroupMemberRoleType type;
    private List<TIMGroupDetailInfo> groupList;

    public TIMGroupMemberRoleType getType() {
        return type;
    }

    public void setType(TIMGroupMemberRoleType type) {
        this.type = type;
    }

    public List<TIMGroupDetailInfo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<TIMGroupDetailInfo> groupList) {
        this.groupList = groupList;
    }
}
