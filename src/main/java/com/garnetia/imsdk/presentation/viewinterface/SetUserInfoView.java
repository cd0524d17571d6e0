/*
 * Reports whether setting the user's name succeeded or failed, with no data.
 */
package com.garnetia.imsdk.presentation.viewinterface;

/**
 * 设置用户信息页面的接口
 */
public interface SetUserInfoView {

    void setNameSuccess();
    void setNameError();

}
