/*
 * Plain mutable record given to OnFMMapInitListener.onUpgrade; its fields default to false, null
 * and 0.
 */
package com.norbetor.android.map;

/**
 * 地图数据更新信息
 */
public class FMMapUpgradeInfo {
    public boolean needUpgrade;
    public String mapId;
    public int version;

    public FMMapUpgradeInfo() {
    }
}
