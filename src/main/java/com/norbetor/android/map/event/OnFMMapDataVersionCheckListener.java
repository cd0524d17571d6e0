package com.norbetor.android.map.event;

/**
 * 地图数据版本检查监听器
 */
public interface OnFMMapDataVersionCheckListener {
    /**
     * @param ec      0 表示检查成功，其他为错误码
     * @param version 可用的地图数据版本
     */
    void onMapDataCheck(int ec, int version);
}
