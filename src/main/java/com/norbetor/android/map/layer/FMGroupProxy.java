/*
 * Caches FMGroup objects for one map. getFMGroup scans cached groups by id and otherwise fetches
 * one through FMGroup.getFMGroup, caching it only when it is non-null, so a missing group is
 * looked up again on the next call; clear empties the cache.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;

import java.util.ArrayList;

public final class FMGroupProxy {

    private final FMMap map; //map
    private ArrayList<FMGroup> groups = new ArrayList<>();

    protected FMGroupProxy(FMMap map) {
        this.map = map;
    }

    private void addGroup(FMGroup group) {
        if (group != null) {
            // FMGroup does not override equals, so duplicates are detected by reference.
            if (!groups.contains(group))
                groups.add(group);
        }
    }

    public void clear() {
        groups.clear();
    }

    public FMGroup getFMGroup(int groupId) {
        for (FMGroup group : groups) {
            if (groupId == group.getGroupId())
                return group;
        }
        FMGroup group = FMGroup.getFMGroup(map, groupId);
        addGroup(group);
        return group;
    }
}
