package com.norbetor.android.map.marker;

import com.norbetor.android.map.JniView;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the map engine's native renderer, node part (see JniView): node handles, model colours and
 * visibility, the nodes built from the map data, and the markers added to layers, kept for picking.
 * It draws nothing.
 */
public final class JniMarker {
    /**
     * Colour of a model whose colour was never set.
     */
    private static final int MODEL_COLOR = 0xFFE8E8E8;

    private static final Map<Long, Integer> colors = new ConcurrentHashMap<>();
    private static final Map<Long, FMNode> markers = new ConcurrentHashMap<>();

    private JniMarker() {
    }

    static int getFMModelColor(long model) {
        Integer color = colors.get(model);
        return color == null ? MODEL_COLOR : color;
    }

    static void setFMModelColor(long model, int color) {
        colors.put(model, color);
    }

    static void setSelected(long node, int selected) {
    }

    static void setVisible(long node, int visible) {
        JniView.visibility.put(node, visible);
    }

    /**
     * A node of the map data on a layer: an entry of "models", "facilities" or "labels". The same entry
     * on the same layer always has the same handle.
     */
    public static FMNode node(String list, JSONObject entry, long layer) {
        long handle = JniView.handle(list + ":" + layer + ":" + entry.optString("fid"));
        FMNode node;
        if ("facilities".equals(list)) {
            node = new FMFacility(handle, entry.optInt("groupId"));
        } else if ("labels".equals(list)) {
            node = new FMLabel(handle);
        } else {
            FMModel model = new FMModel(handle, entry.optString("fid"), entry.optLong("type"));
            model.setName(entry.optString("name"));
            model.setEname(entry.optString("ename"));
            model.setGroupId(entry.optInt("groupId"));
            model.setCenterMapCoord(new FMMapCoord(entry.optDouble("x"), entry.optDouble("y")));
            node = model;
        }
        node.layerHandle = layer;
        return node;
    }

    /**
     * A marker added to a layer gets its handle (a line also one for each segment it draws).
     */
    public static void bind(FMNode node, long layer) {
        if (node.handle == 0) node.handle = JniView.newHandle();
        node.layerHandle = layer;
        if (node instanceof FMLineMarker) {
            FMLineMarker line = (FMLineMarker) node;
            line.handlesInGaodeMarker = new long[line.getDrawSegments().size()];
            for (int i = 0; i < line.handlesInGaodeMarker.length; i++) {
                line.handlesInGaodeMarker[i] = JniView.newHandle();
            }
        } else {
            markers.put(node.handle, node);
        }
    }

    public static void unbind(long node) {
        markers.remove(node);
    }

    public static void unbindLayer(long layer) {
        for (Iterator<FMNode> it = markers.values().iterator(); it.hasNext(); ) {
            if (it.next().layerHandle == layer) it.remove();
        }
    }

    /**
     * The shown marker (image, location or text) on the group nearest to the point, within radius; null if none.
     */
    public static FMNode nearest(int groupId, FMMapCoord at, double radius) {
        FMNode best = null;
        for (FMNode node : markers.values()) {
            FMMapCoord position = null;
            int group = 0;
            if (node instanceof FMImageMarker) {
                position = ((FMImageMarker) node).getPosition();
                group = ((FMImageMarker) node).getGroupId();
            } else if (node instanceof FMLocationMarker) {
                position = ((FMLocationMarker) node).getPosition();
                group = ((FMLocationMarker) node).getGroupId();
            } else if (node instanceof FMTextMarker) {
                position = ((FMTextMarker) node).position;
                group = ((FMTextMarker) node).getGroupId();
            }
            if (position == null || group != groupId || hidden(node.handle) || hidden(node.layerHandle)) continue;
            double d = FMMath.length(position, at);
            if (d <= radius) {
                radius = d;
                best = node;
            }
        }
        return best;
    }

    private static boolean hidden(long handle) {
        Integer visible = JniView.visibility.get(handle);
        return visible != null && visible == 0;
    }
}
