/*
 * The login screen supplies user name, password and user type, and hears back service success,
 * service failure or a TLS account failure.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import tencent.tls.platform.TLSErrInfo;

/**
 * 登录的视图接口
 */

public interface LoginView {
    String getUserName();
    String getPassword();
    String getUserType();
    void loginServiceSuccess();
    void loginServiceFailed(int errType, String errMsg);
    void loginAccountFailed(TLSErrInfo errInfo);

}
