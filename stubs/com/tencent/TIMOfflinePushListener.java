package com.tencent;

/** Stand-in for the IM service's offline push listener (outside code). */
public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
