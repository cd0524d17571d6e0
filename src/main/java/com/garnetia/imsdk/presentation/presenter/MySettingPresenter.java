/*
 * Fetches the signed-in user's own profile from the friendship manager and hands it to
 * MySettingView once it arrives.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.garnetia.imsdk.presentation.viewinterface.MySettingView;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

/** The user's own profile. */
public class MySettingPresenter {
    private final MySettingView view;

    public MySettingPresenter(MySettingView view) {
        this.view = view;
    }

    public void showMyProfile() {
        // Errors are dropped, so on failure the view is never called and keeps its current
        // content.
        TIMFriendshipManager.getInstance().getSelfProfile(new TIMValueCallBack<TIMUserProfile>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMUserProfile profile) {
                view.showMyProfile(profile);
            }
        });
    }
}
