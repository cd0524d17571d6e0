package com.tencent;

/** Stand-in for the IM service's result of a friend operation on one user (outside code). */
public class TIMFriendResult {
    private final String identifier;
    private final TIMFriendStatus status;

    TIMFriendResult(String identifier, TIMFriendStatus status) {
        this.identifier = identifier;
        this.status = status;
    }

    public String getIdentifer() {
        return identifier;
    }

    public TIMFriendStatus getStatus() {
        return status;
    }
}
