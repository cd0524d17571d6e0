package com.tencent.qalsdk.sdk;

import android.content.Context;

/** Stand-in for the IM service's process helper (outside code): the app runs in one process. */
public class MsfSdkUtils {
    public static boolean isMainProcess(Context context) {
        // Always true here, while the real helper compares the current process name with the app's
        // main process.
        return true;
    }
}
