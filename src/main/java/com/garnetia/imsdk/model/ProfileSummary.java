/*
 * Defines what a profile list entry supplies for display, namely avatar resource or URL, name, id,
 * group role and description, and what happens when the entry is clicked.
 */
package com.garnetia.imsdk.model;

import android.content.Context;

import com.tencent.TIMGroupMemberRoleType;

public interface ProfileSummary {
    void onClick(Context context);
    int getAvatarRes();
    String getAvatarUrl();
    String getName();
    String getIdentify();
    TIMGroupMemberRoleType getRole();
    public String  getDescription();
}
