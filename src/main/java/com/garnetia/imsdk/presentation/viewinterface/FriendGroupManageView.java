/*
 * Callbacks for creating, deleting and renaming friend groups, plus a prompt when a group name is
 * missing.
 */
package com.garnetia.imsdk.presentation.viewinterface;

public interface FriendGroupManageView {
    /**
     * 创建分组的结果相应
     */
    void createFriendGroupSucc(String groupName);

    /**
     * 创建分组失败的结果相应
     */
    void createFriendGroupError(int i);


    /**
     * 移除好友分组的结果相应
     * @param id
     */
    void delFriendGroupSucc(int id);
    void delFriendGroupError();

    /**
     * 编辑分组的结果相应
     * @param groupName
     */
    void editFriendGroupSucc(String groupName, int i);
    /**
     * Create and edit errors receive an int, while delete's error receives none.
     */
    void editFriendGroupError(int i);

    /**
     * 编辑分组的提示
     */
    void groupNameNotNull();
}
