/*
 * Holds the full list of per-group segments as given by the caller, plus the state the line layer
 * keeps about what it drew: the segments it chose for shown groups and the handles it got back.
 * The width is stored, but the mode and type are not, so every line reports pixel width and full
 * fill. clear() drops that drawing state once the line leaves the map.
 */
package com.norbetor.android.map.marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 线标注：按分组分段的一条线（如导航路线）。线图层只绘制在显示中分组上的段。
 */
public class FMLineMarker extends FMNode {

    /**
     * 线宽的单位
     */
    public enum FMLineMode {
        FMLINE_PIXEL,
        FMLINE_CIRCLE
    }

    /**
     * 线的填充方式
     */
    public enum FMLineType {
        FMLINE_FULL,
        FMLINE_TEXTURE,
        FMLINE_TEXTURE_DEFAULT
    }

    /**
     * The caller's list is kept as is, so changes made to it later show through getSegments.
     */
    private final ArrayList<FMSegment> segments;
    /**
     * 正在绘制的段，由线图层按显示中的分组填写
     */
    private final ArrayList<FMSegment> drawSegments = new ArrayList<>();
    /**
     * 已绘制的各段的句柄
     */
    long[] handlesInGaodeMarker = new long[0];
    private float lineWidth = 1;

    public FMLineMarker(ArrayList<FMSegment> segments) {
        this.segments = segments;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public FMLineMode getLineMode() {
        return FMLineMode.FMLINE_PIXEL;
    }

    public FMLineType getLineType() {
        return FMLineType.FMLINE_FULL;
    }

    public List<FMSegment> getSegments() {
        return segments;
    }

    ArrayList<FMSegment> getDrawSegments() {
        return drawSegments;
    }

    long[] getHandlesInGaodeMarker() {
        return handlesInGaodeMarker;
    }

    /**
     * 线已从地图移除：清除绘制的段与句柄
     */
    public void clear() {
        drawSegments.clear();
        // The array is replaced, not emptied, so an array returned earlier by
        // getHandlesInGaodeMarker keeps its old contents.
        handlesInGaodeMarker = new long[0];
        handle = 0;
    }
}
