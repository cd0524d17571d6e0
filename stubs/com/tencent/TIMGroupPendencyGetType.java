package com.tencent;

/** Stand-in for the IM service's kinds of group requests (outside code). */
public enum TIMGroupPendencyGetType {
    APPLY_BY_SELF, INVITED_BY_OTHER, BOTH_SELFAPPLY_AND_INVITED
}
