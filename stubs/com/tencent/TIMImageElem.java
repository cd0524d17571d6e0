package com.tencent;

/** Stand-in for the IM service's image element (outside code): the file at the sender's path. */
public class TIMImageElem extends TIMElem {
    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
