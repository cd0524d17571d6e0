package com.tencent;

/** Stand-in for the IM service's states of a group request (outside code). */
public enum TIMGroupPendencyHandledStatus {
    NOT_HANDLED, HANDLED_BY_SELF, HANDLED_BY_OTHER
}
