/*
 * Wraps an existing native layer found by group id and the key "ground". An instance exists only
 * when the lookup returns a nonzero handle. All gestures return false, so they are never consumed
 * here.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;

/**
 * 楼层地面图层，由地图数据生成，每个分组一个
 */
public final class FMGroundLayer extends FMLayer {

    private FMGroundLayer(FMMap map, long layerHandle, int groupId) {
        super(map, layerHandle);
        this.groupId = groupId;
    }

    /**
     * @return 分组的楼层地面图层，地图没有该分组时为 null
     */
    static FMGroundLayer getFMGroundLayer(FMMap map, int groupId) {
        // Needs the map's current view handle; each call looks the layer up again and creates a
        // new wrapper.
        long layerHandle = JniLayer.getLayer(map.getViewHandle(), groupId, "ground");
        return layerHandle == 0 ? null : new FMGroundLayer(map, layerHandle, groupId);
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object target, MotionEvent event1, MotionEvent event2,
                             float distanceX, float distanceY, float velocityX, float velocityY) {
        return false;
    }
}
