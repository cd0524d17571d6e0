/*
 * Waits half a second, then sends the splash screen to the home screen or the login screen based
 * on the login state the view reports when the delay ends.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.os.Handler;

import com.garnetia.imsdk.presentation.viewinterface.SplashView;

public class SplashPresenter {

    private SplashView view;
    private static final String TAG = SplashPresenter.class.getSimpleName();

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    /**
     * Splash逻辑
     */
    public void start() {
        // The Handler binds to the Looper of the calling thread, so start must be called on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.isUserLogin()) {
                    // 已经登录,进入主界面
                    view.navToHome();
                } else {
                    // 进入登录界面
                    view.navToLogin();
                }
            }
        }, 500);
    }

}
