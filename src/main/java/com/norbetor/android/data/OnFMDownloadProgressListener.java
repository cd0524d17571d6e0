/*
 * Callbacks for a map data download: progress in bytes, failure with the map id and a code, or the
 * completed file path.
 */
package com.norbetor.android.data;

/**
 * 地图数据下载进度监听器
 */
public interface OnFMDownloadProgressListener {
    void onProgress(long currentSize, long totalSize);

    void onFailure(String mapId, int errorCode);

    void onCompleted(String path);
}
