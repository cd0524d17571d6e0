/*
 * Keeps one shared list of activities added with addActivity; finishAllActivity finishes those not
 * already finishing and empties the list.
 */
package com.garnetia.imsdk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The IM screens open now, to close them all at once. */
public class ActivityPageManager {
    private static final ActivityPageManager instance = new ActivityPageManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityPageManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding the same activity twice keeps two entries; the second finish is then skipped by
        // the isFinishing check.
        activities.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) activity.finish();
        }
        // Cleared only after the loop, so the list is never changed while it is being iterated.
        activities.clear();
    }
}
