package com.tencent;

/** Stand-in for the IM service's message element (outside code). */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
