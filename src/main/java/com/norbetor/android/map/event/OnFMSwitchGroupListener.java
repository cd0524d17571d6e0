/*
 * A pair of callbacks around a floor switch, one before the change and one after.
 */
package com.norbetor.android.map.event;

/**
 * 楼层切换事件监听器
 */
public interface OnFMSwitchGroupListener {
    void beforeGroupChanged();

    void afterGroupChanged();
}
