package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLabel;
import com.norbetor.android.map.marker.FMTextMarker;
import com.norbetor.android.map.marker.JniMarker;

import java.util.ArrayList;

/**
 * Stand-in for the map engine's native renderer, text layers (see JniView): the map data's labels of a group,
 * and text markers added from Java. It draws nothing.
 */
public final class JniTextLayer {

    private JniTextLayer() {
    }

    static long getLabelLayer(long view, int groupId) {
        return JniLayer.getLayer(view, groupId, "label");
    }

    static ArrayList<FMLabel> getAllLabel(long layer) {
        return JniLayer.nodes(JniLayer.viewData(layer), "labels", layer);
    }

    static void addTextMarker(long layer, FMTextMarker marker) {
        JniMarker.bind(marker, layer);
    }
}
