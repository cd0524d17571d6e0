/*
 * Reports whether removing a member succeeded or failed; neither callback carries data.
 */
package com.garnetia.imsdk.presentation.viewinterface;

public interface ChooseFriendView {

    /**
     * 移除成员成功
     */
    void delMemberSucc();
    /**
     * 移除成员失败
     */
    void delMemberError();
}
