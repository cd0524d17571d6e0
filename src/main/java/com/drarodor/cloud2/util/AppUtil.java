/*
 * Shortcuts for an info-level log line and a short toast.
 */
package com.drarodor.cloud2.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AppUtil {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
