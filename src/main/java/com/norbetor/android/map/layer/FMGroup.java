/*
 * Represents one map group by its native handle and id. It hands out the group's extent, facility,
 * label and model layers through the map's layer proxy. It finds its FMGroupInfo lazily in the map
 * info and reads and writes visibility directly through native calls. The static factory keeps
 * only the last group it returned and reuses it while the native handle matches.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMap;

public final class FMGroup {

    private long handle = 0;

    private FMGroupInfo groupInfo = null; //groupInfo

    private FMMap map = null;

    private int groupId; //分组ID号

    /**
     * Single shared cache holding the most recently returned group, across all maps.
     */
    protected static FMGroup sGroup;

    protected FMGroup(long handle) {
        this(null, handle, 0);
    }

    protected FMGroup(FMMap mapScene, long handle, int groupId) {
        this.map = mapScene;
        this.handle = handle;
        this.groupId = groupId;
    }

    protected static FMGroup getFMGroup(FMMap mapScene, int groupId) {
        long groupHandle = JniGroup.getFMGroup(mapScene.getViewHandle(), groupId);
        if (groupHandle == 0) {
            return null;
        } else {
            // The cached group is reused only while its handle equals the native one; otherwise it
            // is replaced, so alternating between two ids builds a new object each time. A reused
            // group keeps the map it was first built with.
            if (sGroup == null || sGroup.handle != groupHandle) {
                sGroup = new FMGroup(mapScene, groupHandle, groupId);
            }
            return sGroup;
        }
    }

    /**
     * 获取Extent图层
     */
    public FMExtentLayer getFMExtentLayer() {
        // Each layer getter delegates to the map's layer proxy with this group's id.
        return map.getFMLayerProxy().getFMExtentLayer(groupId);
    }


    /**
     * 获取设施图层
     */
    public FMFacilityLayer getFMFacilityLayer() {
        return map.getFMLayerProxy().getFMFacilityLayer(groupId);
    }

    /**
     * 获取文字标注图层
     */
    public FMLabelLayer getFMLabelLayer() {
        return map.getFMLayerProxy().getFMLabelLayer(groupId);
    }

    /**
     * 获取模型图层
     */
    public FMModelLayer getFMModelLayer() {
        return map.getFMLayerProxy().getFMModelLayer(groupId);
    }

    /**
     * 获取分组ID
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 获取group信息
     */
    public FMGroupInfo getGroupInfo() {
        // Scans the map's group list and caches the first entry with this id; if none matches, the
        // field stays null and the next call scans again.
        if (groupInfo == null) {
            for (FMGroupInfo groupInfo : map.getFMMapInfo().getGroups()) {
                if (groupInfo.getGroupId() == groupId) {
                    this.groupInfo = groupInfo;
                    return this.groupInfo;
                }
            }
        }
        return groupInfo;
    }

    public long getHandle() {
        return this.handle;
    }

    /**
     * 是否可见
     */
    public boolean isVisible() {
        // The native value 1 means visible; any other value reads as hidden.
        return JniLayer.getVisible(handle) == 1;

    }

    /**
     * 设置可见性
     */
    public void setVisible(boolean visibility) {
        // Calls native on the calling thread, unlike FMLayer.setVisible, which posts to the GL
        // thread.
        JniLayer.setVisible(handle, visibility ? 1 : 0);
    }
}
