/*
 * Holds a group member as the member list shows it. It copies the id, name card, role and
 * muted-until time out of the IM service's member info when it is built. After that, the setters
 * change only this copy, so the list can follow a rename, a role change or a mute without fetching
 * the member again. It is Serializable so that it can travel in an Intent extra.
 */
package com.garnetia.imsdk.model;

import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.io.Serializable;

/** A group member as a list entry: id, name card (its name in the group), role, muted-until time (seconds). */
public class GroupMemberProfile implements Serializable {
    /**
     * This is the only field that never changes: the member's user id, as given by the member
     * info.
     */
    private final String identify;
    private String name;
    private TIMGroupMemberRoleType roleType;
    /**
     * This is the value of getSilenceSeconds at the time of construction, and afterwards whatever
     * setQuietTime stores.
     */
    private long quietTime;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        identify = info.getUser();
        name = info.getNameCard();
        roleType = info.getRole();
        quietTime = info.getSilenceSeconds();
    }

    /**
     * Returns the same field as getName.
     */
    public String getNameCard() {
        return name;
    }

    public long getQuietTime() {
        return quietTime;
    }

    public void setQuietTime(long quietTime) {
        this.quietTime = quietTime;
    }

    public void setRoleType(TIMGroupMemberRoleType roleType) {
        this.roleType = roleType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TIMGroupMemberRoleType getRole() {
        return roleType;
    }

    /** The name card; empty when the member has none. */
    public String getName() {
        return name;
    }

    public String getIdentify() {
        return identify;
    }

    /** Members carry no avatar of their own: the list takes it from the user server. */
    public String getAvatarUrl() {
        return null;
    }
}
