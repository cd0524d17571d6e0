/*
 * Keeps the data root and a resource manager in static fields that the rest of the SDK reads; init
 * must run before any getter, which until then see null.
 */
package com.norbetor.android;

import android.content.Context;

import java.io.File;

/**
 * 地图SDK入口：保存应用上下文与数据根目录
 */
public class FMMapSDK {
    private static String rootDirectory;
    private static FMResourceManager resourceManager;

    private FMMapSDK() {
    }

    /**
     * 初始化SDK
     *
     * @param ctx     上下文
     * @param rootDir 数据根目录，地图、主题与缓存目录都在其下
     * @return 根目录可用返回 true
     */
    public static boolean init(Context ctx, String rootDir) {
        // The trailing separator lets callers build child paths by concatenation, e.g. /sdcard/fm
        // becomes /sdcard/fm/ and the cache /sdcard/fm/cache/.
        rootDirectory = rootDir.endsWith(File.separator) ? rootDir : rootDir + File.separator;
        resourceManager = new FMResourceManager(ctx.getApplicationContext());
        File root = new File(rootDirectory);
        return root.isDirectory() || root.mkdirs();
    }

    public static String getRootDirectory() {
        return rootDirectory;
    }

    public static String getCacheDirectory() {
        return rootDirectory + "cache" + File.separator;
    }

    public static FMResourceManager getFMResourceManager() {
        return resourceManager;
    }
}
