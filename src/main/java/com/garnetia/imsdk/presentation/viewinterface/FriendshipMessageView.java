package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMFriendFutureItem;

import java.util.List;

/**
 * 增加展示该页面数据的界面接口
 */
public interface FriendshipMessageView {
    /**
     * 获取好友申请消息
     * @param unreadMessages 好友申请消息列表
     */
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> unreadMessages);

    /**
     * 获取好友申请最后一条消息， 自己被加的
     * @param item 消息类型
     * @param counter 未处理消息数
     */
    public void onGetFriendshipLastMessage(final TIMFriendFutureItem item, final long counter);
}
