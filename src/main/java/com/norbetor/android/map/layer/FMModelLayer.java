/*
 * Wraps one group's native model layer; getFMModelLayer returns an instance only when native code
 * reports a layer handle for that group. Models are fetched lazily from JniModelLayer with the
 * map's database handle the first time getAll finds the cache empty, and are kept in a Java list.
 * Gestures on a model node are bound to the map and passed to the listener.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

/**
 * 模型图层{@link FMModelLayer},用于管理地图上所有模型，
 * <p>
 * 包括{@link FMModel},只能由底层返回组装。
 */
public final class FMModelLayer extends FMLayer {

    /**
     * Stays empty until add is called or getAll fills it from native code.
     */
    private ArrayList<FMModel> models = new ArrayList<FMModel>();

    /**
     * 创建FMModelLayer图层。
     *
     * @param layerHandle 图层句柄
     */
    protected FMModelLayer(long layerHandle) {
        super(null, layerHandle);
    }


    protected FMModelLayer(FMMap map, long layerHandle, int groupId) {
        super(map, layerHandle);
        this.groupId = groupId;
    }

    /**
     * 获取指定分组的模型图层。
     *
     * @param map     地图显示对象
     * @param groupId 组ID
     * @return 分组的模型图层，不存在则为null
     */
    protected static FMModelLayer getFMModelLayer(FMMap map, int groupId) {
        // Zero means native code has no model layer for this group, which is why this returns
        // null.
        long layerHandle = JniModelLayer.getFMModelLayer(map.getViewHandle(), groupId);
        if (layerHandle == 0) {
            return null;
        }

        return new FMModelLayer(map, layerHandle, groupId);
    }

    /**
     * add FMModel
     *
     * @param child FMModel
     */
    protected void add(FMModel child) {
        // A model already present, as judged by equals, is ignored, so repeated adds keep a single
        // entry.
        if (models.contains(child)) {
            return;
        }
        child.setFMMap(this.map);
        models.add(child);
    }

    /**
     * 获取FMModelLayer图层下的所有模型对象。
     *
     * @return 模型对象列表
     */
    public ArrayList<FMModel> getAll() {
        if (models.isEmpty()) {
            // Loads only while the cache is empty; once add has put anything in, native models are
            // never fetched here.
            for (FMModel item : JniModelLayer.getFMModels(handle, map.getDBHandle())) {
                item.setFMMap(map);
                models.add(item);
            }
        }

        return models;
    }


    /**
     * 获取模型的数量。
     *
     * @return 模型的数量
     */
    public int getCount() {
        // With a handle set and nothing cached, the native count is returned without loading
        // models; after getAll or add, the cached size is returned.
        return (handle == 0 ? 0 : (models.isEmpty() ? JniModelLayer.getCount(handle) : models.size()));
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object target, MotionEvent motionEvent,
                             MotionEvent motionEvent2, float distanceX, float distanceY, float velocityX, float velocityY) {
        boolean ret = false;
        if (this.listener != null) {
            // The target is treated as an FMNode and bound to this map before it reaches the
            // listener.
            FMNode node = (FMNode) target;
            node.setFMMap(map);
            if (gesture == FMGesture.SINGLETAP) {
                ret = listener.onClick(node);
            } else if (gesture == FMGesture.LONGPRESS) {
                ret = listener.onLongPress(node);
            }
        }

        return ret;
    }

    /**
     * Does nothing; no model is removed from the cache or from native code.
     */
    @Override
    public void removeAll() {
    }


}
