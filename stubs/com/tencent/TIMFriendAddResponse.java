package com.tencent;

/** Stand-in for the IM service's answer to a friend request (outside code). */
public class TIMFriendAddResponse {
    String identifier;
    TIMFriendResponseType type;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setType(TIMFriendResponseType type) {
        this.type = type;
    }
}
