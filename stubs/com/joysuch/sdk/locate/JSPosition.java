package com.joysuch.sdk.locate;

/**
 * Stand-in for a fix of the indoor positioning device (outside code, a device, not served): metres from the map's
 * min-x / max-y corner on a signed floor (2 is F2, -1 is B1); error code 0 means a good fix.
 */
public class JSPosition {
    private final int errorCode;
    private final int floorID;
    private final double xMeters;
    private final double yMeters;
    private float angle;

    public JSPosition(int errorCode, int floorID, double xMeters, double yMeters) {
        this.errorCode = errorCode;
        this.floorID = floorID;
        this.xMeters = xMeters;
        this.yMeters = yMeters;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getFloorID() {
        return floorID;
    }

    public double getxMeters() {
        return xMeters;
    }

    public double getyMeters() {
        return yMeters;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
