package com.tencent;

/** Stand-in for the IM service's paging of friend request items (outside code), with unread counts. */
public class TIMFriendFutureMeta {
    private long reqNum, pendencySeq, decideSeq, recommendSeq, pendencyUnReadCnt, decideUnReadCnt;

    public void setReqNum(long reqNum) {
        this.reqNum = reqNum;
    }

    public long getReqNum() {
        return reqNum;
    }

    public void setPendencySeq(long seq) {
        pendencySeq = seq;
    }

    public long getPendencySeq() {
        return pendencySeq;
    }

    public void setDecideSeq(long seq) {
        decideSeq = seq;
    }

    public long getDecideSeq() {
        return decideSeq;
    }

    public void setRecommendSeq(long seq) {
        recommendSeq = seq;
    }

    public long getRecommendSeq() {
        return recommendSeq;
    }

    /**
     * The direction is ignored in this stub, while the service's SDK keeps it to choose which way
     * a page of items runs.
     */
    public void setDirectionType(TIMPageDirectionType type) {
    }

    /** Requests to the user not yet reported read. */
    public long getPendencyUnReadCnt() {
        return pendencyUnReadCnt;
    }

    /** Acceptances not yet reported read. */
    public long getDecideUnReadCnt() {
        return decideUnReadCnt;
    }

    void setUnread(long pendency, long decide) {
        pendencyUnReadCnt = pendency;
        decideUnReadCnt = decide;
    }
}
