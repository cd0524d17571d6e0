package com.tencent;

import java.util.List;

/** Stand-in for the IM service's page of friend request items (outside code), newest first. */
public class TIMGetFriendFutureListSucc {
    private final TIMFriendFutureMeta meta;
    private final List<TIMFriendFutureItem> items;

    TIMGetFriendFutureListSucc(TIMFriendFutureMeta meta, List<TIMFriendFutureItem> items) {
        this.meta = meta;
        this.items = items;
    }

    public TIMFriendFutureMeta getMeta() {
        return meta;
    }

    public List<TIMFriendFutureItem> getItems() {
        return items;
    }
}
