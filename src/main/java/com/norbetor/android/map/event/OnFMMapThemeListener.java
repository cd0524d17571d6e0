/*
 * Reports theme loading: the path on success, or the path with an error code on failure.
 */
package com.norbetor.android.map.event;

/**
 * 主题加载事件监听器
 */
public interface OnFMMapThemeListener {
    void onSuccess(String path);

    void onFailure(String path, int errorCode);
}
