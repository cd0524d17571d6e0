package com.tencent;

/** Stand-in for the IM service's paging of group requests (outside code): timestamp 0 starts at the newest. */
public class TIMGroupPendencyGetParam {
    long numPerPage, timestamp;

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
