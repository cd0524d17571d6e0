/*
 * Holds a map position as three doubles; the two-argument and no-argument constructors set z to 0.
 * clone duplicates the inherited bundle so the copy gets its own mapping, and toString joins all
 * three values with commas, e.g. 1.5,2.0,0.0.
 */
package com.norbetor.android.map.geometry;

import android.os.Bundle;

import java.io.Serializable;

public class FMMapCoord extends FMGeometry implements Serializable {
    /**
     * 地图坐标 x, y, z
     */
    public double x;
    public double y;
    public double z;

    /**
     * 构造函数
     */
    public FMMapCoord(double x, double y) {
        this.x = x;
        this.y = y;
        this.z = 0;
    }

    public FMMapCoord(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public FMMapCoord() {
        this.x = 0;
        this.y = 0;
        this.z = 0;

    }

    @Override
    public FMMapCoord clone() {
        FMMapCoord newCoord = null;
        try {
            newCoord = (FMMapCoord) super.clone();
            newCoord.x = this.x;
            newCoord.y = this.y;
            newCoord.z = this.z;
            // A Bundle built from the old one gives the copy its own key set; the values stored
            // inside are shared.
            if (mBundle != null) {
                newCoord.mBundle = new Bundle(this.mBundle);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return newCoord;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
