/*
 * Delivers fetched user profiles; the parameter named code holds that list.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMUserProfile;

import java.util.List;

public interface FriendInfoView {
    void showUserInfo(List<TIMUserProfile> code);

}
