/*
 * Holds one switch, on by default, that FMMapView checks before turning a two-finger vertical drag
 * into tilt.
 */
package com.norbetor.android.map;

/**
 * 地图手势开关
 */
public class FMMapGestureEnableController {
    private boolean enableMapTilt = true;

    public void setEnableMapTilt(boolean enable) {
        enableMapTilt = enable;
    }

    public boolean isEnableMapTilt() {
        return enableMapTilt;
    }
}
