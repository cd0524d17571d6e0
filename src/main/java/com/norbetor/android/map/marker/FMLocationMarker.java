/*
 * A location marker whose group, heading and coordinate are always replaced together. Each update
 * asks the map to redraw when one is set.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 定位标注：位置与朝向（角度制）
 */
public class FMLocationMarker extends FMNode {
    private int groupId;
    private float angle;
    private FMMapCoord position;

    public FMLocationMarker(int groupId, FMMapCoord position) {
        this.groupId = groupId;
        this.position = position;
        this.nodeType = 131072L;
    }

    public int getGroupId() {
        return groupId;
    }

    public FMMapCoord getPosition() {
        return position;
    }

    public void updateAngleAndPosition(float angle, FMMapCoord position) {
        // Keeps the current group, so a move within the same group needs only the angle and the
        // position.
        updateAngleAndPosition(groupId, angle, position);
    }

    public void updateAngleAndPosition(int groupId, float angle, FMMapCoord position) {
        this.groupId = groupId;
        this.angle = angle;
        this.position = position;
        if (map != null) map.updateMap();
    }
}
