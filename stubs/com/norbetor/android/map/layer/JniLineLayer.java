package com.norbetor.android.map.layer;

import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.JniMarker;

import java.util.ArrayList;

/**
 * Stand-in for the map engine's native renderer, line layers (see JniView): gives each line and each of
 * its drawn segments a handle. It draws nothing, so there is nothing to delete for a segment.
 */
public final class JniLineLayer {

    private JniLineLayer() {
    }

    static void addLines(long view, long layer, ArrayList<FMLineMarker> lines) {
        for (FMLineMarker line : lines) {
            JniMarker.bind(line, layer);
        }
    }

    static void deleteLine(long layer, long line) {
    }

    static void removeLine(long layer, long line) {
    }

    static void removeAll(long layer) {
        JniMarker.unbindLayer(layer);
    }
}
