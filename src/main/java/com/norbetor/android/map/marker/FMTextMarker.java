/*
 * A text marker with a coordinate, its text and style settings. The setters only store values and
 * never ask a map to redraw, unlike the image and location markers.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 文字标注
 */
public class FMTextMarker extends FMNode {

    /**
     * 文字相对所在位置的高度偏移方式
     */
    public enum FMTextMarkerOffsetMode {
        /** 使用 setCustomOffsetHeight 给出的高度 */
        FMNODE_CUSTOM_HEIGHT
    }

    /**
     * Package-visible with no getter, so other classes in this package read the coordinate
     * directly.
     */
    final FMMapCoord position;
    private final String text;
    private int groupId;
    private int textFillColor;
    private float textSize;
    /**
     * Stays null until set, so by default no offset mode applies.
     */
    private FMTextMarkerOffsetMode offsetMode;
    private float customOffsetHeight;

    public FMTextMarker(FMMapCoord position, String text) {
        this.position = position;
        this.text = text;
        this.nodeType = 256L;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setTextFillColor(int color) {
        textFillColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setFMTextMarkerOffsetMode(FMTextMarkerOffsetMode mode) {
        offsetMode = mode;
    }

    public void setCustomOffsetHeight(float height) {
        customOffsetHeight = height;
    }
}
