/*
 * Drives each frame of a map. onDrawFrame first drains the queue of map paths and opens each one
 * in turn, so the last path queued wins. If a view handle then exists, it loads the requested
 * theme and marks the first frame done. openMap gets a database handle from the search analyser,
 * releases any previous native view, and creates a new one at the last surface size. It then
 * records the path and map id on the map and notifies the init listener.
 */
package com.norbetor.android.map;

import com.norbetor.android.analysis.search.FMSearchAnalyser;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 地图渲染器：每一帧先打开排队的地图，再加载请求的主题，然后绘制。
 */
public class FMGLRenderer {
    /** 渲染视图句柄，未打开地图或已释放时为 0 */
    long viewHandle;
    /** 主题句柄，随渲染视图创建 */
    long themeAdapter;
    /** 等待打开的地图文件路径 */
    final ConcurrentLinkedQueue<String> queueOpenMap = new ConcurrentLinkedQueue<>();
    /** 打开地图后的第一帧已绘制 */
    final AtomicBoolean firstRenderCompleted = new AtomicBoolean(false);

    private final FMMap map;
    private int width, height;

    FMGLRenderer(FMMap map) {
        this.map = map;
    }

    void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
        // Before any map is open there is no native view; openMap uses the stored size when it
        // creates one.
        if (viewHandle != 0) JniView.resize(viewHandle, width, height);
    }

    void onDrawFrame() {
        String path;
        while ((path = queueOpenMap.poll()) != null) {
            openMap(path);
        }
        // Nothing is drawn until a map has opened successfully.
        if (viewHandle == 0) return;
        map.realLoadTheme();
        firstRenderCompleted.set(true);
    }

    /**
     * 打开地图文件并报告加载成功；文件无法读取时以 11 报告失败
     */
    private void openMap(String path) {
        long db;
        try {
            db = FMSearchAnalyser.getFMSearchAnalyserByPath(path).getDBHandle();
        } catch (Exception e) {
            // On failure the path goes to the map's handler as message 11, and the current view
            // stays in use.
            map.handler.sendMessage(map.handler.obtainMessage(11, path));
            return;
        }
        if (viewHandle != 0) {
            // The current view is reset and released before its replacement is created, so only
            // one native view is held at a time.
            map.resetMapState();
            JniView.release(viewHandle, themeAdapter);
        }
        viewHandle = JniView.createView(db, width, height);
        themeAdapter = viewHandle;
        // Cleared so that firstRenderCompleted turns true only after a frame has been drawn for
        // this map.
        firstRenderCompleted.set(false);
        map.setCurrentMapPath(path);
        map.setCurrentMapId(FMMapRenderer.parseMapId(path));
        if (map.getOnMapInitListener() != null) {
            map.getOnMapInitListener().onMapInitSuccess(path);
        }
    }
}
