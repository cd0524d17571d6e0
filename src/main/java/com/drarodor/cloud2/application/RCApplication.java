package com.drarodor.cloud2.application;

import android.app.Application;

import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.storage.PreferenceUtil;

/**
 * The app's Application: gives PreferenceUtil and the IM module their context, listens for IM kick-offs,
 * and keeps the logged-in state.
 */
public class RCApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.init(this);
        ImHelper.getInstance().initAppData2(this);
        ImHelper.getInstance().initUnLineListener(this);
    }

    /**
     * 清除登录状态
     */
    public void clearLoginState() {
        PreferenceUtil.putString("idcard", null);
    }
}
