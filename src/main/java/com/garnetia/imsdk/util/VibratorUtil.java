/*
 * Vibrates the device for the given number of milliseconds through the activity's system vibrator
 * service.
 */
package com.garnetia.imsdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    public static void Vibrate(Activity activity, long milliseconds) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }
}
