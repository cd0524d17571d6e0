/*
 * Reads the screen density factor from the system resources; the class is used only through its
 * static method.
 */
package com.norbetor.android;

import android.content.res.Resources;

/**
 * 设备信息
 */
public class FMDevice {

    private FMDevice() {
    }

    public static float getDeviceDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
