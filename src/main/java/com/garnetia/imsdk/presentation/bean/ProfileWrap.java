/*
 * Carries the payload for a profile-setting request: the account whose profile changes and the
 * list of tag and value items to apply to it, each item a SetProfileInfo.
 */
package com.garnetia.imsdk.presentation.bean;

import java.util.List;

// 封装了资料设置对应的信息
public class ProfileWrap {

    String          From_Account;          // 用户名
    List<SetProfileInfo> ProfileItem;       // 要设置的资料项

    public String getFrom_Account() {
        return From_Account;
    }

    public void setFrom_Account(String from_Account) {
        this.From_Account = from_Account;
    }

    public List<SetProfileInfo> getProfileItem() {
        return ProfileItem;
    }

    public void setProfileItem(List<SetProfileInfo> profileItem) {
        this.ProfileItem = profileItem;
    }

}
