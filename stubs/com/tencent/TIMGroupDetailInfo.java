/*
 * Group record set directly by same-package code; member count reads the insertion-ordered members
 * map's size.
 */
package com.tencent;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the IM service's group record (outside code): the service's own, read through getters. */
public class TIMGroupDetailInfo {
    String groupId, groupName = "", groupType = "Public", groupOwner, notification = "", introduction = "";
    TIMGroupAddOpt addOpt = TIMGroupAddOpt.TIM_GROUP_ADD_AUTH;
    final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** "Public" or "Private". */
    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public long getMemberNum() {
        return members.size();
    }

    public String getGroupNotification() {
        return notification;
    }

    public String getGroupIntroduction() {
        return introduction;
    }

    public TIMGroupAddOpt getGroupAddOpt() {
        return addOpt;
    }
}
