package com.tencent;

/** Stand-in for the IM service's group event notice (outside code): who joined or left. */
public class TIMGroupTipsElem extends TIMElem {
    private final String opUser;
    private final boolean join;

    TIMGroupTipsElem(String opUser, boolean join) {
        this.opUser = opUser;
        this.join = join;
    }

    public String getOpUser() {
        return opUser;
    }

    /** True when the user joined, false when they left. */
    public boolean isJoin() {
        return join;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
