package com.norbetor.android.map.layer;

/**
 * Stand-in for the map engine's native renderer, group part (see JniView).
 */
public final class JniGroup {

    private JniGroup() {
    }

    /**
     * The group's handle; 0 when the view's map has no such group.
     */
    static long getFMGroup(long view, int groupId) {
        return JniLayer.getLayer(view, groupId, "group");
    }
}
