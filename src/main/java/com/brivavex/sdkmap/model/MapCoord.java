/*
 * Pairs a floor group id with a map coordinate; both are set once in the constructor and only read
 * afterwards.
 */
package com.brivavex.sdkmap.model;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 楼层与地图坐标：路线的起点与终点
 */
public class MapCoord {
    private int groupId;
    private FMMapCoord mapCoord;

    public MapCoord(int groupId, FMMapCoord mapCoord) {
        this.groupId = groupId;
        this.mapCoord = mapCoord;
    }

    public int getGroupId() {
        return groupId;
    }

    public FMMapCoord getMapCoord() {
        return mapCoord;
    }
}
