/*
 * Wraps the native text layer of one group. The static factory returns null when the native handle
 * is 0. getAll loads the labels from native while its cache is empty and binds each to the map,
 * and onGesture ignores every gesture.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMLabel;

import java.util.ArrayList;

/**
 * 文字标注图层
 */
public final class FMLabelLayer extends FMLayer {

    /**
     * Cache of labels filled by getAll.
     */
    private ArrayList<FMLabel> labels = new ArrayList<>();

    /**
     * 添加文字标注图层，使用文字标注之前必须先创建文字图层
     *
     * @param layerHandle - 图层handle
     */
    protected FMLabelLayer(long layerHandle) {
        super(null, layerHandle);
    }

    protected FMLabelLayer(long layerHandle, FMMap map, int groupId) {
        super(map, layerHandle);
        this.groupId = groupId;
    }

    protected static FMLabelLayer getFMLabelLayer(FMMap map, int groupId) {
        long layerHandle = JniTextLayer.getLabelLayer(map.getViewHandle(), groupId);
        if (layerHandle != 0)
            return new FMLabelLayer(layerHandle, map, groupId);
        else
            return null;
    }

    /**
     * (非 javadoc)
     *
     * @see FMLayer#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof FMLabelLayer) && (handle == ((FMLabelLayer) obj).getLayerHandle());
    }

    /**
     * 返回所有文字标注节点
     *
     * @return ArrayList
     */
    public ArrayList<FMLabel> getAll() {
        // Loads only while the cache is empty, so a layer with no labels asks native on every
        // call; the returned list is the cache itself.
        if (labels.isEmpty()) {
            ArrayList<FMLabel> temp = JniTextLayer.getAllLabel(handle);
            for (FMLabel label : temp) {
                label.setFMMap(map);
                labels.add(label);
            }
            // After copying, the native result list is emptied; the labels remain in the cache.
            temp.clear();
        }
        return labels;
    }

    /**
     * (非 javadoc)
     *
     * @see FMLayer#onGesture(FMGesture, Object, MotionEvent, MotionEvent, float, float, float, float)
     */
    @Override
    public boolean onGesture(FMGesture gesture, Object baseMarker, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        // Always returns false and never calls the listener.
        return false;
    }


}
