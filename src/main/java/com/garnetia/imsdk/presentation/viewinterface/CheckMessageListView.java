package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 查看消息Activity
 */
public interface CheckMessageListView {
    /**
     * 获取好友申请消息
     * @param data 好友申请消息列表
     */
    void onGetFriendshipMessage(List<TIMFriendFutureItem> data);

    /**
     * 获取角色信息
     */
    void getAllUserProfileSuccess(List<TIMUserProfile> data);


    /**
     * 好友申请获取数据错误
     */
    void getCheckMessageDatasError();
    /**
     * 移除好友申请以后回调的接口
     */
    void onRemoveFriendCheckMessageSucc();
}
