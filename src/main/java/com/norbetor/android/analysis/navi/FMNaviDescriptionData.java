/*
 * Immutable step record that FMNaviAnalyser.split creates, one per route piece; split passes the
 * same group as start and end, and the piece's last point as endCoord.
 */
package com.norbetor.android.analysis.navi;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 路径的一步：在一个分组上走到 endCoord，endDirection 说明接着怎么走，如 "直升电梯至F3"、"到达终点"
 */
public class FMNaviDescriptionData {
    private final int startGroupId;
    private final int endGroupId;
    private final String endDirection;
    private final FMMapCoord endCoord;

    FMNaviDescriptionData(int startGroupId, int endGroupId, String endDirection, FMMapCoord endCoord) {
        this.startGroupId = startGroupId;
        this.endGroupId = endGroupId;
        this.endDirection = endDirection;
        this.endCoord = endCoord;
    }

    public int getStartGroupId() {
        return startGroupId;
    }

    public int getEndGroupId() {
        return endGroupId;
    }

    public String getEndDirection() {
        return endDirection;
    }

    public FMMapCoord getEndCoord() {
        return endCoord;
    }
}
