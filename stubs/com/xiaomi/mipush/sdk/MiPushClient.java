package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Stand-in for a phone maker's push service (outside code); not on this device. */
public class MiPushClient {
    /**
     * Registers nothing, so no push token ever arrives, unlike the real client.
     */
    public static void registerPush(Context context, String appId, String appKey) {
    }
}
