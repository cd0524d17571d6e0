/*
 * Fronts a LayerManager built for one FMMap. Adding, removing, listing and membership checks are
 * passed straight to it, while the typed getters read its layerMap, which maps a group ID to the
 * list of layers in that group. Each getter scans that group's list for the first layer of the
 * requested class. When there is no match, or the group has no list, it falls back to that layer
 * class's static factory, and the result is not registered with the manager here. Model queries
 * bypass the manager and go to JniLayer with the map's view and database handles, and the create
 * methods only construct new layers bound to the map.
 */
package com.norbetor.android.map.layer;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.marker.FMModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 图层管理者代理,用于管理地图上所有覆盖物图层<br>
 * 包括{@linkplain FMFacilityLayer},{@linkplain FMLineLayer},{@linkplain FMLocationLayer},
 * {@linkplain FMModelLayer},
 * {@linkplain FMPolygonLayer},{@linkplain FMExtentLayer},{@linkplain FMGroundLayer}
 */
public final class FMLayerProxy {

    /**
     * The map that every created or fetched layer is bound to, and whose view and database handles
     * feed the JniLayer queries.
     */
    private final FMMap map;
    /**
     * Owns the group-to-layers bookkeeping; clearAll and the typed getters read its layerMap
     * directly instead of going through methods.
     */
    private final LayerManager layerManager;

    protected FMLayerProxy(FMMap map) {
        this.map = map;
        layerManager = new LayerManager(map);
    }

    /**
     * 添加图层到指定分组ID
     *
     * @param groupId 分组ID
     * @param layer 图层
     */
    public void addLayer(int groupId, FMLayer layer) {
        // Registration is delegated wholesale; no duplicate or null check is made at this level.
        layerManager.addLayer(groupId, layer);
    }

    /**
     * No group is passed, so the manager alone decides which group the layer joins.
     */
    public void addLayer(FMLayer layer) {
        layerManager.addLayer(layer);
    }

    /**
     * 清空所有分组的图层列表
     */
    public void clearAll() {
        // Only the Java bookkeeping is emptied: each group's list first, then the map itself; no
        // layer is asked to drop its markers or native data here.
        for (Map.Entry<Integer, ArrayList<FMLayer>> entry : layerManager.layerMap
                .entrySet()) {
            entry.getValue().clear();
        }
        layerManager.layerMap.clear();
    }

    /**
     * 创建一个新的 {@linkplain FMImageLayer}
     *
     * @param groupId 分组ID
     * @return {@linkplain FMImageLayer}
     */
    public FMImageLayer createFMImageLayer(int groupId) {
        // A fresh layer on every call; it is not registered with the manager until it is passed to
        // addLayer.
        return new FMImageLayer(map, groupId);
    }

    /**
     * 创建一个新的 {@linkplain FMPolygonLayer}
     * @param groupId 分组ID，同 createFMImageLayer(int)
     * @return {@linkplain FMPolygonLayer}
     */
    public FMPolygonLayer createFMPolygonLayer(int groupId) {
        return new FMPolygonLayer(map, groupId);
    }

    /**
     * 创建一个新的 {@linkplain FMTextLayer}
     * @param groupId 分组ID，同 createFMImageLayer(int)
     * @return {@linkplain FMTextLayer}
     */
    public FMTextLayer createFMTextLayer(int groupId) {
        return new FMTextLayer(map, groupId);
    }

    /**
     * 获取指定分组中已管理的FMExtentLayer图层，没有则另行获取一个
     *
     * @param groupId 分组ID
     * @return {@linkplain FMExtentLayer}
     */
    public FMExtentLayer getFMExtentLayer(int groupId) {
        // Null when nothing was ever added under this group, which skips straight to the factory
        // fallback.
        ArrayList<FMLayer> layerList = layerManager.layerMap.get(groupId);
        if (layerList != null) {
            for (FMLayer item : layerList) {
                if (item instanceof FMExtentLayer) {
                    // The first match in insertion order wins, so with two extent layers in one
                    // group the later one is never returned here.
                    return (FMExtentLayer) item;
                }
            }
        }
        // The factory result is returned without being added to layerManager, so the next call
        // searches again and reaches the factory again unless the caller registers it.
        return FMExtentLayer.getFMExtentLayer(map, groupId);
    }

    /**
     * 获取指定分组中已管理的FMFacilityLayer图层，没有则另行获取一个
     *
     * @param groupId 分组ID
     * @return {@linkplain FMFacilityLayer}
     */
    public FMFacilityLayer getFMFacilityLayer(int groupId) {
        ArrayList<FMLayer> layerList = layerManager.layerMap.get(groupId);
        if (layerList != null) {
            for (FMLayer item : layerList) {
                if (item instanceof FMFacilityLayer) {
                    return (FMFacilityLayer) item;
                }
            }
        }
        // Same lookup-then-factory pattern as getFMExtentLayer, matching on FMFacilityLayer.
        return FMFacilityLayer.getFMFacilityLayer(map, groupId);
    }

    /**
     * 获取指定分组中已管理的FMGroundLayer图层，没有则另行获取一个
     *
     * @param groupId 分组ID
     * @return {@linkplain FMGroundLayer}
     */
    public FMGroundLayer getFMGroundLayer(int groupId) {
        ArrayList<FMLayer> layerList = layerManager.layerMap.get(groupId);
        if (layerList != null) {
            for (FMLayer item : layerList) {
                if (item instanceof FMGroundLayer) {
                    return (FMGroundLayer) item;
                }
            }
        }
        // Same lookup-then-factory pattern, matching on FMGroundLayer.
        return FMGroundLayer.getFMGroundLayer(map, groupId);
    }

    /**
     * 获取指定分组中已管理的FMLabelLayer图层，没有则另行获取一个
     *
     * @param groupId 分组ID
     * @return {@linkplain FMLabelLayer}
     */
    public FMLabelLayer getFMLabelLayer(int groupId) {
        ArrayList<FMLayer> layerList = layerManager.layerMap.get(groupId);
        if (layerList != null) {
            for (FMLayer item : layerList) {
                if (item instanceof FMLabelLayer) {
                    return (FMLabelLayer) item;
                }
            }
        }
        // Same lookup-then-factory pattern, matching on FMLabelLayer.
        return FMLabelLayer.getFMLabelLayer(map, groupId);
    }

    /**
     * 获取分组-1中已管理的FMLineLayer图层，没有则新建一个
     *
     * @return {@linkplain FMLineLayer}
     */
    public FMLineLayer getFMLineLayer() {
        // The key -1 is fixed, so line layers are looked up only under that group, whatever group
        // they were created for.
        ArrayList<FMLayer> layerList = layerManager.layerMap.get(-1);
        if (layerList != null) {
            for (FMLayer item : layerList) {
                if (item instanceof FMLineLayer) {
                    return (FMLineLayer) item;
                }
            }
        }

        // Falls back to FMLineLayer.getFMLineLayer(map), which builds a new layer with handle 0
        // and layer ID 1 on every call, so its markers stay Java-only until a handle is set.
        return FMLineLayer.getFMLineLayer(map);
    }

    /**
     * 获取分组-1中已管理的FMLocationLayer图层，没有则新建一个
     *
     * @return {@linkplain FMLocationLayer}
     */
    public FMLocationLayer getFMLocationLayer() {
        ArrayList<FMLayer> layerList = layerManager.layerMap.get(-1);
        if (layerList != null) {
            for (FMLayer item : layerList) {
                if (item instanceof FMLocationLayer) {
                    return (FMLocationLayer) item;
                }
            }
        }
        // Likewise falls back to a new FMLocationLayer with handle 0 and layer ID 1, whose
        // addMarker returns early while the handle is 0.
        return FMLocationLayer.getFMLocationLayer(map);
    }

    /**
     * 获取指定分组中已管理的FMModelLayer图层，没有则另行获取一个
     *
     * @param groupId 分组ID
     * @return {@linkplain FMModelLayer}
     */
    public FMModelLayer getFMModelLayer(int groupId) {
        ArrayList<FMLayer> layerList = layerManager.layerMap.get(groupId);
        if (layerList != null) {
            for (FMLayer item : layerList) {
                if (item instanceof FMModelLayer) {
                    return (FMModelLayer) item;
                }
            }
        }
        // FMModelLayer's factory asks native code for the group's layer handle and returns null
        // when that handle is 0, so this getter can return null.
        return FMModelLayer.getFMModelLayer(map, groupId);
    }

    /**
     * 判断图层是否包含在图层管理中
     *
     * @param layer 图层
     * @return true/false
     */
    public boolean isContainFMLayer(FMLayer layer) {
        // The manager judges membership; line, location and polygon layers define equals by native
        // handle alone, so two unbound instances of the same class compare equal.
        return layerManager.containsLayer(layer);
    }

    /**
     * 获取指定分组的所有FMLayer
     *
     * @param groupId 分组ID
     * @return 图层列表
     */
    public ArrayList<FMLayer> layers(int groupId) {
        return layerManager.getLayers(groupId);
    }

    /**
     * 通过FID搜索FMModel
     *
     * @param fid 模型FID
     * @return 指定fid的模型
     */
    public FMModel queryFMModelByFid(String fid) {
        // A native lookup through the map's view and database handles; the layers held by the
        // manager are not consulted.
        return JniLayer.getModelWithFid(map.getViewHandle(),
                map.getDBHandle(), fid);
    }

    /**
     * 获取指定分组的所有FMModel
     *
     * @param groupId 分组ID
     * @return 指分组的所有模型
     */
    public ArrayList<FMModel> queryFMModels(int groupId) {
        // Same native path, listing every model of the given group.
        return JniLayer.getModels(map.getViewHandle(), map.getDBHandle(),
                groupId);
    }

    /**
     * 移除所有图层
     *
     * @see {@link #removeLayer(FMLayer)}
     */
    public void removeAll() {
        layerManager.removeAll();
    }

    /**
     * 移除图层
     *
     * @param layer 待移除图层
     * @return 是否移除成功
     */
    public boolean removeLayer(FMLayer layer) {
       // Returns the manager's result unchanged.
       return layerManager.removeLayer(layer);
    }
}
