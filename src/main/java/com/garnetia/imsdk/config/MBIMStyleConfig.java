/*
 * A style holder whose colour resource defaults to 0, which BaseActivity treats as no colour set.
 */
package com.garnetia.imsdk.config;

/** The host app's style for the module's screens: the title bar's colour. */
public class MBIMStyleConfig {
    private int immersiveColorRes;

    public int getImmersiveColorRes() {
        return immersiveColorRes;
    }

    public void setImmersiveColorRes(int immersiveColorRes) {
        this.immersiveColorRes = immersiveColorRes;
    }
}
