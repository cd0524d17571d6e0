package com.drarodor.cloud2.application;

import android.app.Application;

import com.drarodor.cloud2.storage.PreferenceUtil;

/**
 * The app's Application: gives PreferenceUtil its context and keeps the logged-in state.
 */
public class RCApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceUtil.init(this);
    }

    /**
     * 清除登录状态
     */
    public void clearLoginState() {
        PreferenceUtil.putString("idcard", null);
    }
}
