package com.huawei.android.pushagent;

import android.content.Context;

/** Stand-in for a phone maker's push service (outside code); not on this device. */
public class PushManager {
    /**
     * Requests nothing, so no push token ever arrives, unlike the real service.
     */
    public static void requestToken(Context context) {
    }
}
