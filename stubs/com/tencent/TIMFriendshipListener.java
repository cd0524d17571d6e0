package com.tencent;

import java.util.List;

/** Stand-in for the IM service's friendship listener (outside code): changes to the signed-in user's friends. */
public interface TIMFriendshipListener {
    void OnAddFriends(List<TIMUserProfile> users);

    void OnDelFriends(List<String> identifiers);

    void OnFriendProfileUpdate(List<TIMUserProfile> profiles);

    void OnAddFriendReqs(List<TIMFriendFutureItem> requests);
}
