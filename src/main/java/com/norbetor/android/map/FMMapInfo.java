/*
 * Bundles the group list and the extent. getGroups returns the stored list itself, so callers that
 * change it change this object. Of the extent, only minX and maxY are exposed.
 */
package com.norbetor.android.map;

import java.util.ArrayList;

/**
 * 地图信息：分组（楼层）按地图文件中的顺序，以及地图范围
 */
public class FMMapInfo {
    private final ArrayList<FMGroupInfo> groups;
    private final FMMapExtent extent;

    public FMMapInfo(ArrayList<FMGroupInfo> groups, FMMapExtent extent) {
        this.groups = groups;
        this.extent = extent;
    }

    public ArrayList<FMGroupInfo> getGroups() {
        return groups;
    }

    public double getMinX() {
        return extent.minX;
    }

    public double getMaxY() {
        return extent.maxY;
    }
}
