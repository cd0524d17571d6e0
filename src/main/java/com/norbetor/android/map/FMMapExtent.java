/*
 * Immutable rectangle. The constructor takes minX, minY, maxX and maxY in that order and does not
 * check that each minimum is smaller than its maximum.
 */
package com.norbetor.android.map;

/**
 * 地图矩形范围
 */
public class FMMapExtent {
    public final double minX;
    public final double minY;
    public final double maxX;
    public final double maxY;

    public FMMapExtent(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
