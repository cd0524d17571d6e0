/*
 * Success and error callbacks for the accept and refuse actions on a request, one pair per action,
 * with no payload.
 */
package com.garnetia.imsdk.presentation.viewinterface;

public interface CheckMessageView {
    /**
     * 同意按钮点击成功
     */
    void acceptHandleSucc();
    /**
     * 同意按钮点击失败
     */
    void acceptHandleError();

    /**
     * 拒绝按钮点击成功
     */
    void refuseHandleSucc();
    /**
     * 拒绝按钮点击失败
     */
    void refuseHandleError();

}
