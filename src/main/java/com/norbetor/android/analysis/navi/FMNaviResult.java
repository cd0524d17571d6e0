/*
 * One per-group piece of a route, built by FMNaviAnalyser.split, which also reads the points back
 * through getPointList to sum the length and find the end point.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

import java.util.ArrayList;

/**
 * 路径在一个分组（楼层）上的一段
 */
public class FMNaviResult {
    private final int groupId;
    private final ArrayList<FMMapCoord> points;

    FMNaviResult(int groupId, ArrayList<FMMapCoord> points) {
        this.groupId = groupId;
        this.points = points;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * @return 这一段的点，每次返回新的列表，改动它不影响分析结果
     */
    public ArrayList<FMMapCoord> getPointList() {
        return new ArrayList<>(points);
    }
}
