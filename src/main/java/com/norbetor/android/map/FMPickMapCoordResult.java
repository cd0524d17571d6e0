/*
 * Immutable result pairing a map coordinate with the group it lies in; the coordinate object is
 * stored and returned as it is.
 */
package com.norbetor.android.map;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 屏幕点拾取结果：地图坐标及其所在分组
 */
public class FMPickMapCoordResult {
    private final FMMapCoord mapCoord;
    private final int groupId;

    public FMPickMapCoordResult(FMMapCoord mapCoord, int groupId) {
        this.mapCoord = mapCoord;
        this.groupId = groupId;
    }

    public FMMapCoord getMapCoord() {
        return mapCoord;
    }

    public int getGroupId() {
        return groupId;
    }
}
