package com.garnetia.imsdk.model;

import android.content.Context;
import android.content.Intent;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.view.activity.GroupInfoActivity;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.util.Collections;
import java.util.List;

/** A group as a list entry; a tap opens its info. */
public class GroupProfile implements ProfileSummary {
    private final TIMGroupDetailInfo info;

    /**
     * Holds the info by reference, so every getter reads the info's current values.
     */
    public GroupProfile(TIMGroupDetailInfo info) {
        this.info = info;
    }

    /** The user's role in the group. */
    @Override
    public TIMGroupMemberRoleType getRole() {
        // The role is looked up in GroupDataStructure by group id on each call and is not stored
        // here, so it follows changes to that store.
        return GroupDataStructure.getInstance().getRole(info.getGroupId());
    }

    /**
     * Returns an unmodifiable list of exactly one element, this group's info.
     */
    public List<TIMGroupDetailInfo> getProfileList() {
        return Collections.singletonList(info);
    }

    @Override
    public void onClick(Context context) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        // GroupInfoActivity receives the group id under the "groupId" key.
        intent.putExtra("groupId", info.getGroupId());
        context.startActivity(intent);
    }

    @Override
    public int getAvatarRes() {
        return R.drawable.head_group;
    }

    @Override
    public String getAvatarUrl() {
        // There is no avatar URL; the avatar is the drawable from getAvatarRes.
        return null;
    }

    @Override
    public String getName() {
        return info.getGroupName();
    }

    @Override
    public String getIdentify() {
        return info.getGroupId();
    }

    @Override
    public String getDescription() {
        return info.getGroupIntroduction();
    }
}
