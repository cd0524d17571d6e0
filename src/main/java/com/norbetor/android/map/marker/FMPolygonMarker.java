/*
 * A polygon marker that keeps the caller's point list as given. Its group id is 0 until set, and
 * it sets no node type of its own.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 多边形面标注
 */
public class FMPolygonMarker extends FMNode {
    private final ArrayList<FMMapCoord> points;
    private int groupId;

    public FMPolygonMarker(ArrayList<FMMapCoord> points) {
        this.points = points;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
