package com.tencent;

/** Stand-in for the IM service's callback of a call without a result (outside code). */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
