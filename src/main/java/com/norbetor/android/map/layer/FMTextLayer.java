/*
 * Layer created in Java without a native handle. Text markers take the layer's group and map, but
 * reach native code only once the layer has a handle. A gesture on a marker goes to the node
 * listener as a click or a long press.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMTextMarker;

/**
 * 文字标注图层
 */
public final class FMTextLayer extends FMLayer {
    /**
     * 图层句柄为 0，加入地图时得到句柄
     */
    public FMTextLayer(FMMap map, int groupId) {
        super(map, 0);
        this.groupId = groupId;
    }

    /**
     * 加入文字标注；图层还没加入地图时不显示
     */
    public void addMarker(final FMTextMarker marker) {
        // The group and map are set even when the layer has no handle yet; this method neither
        // stores nor queues such a marker.
        marker.setGroupId(groupId);
        marker.setFMMap(map);
        if (handle != 0) {
            // The native add is batched for the render thread, with checkLayer running there
            // first. updateMap then requests a redraw.
            map.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    checkLayer();
                    JniTextLayer.addTextMarker(handle, marker);
                }
            });
            map.updateMap();
        }
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object target, MotionEvent event1, MotionEvent event2,
                             float distanceX, float distanceY, float velocityX, float velocityY) {
        if (listener != null) {
            // The target is cast to FMTextMarker, so only text-marker targets may reach this
            // layer. Without a listener, or for any other gesture, the result is false.
            FMTextMarker marker = (FMTextMarker) target;
            if (gesture == FMGesture.SINGLETAP) {
                return listener.onClick(marker);
            }
            if (gesture == FMGesture.LONGPRESS) {
                return listener.onLongPress(marker);
            }
        }
        return false;
    }
}
