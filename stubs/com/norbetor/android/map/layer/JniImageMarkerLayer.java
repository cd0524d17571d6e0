package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.JniMarker;

import java.util.ArrayList;

/**
 * Stand-in for the map engine's native renderer, layers of image markers (see JniView): gives the markers their
 * handles and keeps them for picking. It draws nothing.
 */
public final class JniImageMarkerLayer {

    private JniImageMarkerLayer() {
    }

    static void addImageMarkersWithImages(long layer, ArrayList<FMImageMarker> markers) {
        for (FMImageMarker marker : markers) {
            JniMarker.bind(marker, layer);
        }
    }

    static void removeAll(long layer) {
        JniMarker.unbindLayer(layer);
    }

    static void removeImageMarker(long layer, long marker) {
        JniMarker.unbind(marker);
    }
}
