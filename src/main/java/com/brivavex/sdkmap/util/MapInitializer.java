/*
 * Initializes the map SDK on external storage and refreshes the local resource copies. Without
 * storage permission, it shows a toast, marks the map as not installed on the shared
 * BrivaVexMapSdkAdapi instance, and requests both permissions. With permission, it calls
 * FMMapSDK.init and, in finally, starts a background thread. That thread compares version strings
 * stored in the shutanmap_config preferences with BrivaVexMapSdkAdapi constants and deletes stale
 * map, locate and theme folders. It then records the current versions and restores theme and
 * locate data from assets. The value returned is the flag as set on the caller's thread, before
 * the background work has finished.
 */
package com.brivavex.sdkmap.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.norbetor.android.FMMapSDK;
import com.brivavex.sdkmap.services.BrivaVexMapSdkAdapi;

import java.io.File;

/**
 * 需要android.permission.WRITE_EXTERNAL_STORAGE和android.permission.READ_EXTERNAL_STORAGE权限
 */

public class MapInitializer {
    public static boolean initMap(final Activity activity) {
        // The prompt path runs only when both read and write are missing; holding either one is
        // enough to attempt init.
        if (!PermissionUtils.hasPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !PermissionUtils.hasPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ToastUtils.showToast("请在设置-应用-权限中设置开启存储空间权限，拒绝会影响本应用地图导航", activity);

            BrivaVexMapSdkAdapi.getInstance().istalledofMap = false;

            //扩展存储卡读写权限
            ActivityCompat.requestPermissions(activity, new String[]{
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    1111);

        } else {
            try {
                String sdkPath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + File.separator + "BrivaVexMap_SDK" + File.separator;
                // A NullPointerException or SecurityException from init or from the path lookup
                // leaves the flag false. Any other exception propagates, but the finally block
                // still starts the thread first.
                BrivaVexMapSdkAdapi.getInstance().istalledofMap = FMMapSDK.init(activity
                        .getApplicationContext(), sdkPath);
            } catch (NullPointerException e) {
                BrivaVexMapSdkAdapi.getInstance().istalledofMap = false;
            } catch (SecurityException e) {
                BrivaVexMapSdkAdapi.getInstance().istalledofMap = false;
            } finally {
                new Thread() {
                    @Override
                    public void run() {
                        //first delete map .then delete locate data,delete theme data ,last unzip
                        SharedPreferences preferences = activity.getSharedPreferences("shutanmap_config", Context.MODE_PRIVATE);
                        // An absent or empty DELETE_MAP_FIRST wipes the map directory. Once the
                        // value is written below, later runs skip this step.
                        boolean deleteFirst = TextUtils.isEmpty(preferences.getString("DELETE_MAP_FIRST", ""));
                        if (deleteFirst) {
                            ResourceUtils.deleteRecursive(ResourceUtils.getMapDirectory());
                        }


                        // Any mismatch, including a first run with nothing stored, deletes the
                        // locate folder so that initLocateData unpacks it again.
                        if (!preferences.getString("LOCATIN_LOCAL_VERSION", "").equals(BrivaVexMapSdkAdapi.LOCATIN_LOCAL_VERSION)) {
                            ResourceUtils.deleteRecursive(Environment.getExternalStorageDirectory() + File.separator
                                    + "BrivaVex_Joysuch" + File.separator);
                        }

                        String localVersion = preferences.getString("THEME_LOCAL_VERSION", "");
                        if (!localVersion.equals(BrivaVexMapSdkAdapi.THEME_LOCAL_VERSION)) {
                            ResourceUtils.deleteRecursive(ResourceUtils.getThemeDirectory());
                        }

                        SharedPreferences.Editor editor = preferences.edit();
                        // Each apply commits the same editor, so all three values are saved, and
                        // this happens before the extraction below runs.
                        editor.putString("LOCATIN_LOCAL_VERSION", BrivaVexMapSdkAdapi.LOCATIN_LOCAL_VERSION).apply();
                        editor.putString("THEME_LOCAL_VERSION", BrivaVexMapSdkAdapi.THEME_LOCAL_VERSION).apply();
                        editor.putString("DELETE_MAP_FIRST", BrivaVexMapSdkAdapi.LOCATIN_LOCAL_VERSION).apply();
                        // The returned path is ignored; the call extracts the theme assets when
                        // the theme file is missing.
                        ResourceUtils.getThemeAssetPath(activity);

                        ResourceUtils.initLocateData(activity);


                    }
                }.start();
            }
        }
        return BrivaVexMapSdkAdapi.getInstance().istalledofMap;
    }
}
