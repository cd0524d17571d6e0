package com.norbetor.android.map.event;

/**
 * 指北针事件监听器（地图只保存它，不调用它的方法）
 */
public interface OnFMCompassListener {
}
