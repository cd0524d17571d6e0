package com.norbetor.android.map.layer;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.JniView;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.JniMarker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the map engine's native renderer, layer part (see JniView): layer handles, their
 * visibility, and the models of the map data. It draws nothing.
 */
public final class JniLayer {
    /**
     * View and group of each layer handle.
     */
    private static final Map<Long, long[]> layers = new ConcurrentHashMap<>();

    private JniLayer() {
    }

    /**
     * The group's layer of this kind (one per view, group and kind); 0 when the view's map has no such group.
     */
    static long getLayer(long view, int groupId, String kind) {
        if (!JniView.scene(view).hasGroup(groupId)) return 0;
        long layer = JniView.handle(kind + ":" + view + ":" + groupId);
        layers.put(layer, new long[]{view, groupId});
        return layer;
    }

    /**
     * A new layer for one built in Java (image, text, line, location, polygon layers).
     */
    static long addLayer(long view, int groupId) {
        long layer = JniView.newHandle();
        layers.put(layer, new long[]{view, groupId});
        return layer;
    }

    /**
     * The entries of a list in the map data ("models", "facilities", "labels") that lie on the layer's group.
     */
    static ArrayList<JSONObject> entries(JSONObject data, String list, long layer) {
        ArrayList<JSONObject> entries = new ArrayList<>();
        long[] owner = layers.get(layer);
        JSONArray array = data == null || owner == null ? null : data.optJSONArray(list);
        for (int i = 0; array != null && i < array.length(); i++) {
            if (array.optJSONObject(i).optInt("groupId") == owner[1]) entries.add(array.optJSONObject(i));
        }
        return entries;
    }

    /**
     * The nodes of those entries (see JniMarker.node), as the layer's kind of node.
     */
    @SuppressWarnings("unchecked")
    static <T extends FMNode> ArrayList<T> nodes(JSONObject data, String list, long layer) {
        ArrayList<T> nodes = new ArrayList<>();
        for (JSONObject entry : entries(data, list, layer)) {
            nodes.add((T) JniMarker.node(list, entry, layer));
        }
        return nodes;
    }

    static JSONObject viewData(long layer) {
        long[] owner = layers.get(layer);
        return owner == null ? null : JniView.scene(owner[0]).data;
    }

    static int getVisible(long layer) {
        Integer visible = JniView.visibility.get(layer);
        return visible == null ? 1 : visible;
    }

    static void setVisible(long layer, int visible) {
        JniView.visibility.put(layer, visible);
    }

    public static FMModel getModelWithFid(long view, long db, String fid) {
        JSONObject data = FMSearchAnalyser.getMapData(db);
        JSONArray models = data == null ? null : data.optJSONArray("models");
        for (int i = 0; models != null && i < models.length(); i++) {
            JSONObject model = models.optJSONObject(i);
            if (model.optString("fid").equals(fid)) {
                return (FMModel) JniMarker.node("models", model, getLayer(view, model.optInt("groupId"), "model"));
            }
        }
        return null;
    }

    public static ArrayList<FMModel> getModels(long view, long db, int groupId) {
        return JniModelLayer.getFMModels(getLayer(view, groupId, "model"), db);
    }
}
