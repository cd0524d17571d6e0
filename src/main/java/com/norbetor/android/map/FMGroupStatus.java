/*
 * Mutable holder whose public fields can be changed after construction; the constructor stores the
 * given position object as it is.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 多层显示中一个分组的位置（z 为高度）与透明度
 */
public class FMGroupStatus {
    public FMMapCoord position;
    public float alpha;

    public FMGroupStatus(FMMapCoord position, float alpha) {
        this.position = position;
        this.alpha = alpha;
    }
}
