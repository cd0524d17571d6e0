/*
 * Receives one SDK profile to show on the settings screen.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMUserProfile;

public interface MySettingView {
    void showMyProfile(TIMUserProfile useProfile);
}
