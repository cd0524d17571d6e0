package com.tencent;

/** Stand-in for the IM service's answers to a friend request (outside code). */
public enum TIMFriendResponseType {
    AgreeAndAdd, Reject
}
