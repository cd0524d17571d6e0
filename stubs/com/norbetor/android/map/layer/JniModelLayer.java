package com.norbetor.android.map.layer;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.JniMarker;

import org.json.JSONObject;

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
        ArrayList<FMModel> models = new ArrayList<>();
        for (JSONObject entry : JniLayer.entries(FMSearchAnalyser.getMapData(db), "models", layer)) {
            models.add((FMModel) JniMarker.node("models", entry, layer));
        }
        return models;
    }

    static int getCount(long layer) {
        return JniLayer.entries(JniLayer.viewData(layer), "models", layer).size();
    }
}
