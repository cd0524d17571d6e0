/*
 * View state for callers. The fields are package-private, so only map-package code sets them, and
 * the public getters expose the map id, rotation, tilt and zoom.
 */
package com.norbetor.android.map;

/**
 * 地图视角状态：旋转、倾斜角度（角度制）与缩放级别
 */
public class FMMapStatus {
    String mapId;
    float rotateAngle;
    float tiltAngle;
    int zoomLevel;

    public FMMapStatus() {
    }

    public String getMapId() {
        return mapId;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public float getTiltAngle() {
        return tiltAngle;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }
}
