package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM service's conversation draft (outside code). */
public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    long timestamp;

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
