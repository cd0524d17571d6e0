package com.garnetia.imsdk.presentation.viewinterface;

/**
 * 注册接口
 */
public interface RegisterView {
    /**
     * 注册成功
     * @param code
     * @param msg
     * @param id id
     */
    void registerAccountSuccess(int code, String msg, String id);

    /**
     * 注册失败
     * @param code
     * @param msg
     * @param id
     * @param exception
     */
    void registerAccountFailed(int code, String msg, String id, int exception);


}
