/*
 * Base for map layers. It holds the native handle, group id, map, an optional bundle and a node
 * listener, and caches visibility on the Java side, refreshing it from native when a handle
 * exists. Subclasses post native work to the GL thread, where checkLayer and checkNode spin until
 * handles become nonzero. The handle is volatile, so a value written by another thread is seen by
 * those loops.
 */
package com.norbetor.android.map.layer;

import android.os.Bundle;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGestureHandler;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.marker.FMNode;

/**
 * Layer基类
 */
public abstract class FMLayer implements FMGestureHandler {

    protected Bundle mBundle;

    /**
     * 图层handle
     */
    protected volatile long handle = 0;

    /**
     * 图层所在的分组id
     */
    protected int groupId = -1;

    protected final FMMap map;

    /**
     * Cached visibility, returned as is while the layer has no handle.
     */
    protected boolean isVisible = true;

    protected FMLayer(FMMap map, long layerHandle) {
        this.map = map;
        this.handle = layerHandle;
    }

    protected final void checkLayer() {
        // Busy-waits with no sleep or timeout: returns at once if the handle is set, otherwise
        // blocks the calling thread until another thread sets it.
        while (handle == 0) {
        }
    }

    protected final void checkNode(FMNode node) {
        // Same spin for a node, rereading node.getHandle() on each pass.
        while (node.getHandle() == 0) {
        }
    }

    /**
     * 判断两个图层是否相等
     *
     * @param obj 需要判断的图层
     */
    @Override
    public boolean equals(Object obj) {
        // Equality uses the handle alone, so any two layers without a handle (both 0) compare
        // equal.
        return (obj instanceof FMLayer) && (handle == ((FMLayer) obj).handle);
    }

    /**
     * @return 获取图层上绑定的数据
     */
    public final Bundle getBundle() {
        return mBundle;
    }

    /**
     * @return 获取图层所在的分组id
     */
    public final int getLayerGroupId() {
        return groupId;
    }

    /**
     * @return 获取图层handle
     */
    public final long getLayerHandle() {
        return handle;
    }

    /**
     * Subclasses shown return false from onGesture while this is null.
     */
    protected OnFMNodeListener listener = null;

    /**
     * listener 图层节点监听
     */
    public final OnFMNodeListener getOnFMNodeListener() {
        return listener;
    }

    /**
     * @return 获取图层的可见性
     */
    public final boolean isVisible() {
        // With a handle the native value (1 for shown) replaces the cached flag.
        if (handle != 0)
            isVisible = JniLayer.getVisible(handle) == 1;
        return isVisible;
    }

    /**
     * 删除所有点
     */
    public void removeAll() {

    }

    /**
     * 设置图层上绑定的数据
     */
    public final void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    /**
     * 设置图层监听器。
     */
    public final void setOnFMNodeListener(OnFMNodeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置图层的可见性
     */
    public final void setVisible(final boolean visible) {
        // Without a handle only the cached flag changes; with one, isVisible reads native and may
        // show the old value until the posted task runs.
        if (handle != 0) {
            map.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    int val = visible ? 1 : 0;
                    JniLayer.setVisible(handle, val);
                }
            });
        }
        isVisible = visible;
    }
}
