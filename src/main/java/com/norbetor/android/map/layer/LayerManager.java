/*
 * Keeps a list of layers for each group id. addLayer gives a native handle to a layer that lacks
 * one, skips layers already held in any group, and requests a redraw. Removal calls the layer's
 * removeAll and also redraws. getLayers returns the live list, or a new empty one.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 按分组管理加入地图的图层。Java 中创建的图层（句柄为 0）加入时得到句柄，之后它们排队的操作才能执行。
 */
class LayerManager {
    private final FMMap map;
    final Map<Integer, ArrayList<FMLayer>> layerMap = new HashMap<>();

    LayerManager(FMMap map) {
        this.map = map;
    }

    void addLayer(int groupId, FMLayer layer) {
        // A layer keeps the handle from its first add; later adds do not request another.
        if (layer.handle == 0) {
            layer.handle = JniLayer.addLayer(map.getViewHandle(), groupId);
        }
        // Membership is checked across all groups, so one layer appears in at most one list.
        if (containsLayer(layer)) return;
        ArrayList<FMLayer> layers = layerMap.get(groupId);
        if (layers == null) {
            layers = new ArrayList<>();
            layerMap.put(groupId, layers);
        }
        layers.add(layer);
        map.updateMap();
    }

    /**
     * 加入图层所在的分组；线图层与位置图层的分组为 -1
     */
    void addLayer(FMLayer layer) {
        addLayer(layer.getLayerGroupId(), layer);
    }

    boolean containsLayer(FMLayer layer) {
        for (ArrayList<FMLayer> layers : layerMap.values()) {
            if (layers.contains(layer)) return true;
        }
        return false;
    }

    ArrayList<FMLayer> getLayers(int groupId) {
        ArrayList<FMLayer> layers = layerMap.get(groupId);
        // The empty list for an unknown group is not stored, so adding to it registers nothing.
        return layers == null ? new ArrayList<FMLayer>() : layers;
    }

    void removeAll() {
        for (ArrayList<FMLayer> layers : layerMap.values()) {
            for (FMLayer layer : layers) {
                // Each layer clears its contents before the lists are dropped.
                layer.removeAll();
            }
        }
        layerMap.clear();
        map.updateMap();
    }

    boolean removeLayer(FMLayer layer) {
        for (ArrayList<FMLayer> layers : layerMap.values()) {
            // Stops at the first list that held the layer. A false result means the layer was not
            // managed here, and nothing is redrawn.
            if (layers.remove(layer)) {
                layer.removeAll();
                map.updateMap();
                return true;
            }
        }
        return false;
    }
}
