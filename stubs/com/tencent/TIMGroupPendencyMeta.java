package com.tencent;

/** Stand-in for the IM service's group request counts (outside code). */
public class TIMGroupPendencyMeta {
    private final long unReadCount;

    TIMGroupPendencyMeta(long unReadCount) {
        this.unReadCount = unReadCount;
    }

    /** Requests not yet reported read. */
    public long getUnReadCount() {
        return unReadCount;
    }
}
