package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.JniMarker;

import java.util.ArrayList;

/**
 * Stand-in for the map engine's native renderer, layers of location markers (see JniView): gives the markers their
 * handles and keeps them for picking. It draws nothing.
 */
public final class JniLocationLayer {

    private JniLocationLayer() {
    }

    static void addLoactionMarkers(long layer, int layerId, ArrayList<FMLocationMarker> markers) {
        for (FMLocationMarker marker : markers) {
            JniMarker.bind(marker, layer);
        }
    }

    static void removeAll(long layer) {
        JniMarker.unbindLayer(layer);
    }

    static void removeMarker(long layer, long marker) {
        JniMarker.unbind(marker);
    }
}
