package com.tencent;

/** Stand-in for the IM service's message states (outside code). */
public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
