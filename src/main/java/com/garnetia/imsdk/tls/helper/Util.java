/*
 * Shows the given text as a short toast in the given context.
 */
package com.garnetia.imsdk.tls.helper;

import android.content.Context;
import android.widget.Toast;

public class Util {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
