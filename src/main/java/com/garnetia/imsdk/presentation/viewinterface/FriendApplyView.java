/*
 * Callbacks for the add-friend screen: request success or failure, blacklist removal, one method
 * per add status, and fetched profiles.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMFriendResult;
import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 添加好友跳转的界面的接口
 */
public interface FriendApplyView {
    //主动添加好友
    void addFriendError();
    void addFriendSucc(List<TIMFriendResult> data);

    /**
     * 删除黑名单失败
     */
    void delBlackListError();
    /**
     * 删除黑名单成功
     */
    void delBlackListSucc();


    //================TIMFriendStatus.TIMFriendAddStatus
    void status_succ(int input_type,String identifier);
    /**
     * Unlike status_succ, the remaining status callbacks pass no identifier, except the
     * self-blacklist case.
     */
    void status_pending(int input_type);
    void status_friend_side_forbid_add();
    void status_in_other_side_black_list();
    void status_in_self_black_list(String identifier);
    void status_failed();
    void existed_friend();
    void status_user_not_found();
    /**
     * 获取角色信息
     */
    void getUsersProfileSuccess(List<TIMUserProfile> data);
}
