package com.tencent;

/** Stand-in for the IM service's how a member receives a group's messages (outside code). */
public enum TIMGroupReceiveMessageOpt {
    ReceiveAndNotify, NotReceive, ReceiveNotNotify
}
