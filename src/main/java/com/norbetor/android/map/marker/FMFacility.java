/*
 * Wraps a facility node from map data by its handle and group id, fixing its node type when
 * constructed.
 */
package com.norbetor.android.map.marker;

/**
 * 设施点（地图数据中的 facilities）
 */
public class FMFacility extends FMNode {
    private final int groupId;

    FMFacility(long handle, int groupId) {
        this.handle = handle;
        this.groupId = groupId;
        this.nodeType = 524288L;
    }

    public int getGroupId() {
        return groupId;
    }
}
