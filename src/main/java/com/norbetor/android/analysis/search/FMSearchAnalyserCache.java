/*
 * Process-wide singleton holding open map files by path; FMSearchAnalyser uses it under this
 * object's lock, the same lock clear takes, and FMMapDataManager.install clears it after replacing
 * a file.
 */
package com.norbetor.android.analysis.search;

import java.util.HashMap;
import java.util.Map;

/**
 * 已打开的地图数据，按文件路径缓存
 */
public class FMSearchAnalyserCache {
    private static final FMSearchAnalyserCache cache = new FMSearchAnalyserCache();

    final Map<String, FMSearchAnalyser> analysers = new HashMap<>();

    private FMSearchAnalyserCache() {
    }

    public static FMSearchAnalyserCache getFMSearchAnalyserCache() {
        return cache;
    }

    public synchronized void clear() {
        analysers.clear();
    }
}
