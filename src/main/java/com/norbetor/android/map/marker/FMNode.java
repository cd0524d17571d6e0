/*
 * Base for map nodes that wrap a native object identified by a long handle, with local copies of
 * visibility, selection, rank and an attached Bundle. Equality and hashing both use only the
 * handle. Selection and visibility changes go to native code when the handle is non-zero; a
 * selection change is queued on the map's GL view when the node is attached to a map.
 */
package com.norbetor.android.map.marker;

import android.os.Bundle;

import com.norbetor.android.map.FMMap;

/**
 * 类简要描述 节点抽象类
 */
public abstract class FMNode {

    /**
     * norbetor node type
     */
    protected long nodeType = 0;

    /**
     * Zero means there is no native object yet, and the selection and visibility setters then
     * change only the Java field.
     */
    protected long handle = 0;

    protected long layerHandle = 0;

    protected Bundle mBundle;

    protected FMMap map;

    protected boolean isVisible = true;

    /**
     * 是否已被选中
     */
    protected boolean isSelected = false;

    protected int rank;

    protected FMNode() {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FMNode && this.handle == ((FMNode)o).handle;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit handle into an int by XOR-ing its high and low halves; for example,
        // handle 0x1_00000002 gives 1 ^ 2 = 3.
        return (int) (handle ^ (handle >>> 32));
    }

    /**
     * bundle
     *
     * @return Bundle对象
     */
    public final Bundle getBundle() {
        return mBundle;
    }

    /**
     * node node type
     *
     * @return node节点值
     */
    public final long getFMNodeType() {
        return this.nodeType;
    }

    /**
     * 对象关联的Handle
     *
     * @return handle value
     */
    public final long getHandle() {
        return handle;
    }

    public final long getLayerHandle() {
        return layerHandle;
    }

    /**
     * 获取Node rank值
     *
     * @return rank值
     */
    public final int getRank() {
        return rank;
    }

    /**
     * 当前Node是否被选中
     *
     * @return 是否被选中
     */
    public final boolean isSelected() {
        return isSelected;
    }

    /**
     * 对象是否可见
     *
     * @return 是否可见
     */
    public final boolean isVisible() {
        return isVisible;
    }


    /**
     * Node 携带的 Bundle
     *
     * @param bundle Bundle
     */
    public final void setBundle(Bundle bundle) {
        mBundle = bundle;
    }


    public final void setFMMap(FMMap map) {
        this.map = map;
    }

    /**
     * 设置rank
     *
     * @param rank rank值
     */
    public final void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * 设置是否被选取
     *
     * @param isSelected 是否选取
     */
    public final void setSelected(final boolean isSelected) {
        // Native code takes 1 for selected and 0 for not selected.
        if (this.handle != 0) {
            final int flag = isSelected ? 1 : 0;

            if (map != null) {
                map.getFMGLView().queueEvent(new Runnable() {
                    @Override
                    public void run() {

                        JniMarker.setSelected(handle, flag);
                    }
                });
            } else {
                JniMarker.setSelected(handle, flag);
            }
        }
        // Updated at once, even when the native call is still waiting on the GL queue, so
        // isSelected can report the new state before the renderer sees it.
        this.isSelected = isSelected;

    }

    /**
     * 是否可见
     *
     * @param isVisible 是否可见
     */
    public final void setVisible(boolean isVisible) {
        if (this.handle != 0) {
            int visible = isVisible ? 1 : 0;
            // Unlike setSelected, this native call is never queued and runs on the caller's thread
            // whether or not a map is attached.
            JniMarker.setVisible(handle, visible);
        }
        this.isVisible = isVisible;
    }


}
