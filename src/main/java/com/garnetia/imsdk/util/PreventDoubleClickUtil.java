/*
 * One timestamp serves the whole app: clicks at 0, 600 and 1200 ms give true, false, true, because
 * a refused click keeps lastClick.
 */
package com.garnetia.imsdk.util;

/** Lets one click through per second. */
public class PreventDoubleClickUtil {
    private static long lastClick;

    public static boolean noDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < 1000) return false;
        lastClick = now;
        return true;
    }
}
