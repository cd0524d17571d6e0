/*
 * Runs once at process start to set up shared services in order: preferences first, then IM, then
 * the navigation listener. It keeps a single listener instance for the life of the process.
 */
package com.drarodor.cloud2.application;

import android.app.Application;

import com.drarodor.cloud2.R;
import com.drarodor.cloud2.common.ImHelper;
import com.drarodor.cloud2.common.MapNavigationListener;
import com.drarodor.cloud2.storage.PreferenceUtil;

/**
 * The app's Application: gives PreferenceUtil and the IM module their context, listens for IM kick-offs
 * and, while the app runs, for the hospital navigation's reports, and keeps the logged-in state.
 */
public class RCApplication extends Application {
    private final MapNavigationListener mapNavigationListener = new MapNavigationListener();

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because every PreferenceUtil call below and elsewhere reads the
        // preferences it opens.
        PreferenceUtil.init(this);
        PreferenceUtil.putString("app_name", getString(R.string.app_name));
        PreferenceUtil.putString("apk_name", getString(R.string.app_name));
        ImHelper.getInstance().initAppData2(this);
        ImHelper.getInstance().initUnLineListener(this);
        mapNavigationListener.registerListener(this);
    }

    @Override
    public void onTerminate() {
        mapNavigationListener.unregisterListener(this);
        super.onTerminate();
    }

    /**
     * 清除登录状态
     */
    public void clearLoginState() {
        // Storing null removes the key from SharedPreferences, so a later read returns the
        // caller's default.
        PreferenceUtil.putString("idcard", null);
    }
}
