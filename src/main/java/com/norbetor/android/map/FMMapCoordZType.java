/*
 * Gives each z interpretation a fixed integer code, 0 for absolute and 1 for group-relative, which
 * getType returns.
 */
package com.norbetor.android.map;

/**
 * 地图坐标转屏幕坐标时 z 值的含义
 */
public enum FMMapCoordZType {
    /** z 为地图中的绝对高度 */
    MAPCOORD_ZTYPE_ABSOLUTE(0),
    /** z 为相对所在分组的高度 */
    MAPCOORD_ZTYPE_GROUP(1);

    private final int type;

    FMMapCoordZType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
