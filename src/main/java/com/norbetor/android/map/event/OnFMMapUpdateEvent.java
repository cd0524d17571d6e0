package com.norbetor.android.map.event;

/**
 * 地图显示更新事件（地图只保存它，不调用它的方法）
 */
public interface OnFMMapUpdateEvent {
}
