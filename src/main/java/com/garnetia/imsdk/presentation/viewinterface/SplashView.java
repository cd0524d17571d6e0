/*
 * Lets a presenter check login state and send the splash screen to home or login.
 */
package com.garnetia.imsdk.presentation.viewinterface;

public interface SplashView extends MvpView{
    // 显示启动动画后跳转至:
    void navToHome();
    void navToLogin();
    boolean isUserLogin() ;           // 判断用户是否已经登录
}
