/*
 * Wraps an existing native layer found by group id and the key "extent". An instance exists only
 * when the lookup returns a nonzero handle. All gestures return false, so they are never consumed
 * here.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;

/**
 * 楼层外框图层，由地图数据生成，每个分组一个
 */
public final class FMExtentLayer extends FMLayer {

    private FMExtentLayer(FMMap map, long layerHandle, int groupId) {
        super(map, layerHandle);
        this.groupId = groupId;
    }

    /**
     * @return 分组的楼层外框图层，地图没有该分组时为 null
     */
    static FMExtentLayer getFMExtentLayer(FMMap map, int groupId) {
        // Needs the map's current view handle; each call looks the layer up again and creates a
        // new wrapper.
        long layerHandle = JniLayer.getLayer(map.getViewHandle(), groupId, "extent");
        return layerHandle == 0 ? null : new FMExtentLayer(map, layerHandle, groupId);
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object target, MotionEvent event1, MotionEvent event2,
                             float distanceX, float distanceY, float velocityX, float velocityY) {
        return false;
    }
}
