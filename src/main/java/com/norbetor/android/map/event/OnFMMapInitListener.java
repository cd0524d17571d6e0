/*
 * Reports the outcome of opening a map. FMGLRenderer calls onMapInitSuccess with the path once the
 * view is created; a failure brings an error code instead.
 */
package com.norbetor.android.map.event;

import com.norbetor.android.map.FMMapUpgradeInfo;

/**
 * 地图加载事件监听器
 */
public interface OnFMMapInitListener {
    void onMapInitSuccess(String path);

    void onMapInitFailure(String path, int errorCode);

    /**
     * @return true 表示由监听器处理更新，地图不再打开
     */
    boolean onUpgrade(FMMapUpgradeInfo upgradeInfo);
}
