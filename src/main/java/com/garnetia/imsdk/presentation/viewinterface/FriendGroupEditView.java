/*
 * Result callbacks for editing a friend group: loading groups, adding members and deleting
 * members, each as a success/error pair.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import java.util.ArrayList;
import java.util.List;

public interface FriendGroupEditView {
    /**
     * 打开时获取所有的分组
     * @param groups
     * @param name
     */
    void getFriendGroupsSucc(List<Long> groups, ArrayList<String> name);
    void getFriendGroupsError();

    /**
     * 添加成员的结果相应
     * @param succ
     */
    void addMemberSucc(ArrayList<String> succ);
    void addMemberError();

    /**
     * Only delete success passes an int.
     */
    void delMemberSucc(int i);
    void delMemberError();

}
