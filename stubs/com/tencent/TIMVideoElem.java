package com.tencent;

/** Stand-in for the IM service's video element (outside code): the file at the sender's path. */
public class TIMVideoElem extends TIMElem {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
