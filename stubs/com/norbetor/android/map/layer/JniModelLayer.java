package com.norbetor.android.map.layer;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;

/**
 * Stand-in for the map engine's native renderer, model layers (see JniView): a group's models from the map data.
 */
public final class JniModelLayer {

    private JniModelLayer() {
    }

    static long getFMModelLayer(long view, int groupId) {
        return JniLayer.getLayer(view, groupId, "model");
    }

    static ArrayList<FMModel> getFMModels(long layer, long db) {
        return JniLayer.nodes(FMSearchAnalyser.getMapData(db), "models", layer);
    }

    static int getCount(long layer) {
        return JniLayer.entries(JniLayer.viewData(layer), "models", layer).size();
    }
}
