/*
 * Receives the SDK status after add, delete and group-change friend operations; a group change
 * also gets the group name.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMFriendStatus;

public interface FriendshipManageView {

    /**
     * 添加好友回调
     */
    void onAddFriend(TIMFriendStatus status);

    /**
     * 删除好友回调
     */
    void onDelFriend(TIMFriendStatus status);


    /**
     * 修改好友分组
     */
    void onChangeGroup(TIMFriendStatus status,String groupName);
}
