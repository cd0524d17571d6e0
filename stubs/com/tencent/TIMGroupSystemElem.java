package com.tencent;

/** Stand-in for the IM service's group system notice (outside code): a join request came in. */
public class TIMGroupSystemElem extends TIMElem {
    private final String groupId, opUser;

    TIMGroupSystemElem(String groupId, String opUser) {
        this.groupId = groupId;
        this.opUser = opUser;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
