/*
 * Holds a screen position as floats; only the three-argument constructor sets z, the others leave
 * it at the Java default 0. clone duplicates the inherited bundle like FMMapCoord. toString prints
 * only x and y, so (3, 4, 9) becomes 3.0,4.0.
 */
package com.norbetor.android.map.geometry;

import android.os.Bundle;

import java.io.Serializable;

public class FMScreenCoord extends FMGeometry implements Serializable {

    /**
     * 手机屏幕坐标 x, y
     */
    public float x;
    public float y;
    public float z;

    /**
     * 提供构造函数
     */
    public FMScreenCoord(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public FMScreenCoord(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public FMScreenCoord() {
        this.x = 0;
        this.y = 0;
    }

    @Override
    public FMScreenCoord clone() {
        FMScreenCoord newCoord = null;
        try {
            newCoord = (FMScreenCoord) super.clone();
            newCoord.x = this.x;
            newCoord.y = this.y;
            newCoord.z = this.z;
            if (mBundle != null) {
                // The copied Bundle separates the key sets of the two coordinates; stored values
                // are still shared.
                newCoord.mBundle = new Bundle(this.mBundle);
            }
        } catch (CloneNotSupportedException e) {
            // A refused clone prints its trace and yields null.
            e.printStackTrace();
        }
        return newCoord;
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
