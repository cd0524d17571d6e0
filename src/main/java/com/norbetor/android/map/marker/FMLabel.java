/*
 * Wraps a label node from map data by its handle alone.
 */
package com.norbetor.android.map.marker;

/**
 * 地图数据中的文字标注（labels）
 */
public class FMLabel extends FMNode {

    FMLabel(long handle) {
        this.handle = handle;
    }
}
