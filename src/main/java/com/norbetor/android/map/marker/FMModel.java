/*
 * Wraps one native map model behind a handle, keeping its ID, data type, names, center coordinate
 * and group locally while its color is read from and written to native code. The protected setters
 * are how the package fills in the object after the constructor has given it the handle, ID and
 * type. Color writes go through the map's GL view when the model is attached to a map.
 */
package com.norbetor.android.map.marker;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 类简要描述 模型节点对象
 */
public class FMModel extends FMNode {
    private String fid;
    private long dataType;
    private String name;
    private String ename;
    private FMMapCoord centerMapCoord;
    /**
     * Stays -1 until setGroupId is called, so -1 means no group has been assigned.
     */
    private int groupId = -1;

    /**
     * Sets the node type this class reports through getFMNodeType; the number itself is not
     * explained here.
     */
    protected FMModel(long handle, String fid, long dataType) {
        this.handle = handle;
        this.fid = fid;
        this.dataType = dataType;
        this.nodeType = 16L;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the native handle, so two wrappers with different names but the
        // same handle compare equal.
        return o instanceof FMModel && this.handle == ((FMModel)o).handle;
    }

    /**
     * FMModel外接矩形的中心点地图坐标
     *
     * @return FMMapCoord
     */
    public FMMapCoord getCenterMapCoord() {
        return centerMapCoord;
    }

    /**
     * Model 颜色值
     *
     * @return Model 颜色值
     */
    public int getColor() {
        // Fetched from native code on every call; nothing is cached here, so the result reflects
        // the last native write.
        return JniMarker.getFMModelColor(this.handle);
    }

    public long getDataType() {
        return dataType;
    }

    /**
     * 模型英文名
     *
     * @return 模型英文名
     */
    public String getEname() {
        return ename;
    }

    /**
     * FID
     *
     * @return 模型ID
     */
    public String getFID() {
        return fid;
    }

    /**
     * 返回Model GroupId
     *
     * @return Model GroupId
     */
    public int getGroupId() {
        return groupId;
    }

    /**
     * 模型名称
     *
     * @return 模型名称
     */
    public String getName() {
        return name;
    }

    protected void setCenterMapCoord(FMMapCoord coord) {
        this.centerMapCoord = coord;
    }

    /**
     * 设置Model 颜色值，关联地图时在GL线程中设置
     *
     * @param color Model 颜色值
     */
    public void setColor(final int color) {
        // When attached, the native write is queued and runs later on the GL thread, so an
        // immediate getColor may still return the old color; unattached, it runs at once on the
        // caller's thread.
        if (map != null) {
            map.getFMGLView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    JniMarker.setFMModelColor(FMModel.this.handle, color);
                }
            });
        } else {
            JniMarker.setFMModelColor(this.handle, color);
        }
    }

    protected void setEname(String ename) {
        this.ename = ename;
    }

    protected void setGroupId(int id) {
        this.groupId = id;
    }

    /**
     * Stores the handle of the layer that holds this model, read back through getLayerHandle.
     */
    protected void setLayerHandle(long handle) {
        this.layerHandle = handle;
    }

    protected void setName(String name) {
        this.name = name;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("name: ").append(name).append(" ,FID: ").append(fid).append(" ,type: ").append(dataType).append("\n centerMapCoord: ").
                append(centerMapCoord);
        return sb.toString();
    }
}
