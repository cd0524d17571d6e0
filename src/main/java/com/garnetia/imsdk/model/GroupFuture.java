/*
 * Wraps one group join request together with the handled state the requests list shows for it. The
 * state starts as the request's own handled status, and setType can change what the list shows
 * without touching the request object.
 */
package com.garnetia.imsdk.model;

import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;

/** A group request in the requests list, with its state as shown. */
public class GroupFuture {
    private final TIMGroupPendencyItem futureItem;
    /**
     * Starts as the request's handled status and then changes only through setType.
     */
    private TIMGroupPendencyHandledStatus type;

    public GroupFuture(TIMGroupPendencyItem futureItem) {
        this.futureItem = futureItem;
        type = futureItem.getHandledStatus();
    }

    public TIMGroupPendencyItem getFutureItem() {
        return futureItem;
    }

    public TIMGroupPendencyHandledStatus getType() {
        return type;
    }

    public void setType(TIMGroupPendencyHandledStatus type) {
        this.type = type;
    }
}
