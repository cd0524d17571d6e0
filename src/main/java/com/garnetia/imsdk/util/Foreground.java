/*
 * Counts the app's activities between resume and pause, so isForeground is true while at least one
 * is resumed. The singleton's count only moves once it is registered for activity lifecycle
 * callbacks. The other callbacks stay empty because only resume and pause change the count.
 */
package com.garnetia.imsdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Whether one of the app's screens is in front. */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    private static final Foreground instance = new Foreground();
    private int resumed;

    public static Foreground get() {
        return instance;
    }

    public boolean isForeground() {
        return resumed > 0;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Floored at zero so a pause with no counted resume, such as one from an activity resumed
        // before registration, can't make the count negative.
        resumed = Math.max(0, resumed - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
