/*
 * Sets the display name (friend remark) that the current user sees for another user, through the
 * IM friendship manager. It reports the result back to the view, and the view gets either
 * setNameError or setNameSuccess for each call.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.garnetia.imsdk.presentation.viewinterface.SetUserInfoView;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;

public class SetUserInfoPresenter {

    //region Fields
    private SetUserInfoView view;

    //endregion

    //region Constructors
    public SetUserInfoPresenter(SetUserInfoView view) {
        this.view = view;
    }

    //endregion

    //region Methods

    public void setUserName(String buyerId, final String userName) {

        EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();

        // The target identifier is the prefix for the current environment type followed by the
        // buyer id, so buyer 42 under prefix p becomes p42. Spaces at the start and end of the
        // name are removed, and a null userName throws before any request is sent.
        TIMFriendshipManager.getInstance().setFriendRemark(EnvConfigCache.getInstance().getPrefix(type) + buyerId, userName.trim(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.setNameError();
            }

            @Override
            public void onSuccess() {
                view.setNameSuccess();
            }
        });

    }

    //endregion
}
