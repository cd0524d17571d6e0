/*
 * Immutable pair of a group (floor) id and its name; FMMapInfo lists these for a map.
 */
package com.norbetor.android.map;

/**
 * 分组（楼层）信息
 */
public class FMGroupInfo {
    private final int groupId;
    private final String groupName;

    public FMGroupInfo(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
