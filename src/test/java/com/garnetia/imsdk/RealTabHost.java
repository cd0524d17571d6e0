/*
 * An empty Robolectric shadow for TabHost, with a nested one for TabSpec. Declaring no methods
 * means none of TabHost's behaviour is replaced by Robolectric's own shadow.
 */
package com.garnetia.imsdk;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run as on a device: Robolectric's own shadow adds the tab indicators to the host
 * instead of its TabWidget (robolectric.properties names this shadow and RealTabHost.Spec).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
