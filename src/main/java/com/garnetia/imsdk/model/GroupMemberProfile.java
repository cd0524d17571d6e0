package com.garnetia.imsdk.model;

import android.content.Context;

import com.garnetia.imsdk.R;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.io.Serializable;

/** A group member as a list entry: id, name card, role, muted-until time (seconds). */
public class GroupMemberProfile implements ProfileSummary, Serializable {
    private final String identify;
    private final String nameCard;
    private String name;
    private TIMGroupMemberRoleType roleType;
    private long quietTime;

    public GroupMemberProfile(TIMGroupMemberInfo info) {
        identify = info.getUser();
        nameCard = info.getNameCard();
        name = nameCard;
        roleType = info.getRole();
        quietTime = info.getSilenceSeconds();
    }

    public String getNameCard() {
        return nameCard;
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

    @Override
    public TIMGroupMemberRoleType getRole() {
        return roleType;
    }

    @Override
    public String getName() {
        return name == null || name.isEmpty() ? identify : name;
    }

    @Override
    public String getIdentify() {
        return identify;
    }

    @Override
    public String getAvatarUrl() {
        return null;
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.default_head;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public void onClick(Context context) {
    }
}
