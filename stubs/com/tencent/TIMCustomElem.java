package com.tencent;

/** Stand-in for the IM service's custom element (outside code): bytes the app defines. */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];
    private String desc;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * No getDesc here, unlike the real SDK.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Custom;
    }
}
