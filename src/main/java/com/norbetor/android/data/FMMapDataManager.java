/*
 * Puts map files from the app's assets into the local map directory and reports through Handler
 * messages and listeners. download and upgrade copy the asset file with install, which also clears
 * both analyser caches so the next search or route rereads the new file; versions come from the
 * version field of the shipped JSON. Everything runs synchronously on the caller's thread, and
 * messages reach the Handler's thread later.
 */
package com.norbetor.android.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norbetor.android.analysis.navi.FMNaviAnalyserCache;
import com.norbetor.android.analysis.search.FMSearchAnalyserCache;
import com.norbetor.android.map.FMMapRenderer;
import com.norbetor.android.map.FMMapUpgradeInfo;
import com.norbetor.android.map.event.OnFMMapDataVersionCheckListener;
import com.norbetor.android.utils.FMFileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 地图数据管理。地图数据随应用发布在 assets 中（"&lt;地图ID&gt;.json"），"下载"即把它放到
 * {@link #getFMMapFilePath(String)}，不访问任何服务器；下载在调用中完成，结果发给地图的 Handler。
 */
public class FMMapDataManager {
    private static FMMapDataManager dataManager;

    private FMMapDataManager() {
    }

    public static synchronized FMMapDataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new FMMapDataManager();
        }
        return dataManager;
    }

    /**
     * 地图文件路径：地图目录/ID/ID.json，FMMapRenderer.parseMapId 由它得回ID
     */
    public static String getFMMapFilePath(String mapId) {
        // E.g. root /sdcard/fm/ and id 10347 give /sdcard/fm/map/10347/10347.json.
        return FMDataManager.getFMMapResourceDirectory() + mapId + File.separator + mapId + ".json";
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 没有本地文件时放入随应用发布的地图。本地文件较旧时：不需通知则直接替换，需通知则保留旧文件并报告需要更新。
     * 结果以消息 0 发出；没有这个地图时发出 2063，文件写入失败时发出 11，obj 为地图路径。
     */
    public void download(Context context, String mapId, int localVersion, boolean notifyAll, Handler handler) {
        String path = getFMMapFilePath(mapId);
        // Reading the shipped version also proves the asset exists and parses; a missing or broken
        // asset gives -1 and message 2063.
        int version = shippedVersion(context, mapId);
        if (version < 0) {
            handler.sendMessage(handler.obtainMessage(2063, path));
            return;
        }
        boolean exists = new File(path).exists();
        boolean newer = version > localVersion;
        // Copies when there is no local file, or when the shipped one is newer and the caller
        // wants no prompt; e.g. local 3, shipped 5 and notifyAll true keep the old file and report
        // an upgrade in the message instead.
        if ((!exists || newer && !notifyAll) && !install(context, mapId)) {
            handler.sendMessage(handler.obtainMessage(11, path));
            return;
        }
        // MAP_NEED_UPGRADE is true only when an older file was kept because notifyAll asked for a
        // prompt.
        sendReady(handler, mapId, notifyAll, exists && newer && notifyAll, version);
    }

    /**
     * 报告随应用发布的地图版本；没有这个地图时 ec 为 2063
     */
    public void checkDataVersion(Context context, String mapPath, OnFMMapDataVersionCheckListener listener) {
        int version = shippedVersion(context, FMMapRenderer.parseMapId(mapPath));
        // A missing asset reports version 0 with code 2063, never a negative version.
        listener.onMapDataCheck(version < 0 ? 2063 : 0, Math.max(version, 0));
    }

    /**
     * 用随应用发布的地图替换本地文件，完成后以消息 0 让地图打开它
     */
    public void upgrade(Context context, FMMapUpgradeInfo info, OnFMDownloadProgressListener listener, Handler handler) {
        if (!install(context, info.mapId)) {
            listener.onFailure(info.mapId, 11);
            return;
        }
        String path = getFMMapFilePath(info.mapId);
        // Progress is reported once, as complete, using the installed file's size for both values.
        long size = new File(path).length();
        listener.onProgress(size, size);
        listener.onCompleted(path);
        sendReady(handler, info.mapId, false, false, info.version);
    }

    /**
     * 下载在 download/upgrade 调用中完成，没有待取消的任务
     */
    public void cancelDownloadTask(String mapId) {
    }

    /**
     * 同 {@link #cancelDownloadTask(String)}
     */
    public void cancelAllDownloadTask() {
    }

    /**
     * Message 0 carries its details in a Bundle under MAP_ID, MAP_NEED_NOTIFY, MAP_NEED_UPGRADE
     * and MAP_VERSION; obj is left unset.
     */
    private static void sendReady(Handler handler, String mapId, boolean notify, boolean upgrade, int version) {
        Bundle data = new Bundle();
        data.putString("MAP_ID", mapId);
        data.putBoolean("MAP_NEED_NOTIFY", notify);
        data.putBoolean("MAP_NEED_UPGRADE", upgrade);
        data.putInt("MAP_VERSION", version);
        Message msg = handler.obtainMessage(0);
        msg.setData(data);
        handler.sendMessage(msg);
    }

    /**
     * 随应用发布的地图版本，没有这个地图时为 -1
     */
    private static int shippedVersion(Context context, String mapId) {
        try {
            InputStream in = context.getAssets().open(mapId + ".json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FMFileUtils.copy(in, out);
            // A file without a version field reads as 0.
            return new JSONObject(out.toString("UTF-8")).optInt("version");
        } catch (IOException | JSONException e) {
            return -1;
        }
    }

    private static boolean install(Context context, String mapId) {
        File file = new File(getFMMapFilePath(mapId));
        // Creates the map/id/ folder first, since FileOutputStream fails when the folder is
        // missing.
        file.getParentFile().mkdirs();
        try {
            FMFileUtils.copy(context.getAssets().open(mapId + ".json"), new FileOutputStream(file));
        } catch (IOException e) {
            return false;
        }
        // 已打开的旧数据作废
        FMSearchAnalyserCache.getFMSearchAnalyserCache().clear();
        FMNaviAnalyserCache.getFMNaviAnalyserCache().clear();
        return true;
    }
}
