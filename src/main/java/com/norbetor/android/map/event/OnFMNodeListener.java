/*
 * Node tap and long-press callbacks; FMTextLayer returns their result as whether the gesture was
 * handled.
 */
package com.norbetor.android.map.event;

import com.norbetor.android.map.marker.FMNode;

/**
 * 图层节点事件监听器
 */
public interface OnFMNodeListener {
    boolean onClick(FMNode node);

    boolean onLongPress(FMNode node);
}
