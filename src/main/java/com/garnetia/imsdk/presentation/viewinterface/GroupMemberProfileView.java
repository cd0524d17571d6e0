/*
 * Results of actions on one group member: muting, removal, setting a group card, granting admin
 * rights and quitting, each as a success/error pair.
 */
package com.garnetia.imsdk.presentation.viewinterface;

/**
 * Mute success echoes the forbidden time and admin failure passes an error code; the other
 * callbacks carry nothing.
 */
public interface GroupMemberProfileView {
    /**
     * 禁言成功
     */
    void setForbiddingChatSuccess(int forbiddenTime);
    /**
     * 禁言失败
     */
    void setForbiddingChatError();

    /**
     * 删除群成员成功
     */
    void deleteMemberSuccess();
    /**
     * 删除群成员失败
     */
    void deleteMemberError();

    /**
     * 设置群名片成功
     */
    void setGroupCardSuccess();
    /**
     * 设置群名片失败
     */
    void setGroupCardError();

    /**
     * 设置管理员成功
     */
    void setGroupManagerSuccess();
    /**
     * 设置管理员失败
     */
    void setGroupManagerError(int code);

    /**
     * 退群成功
     */
    void quitGroupSuccess();
    /**
     * 退群失败
     */
    void quitGroupError();

}
