package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMPolygonMarker;
import com.norbetor.android.map.marker.JniMarker;

import java.util.ArrayList;

/**
 * Stand-in for the map engine's native renderer, layers of polygon markers (see JniView): gives the markers their
 * handles and keeps them for picking. It draws nothing.
 */
public final class JniSurfaceLayer {

    private JniSurfaceLayer() {
    }

    static void addMarkers(long layer, ArrayList<FMPolygonMarker> markers) {
        for (FMPolygonMarker marker : markers) {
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
