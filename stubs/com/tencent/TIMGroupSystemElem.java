package com.tencent;

/** Stand-in for the IM service's group system notice (outside code): a join request came in. */
public class TIMGroupSystemElem extends TIMElem {
    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
