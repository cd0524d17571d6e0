package com.tencent;

/** Stand-in for the IM service's callback of a call with a result (outside code). */
public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
