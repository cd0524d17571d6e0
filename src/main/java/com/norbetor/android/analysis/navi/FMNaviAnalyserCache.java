/*
 * Process-wide singleton map from map id to navi analyser; FMNaviAnalyser fills it while locking
 * this object, and FMMapDataManager.install clears it when a map file is replaced.
 */
package com.norbetor.android.analysis.navi;

import java.util.HashMap;
import java.util.Map;

/**
 * 路径分析器，按地图ID缓存
 */
public class FMNaviAnalyserCache {
    private static final FMNaviAnalyserCache cache = new FMNaviAnalyserCache();

    final Map<String, FMNaviAnalyser> analysers = new HashMap<>();

    private FMNaviAnalyserCache() {
    }

    public static FMNaviAnalyserCache getFMNaviAnalyserCache() {
        return cache;
    }

    public synchronized void clear() {
        analysers.clear();
    }
}
