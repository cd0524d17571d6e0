/*
 * Wraps one pending friend item from the IM SDK and reads its id, nickname and request text from
 * it on each call.
 */
package com.garnetia.imsdk.model;

import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFutureFriendType;

/** A friend request in the requests list, with its kind as shown. */
public class FriendFuture {
    private final TIMFriendFutureItem futureItem;
    private TIMFutureFriendType type;

    public FriendFuture(TIMFriendFutureItem futureItem) {
        this.futureItem = futureItem;
        // The kind is copied once, so setType changes what the list shows without touching the SDK
        // item.
        type = futureItem.getType();
    }

    public String getIdentify() {
        return futureItem.getIdentifier();
    }

    public String getName() {
        return futureItem.getProfile().getNickName();
    }

    public String getMessage() {
        return futureItem.getAddWording();
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public void setType(TIMFutureFriendType type) {
        this.type = type;
    }
}
