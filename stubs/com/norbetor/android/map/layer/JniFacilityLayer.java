package com.norbetor.android.map.layer;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.marker.FMFacility;

import java.util.ArrayList;

/**
 * Stand-in for the map engine's native renderer, facility layers (see JniView): a group's facilities from the map data.
 */
public final class JniFacilityLayer {

    private JniFacilityLayer() {
    }

    static long getFacilityLayer(long view, int groupId) {
        return JniLayer.getLayer(view, groupId, "facility");
    }

    static ArrayList<FMFacility> getFacilityMarkers(long db, long layer) {
        return JniLayer.nodes(FMSearchAnalyser.getMapData(db), "facilities", layer);
    }

    static int getCount(long layer) {
        return JniLayer.entries(JniLayer.viewData(layer), "facilities", layer).size();
    }
}
