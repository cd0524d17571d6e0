/*
 * One stretch of a line within a single group. clone gives a copy whose point list can change
 * without touching the original.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 线在一个分组上的一段
 */
public class FMSegment implements Cloneable {
    private final int groupId;
    private ArrayList<FMMapCoord> points;

    public FMSegment(int groupId, ArrayList<FMMapCoord> points) {
        this.groupId = groupId;
        this.points = points;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * 复制这一段，点列表也复制
     */
    @Override
    public FMSegment clone() {
        try {
            FMSegment segment = (FMSegment) super.clone();
            // super.clone copies only the list reference, so the list is rebuilt here; the
            // coordinates in it stay shared.
            segment.points = new ArrayList<>(points);
            return segment;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
