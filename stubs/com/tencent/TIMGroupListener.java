package com.tencent;

/** Stand-in for the IM service's group listener (outside code): the signed-in user's groups joined, left or changed. */
public interface TIMGroupListener {
    void onGroupAdd(TIMGroupCacheInfo info);

    void onGroupDelete(String groupId);

    void onGroupUpdate(TIMGroupCacheInfo info);
}
