/*
 * Creates one shared manager on first use and builds theme file paths under the theme directory
 * from FMDataManager. download never fetches anything: it posts message 20 with the expected file
 * path to the caller's handler. For example, id "t1" gives the theme directory followed by "t1", a
 * separator and "t1.theme".
 */
package com.norbetor.android.data;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * 主题数据管理。主题随应用发布（theme.zip，由使用方解压到主题目录），没有主题服务器。
 */
public class FMThemeDataManager {
    private static FMThemeDataManager dataManager;

    private FMThemeDataManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized FMThemeDataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new FMThemeDataManager();
        }
        return dataManager;
    }

    /**
     * 主题文件路径：主题目录/ID/ID.theme
     */
    public static String getFMThemeFilePath(String themeId) {
        return getFMThemeFileDirectory(themeId) + themeId + ".theme";
    }

    public static String getFMThemeFileDirectory(String themeId) {
        return FMDataManager.getFMThemeResourceDirectory() + themeId + File.separator;
    }

    /**
     * 没有可下载主题的服务器：本地没有的主题以 20（下载失败）报告，obj 为主题文件路径
     */
    public void download(Context context, String themeId, Handler handler) {
        handler.sendMessage(handler.obtainMessage(20, getFMThemeFilePath(themeId)));
    }

    /**
     * 没有进行中的下载
     */
    public void cancelDownloadTask(String themeId) {
    }

    public void cancelAllDownloadTask() {
    }
}
