/*
 * Starts map navigation, either general or to a given address, through the map SDK singleton. When
 * the SDK's installed flag is false and both storage permissions are denied, it asks for them
 * first. In that case the chosen action is recorded in pendingAction, and the address in a field.
 * onPermissionResult, which the activity must call from its permission callback, then initializes
 * the map and replays that action. pendingAction is reset to PENDING_NONE after every result.
 */
package com.drarodor.cloud2.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.drarodor.cloud2.util.AppUtil;
import com.brivavex.sdkmap.services.BrivaVexMapSdkAdapi;

/**
 * description: 地图导航相关操作类
 */
public class MapNavigationHelper {
    private static final String TAG = "BrivavexMapHelper";
    /**
     * Values of pendingAction. Only one action can wait at a time, so a second request made before
     * the result arrives replaces the first.
     */
    private static final int PENDING_NAVIGATION = 1;
    private static final int PENDING_ADDRESS = 2;
    private static final int PENDING_NONE = 0;
    private static MapNavigationHelper instance = null;
    private String address;
    /**
     * Set only while navigateToAddress runs and cleared at its end.
     */
    private Activity pendingActivity;

    //等待权限允许选项
    private int pendingAction = PENDING_NONE;

    public static MapNavigationHelper getInstance() {
        if (instance == null) {
            instance = new MapNavigationHelper();
        }
        return instance;
    }

    /**
     * 初始化
     * @param context
     * @return
     */
    private boolean initMap(@NonNull Activity context) {
        // Returns true only when the SDK's init call succeeds; what to do on failure is left to
        // the caller.
        boolean initSuccess = false;
        if (BrivaVexMapSdkAdapi.getInstance().init(context)) {
            initSuccess = true;
            AppUtil.log(TAG, "--init success");
        }
        return initSuccess;
    }

    /**
     * 开启地图导航
     *
     * @param activity
     */
    public void startNavigation(@NonNull Activity activity, int requestCode) {
        // When the installed flag is set, navigation starts at once without any permission check.
        if (BrivaVexMapSdkAdapi.getInstance().istalledofMap) {
            BrivaVexMapSdkAdapi.getInstance().toNavigation(activity);
        } else if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            // A request is made only when both storage permissions are denied; if either one is
            // granted, the code goes straight to initialization. requestCode is only passed
            // through, so the caller must route the matching result to onPermissionResult.
            pendingAction = PENDING_NAVIGATION;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            AppUtil.log(TAG, "地图初始化中");
            if (initMap(activity)) {
                BrivaVexMapSdkAdapi.getInstance().toNavigation(activity);
            } else {
                AppUtil.showToast(activity, "地图初始化失败");
            }
        }

    }


    /**
     * 开始导航到指定地址
     * @param activity
     * @param address
     */
    public void navigateToAddress(@NonNull Activity activity, @NonNull String address, int requestCode) {
        // The address is kept in a field because onPermissionResult navigates to it later; it is
        // not cleared afterwards.
        this.address = address;
        pendingActivity = activity;
        if (BrivaVexMapSdkAdapi.getInstance().istalledofMap) {
            BrivaVexMapSdkAdapi.getInstance().navigationToAddress(pendingActivity, this.address);
        } else if (!(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            pendingAction = PENDING_ADDRESS;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
        } else {
            AppUtil.log(TAG, "地图初始化中");
            if (initMap(activity)) {
                BrivaVexMapSdkAdapi.getInstance().navigationToAddress(pendingActivity, this.address);
            } else {
                AppUtil.showToast(activity, "地图初始化失败");

            }
        }
        // The singleton outlives the screen, so it keeps no reference to it.
        pendingActivity = null;
    }

    /**
     * 此方法需要在权限审核回调中调用
     * @param activity
     * @param permissions
     * @param grantResults
     */
    public void onPermissionResult(Activity activity, String[] permissions, int[] grantResults) {
        // The request code is not checked here, so the caller must filter results; an empty result
        // array counts as denied.
        if (allGranted(grantResults)) {
            AppUtil.log(TAG, "地图初始化中");
            if (initMap(activity)) {
                AppUtil.log(TAG, "地图初始化成功");
                if (pendingAction == PENDING_NAVIGATION) {
                    BrivaVexMapSdkAdapi.getInstance().toNavigation(activity);
                } else if (pendingAction == PENDING_ADDRESS)
                    if (!TextUtils.isEmpty(address)) {
                        // A stored null or empty address is skipped without any message.
                        BrivaVexMapSdkAdapi.getInstance().navigationToAddress(activity, address);
                    }
            }
        } else {
            AppUtil.showToast(activity, "请开启存储空间权限");
        }
        // Reset on every path, so a later unrelated permission result does not replay the action.
        pendingAction = PENDING_NONE;
    }


    private boolean allGranted(int... results) {
        // Example: {GRANTED, DENIED} gives false, {} gives false, {GRANTED, GRANTED} gives true.
        boolean allGranted = false;
        if (results.length != 0) {
            allGranted = true;
            for (int result : results) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }

        return allGranted;
    }
}
