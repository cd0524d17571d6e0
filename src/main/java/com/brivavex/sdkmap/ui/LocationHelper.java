/*
 * Singleton that starts indoor positioning through JSLocateManager after checking Bluetooth and
 * runtime permissions, and turns a signed floor number into a floor id and a display name for the
 * map. checkAndStart is the entry point: it either asks for Bluetooth, closes the activity, or
 * calls startLocating, which walks the permission chain before configuring and starting the locate
 * manager. A listener given to setLocateListener receives positions.
 */
package com.brivavex.sdkmap.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;

import com.norbetor.android.map.FMGroupInfo;
import com.norbetor.android.map.FMMap;
import com.iflytek.cloud.SpeechUtility;
import com.joysuch.sdk.IndoorLocateListener;
import com.joysuch.sdk.locate.JSLocateManager;
import com.joysuch.sdk.locate.JSPosition;
import com.brivavex.sdkmap.services.BrivaVexMapSdkAdapi;
import com.brivavex.sdkmap.util.BluetoothUtils;
import com.brivavex.sdkmap.util.PermissionUtils;
import com.brivavex.sdkmap.util.ResourceUtils;
import com.brivavex.sdkmap.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定位帮助类
 *
 */
public class LocationHelper {
    private IndoorLocateListener locateListener;
    /**
     * Apart from the double start failure, only outside calls to setLocating change this value.
     */
    private boolean locating = false;

    private static LocationHelper instance = null;

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationHelper() {
    }

    /**
     * Floor 2 becomes F2 and -1 becomes B1. A group whose upper-cased name equals that name
     * supplies its id, and the label is then the id plus 楼, so id 2 gives 2楼. With no match, a
     * null list or floor 0, the id stays 0 and the label is the derived name, such as F2 or 无.
     */
    public Map<String, Object> buildLocationMap(int locationGroup, List<FMGroupInfo> groups) {
        Map<String, Object> locationMap = new HashMap<>();
        int groupId = 0;
        String groupName = "无";
        if (locationGroup != 0) {
            if (locationGroup > 0) {
                groupName = "F" + String.valueOf(locationGroup);
            } else {
                groupName = "B" + String.valueOf(locationGroup * -1);
            }
        }

        int count = groups == null ? 0 : groups.size();
        for (int i = 0; i < count; i++) {
            if (groupName.equals(groups.get(i).getGroupName().toUpperCase())) {
                groupId = groups.get(i).getGroupId();
                groupName = groups.get(i).getGroupName().toUpperCase();
                break;
            }
        }
        locationMap.put("locationGroupId", groupId);
        String mapLabel = "";
        if (groupId != 0) {
            if (groupId > 0) {
                mapLabel = String.valueOf(groupId) + "楼";
            } else {
                mapLabel = groupId + "楼";
            }
        } else {
            mapLabel = groupName;
        }
        locationMap.put("locationGroupName", mapLabel);
        return locationMap;
    }

    /**
     * 开启定位服务
     */
    public void startLocating(final Activity activity) {
        ResourceUtils.initLocateData(activity);
        // READ_PHONE_STATE is checked first and requested with code 300. Only once it is held is
        // location checked, and if neither fine nor coarse is granted both are requested with code
        // 400. After either request the method returns without starting.
        if (PermissionUtils.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            SpeechUtility.createUtility(activity, "appid=YOUR_APP_ID");
            if (PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                    || PermissionUtils.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // Offline or online mode follows the SDK setting and is applied before init.
                if (BrivaVexMapSdkAdapi.getInstance().isLocationOffline()) {
                    JSLocateManager.getInstance().setOfflineMode();
                } else {
                    JSLocateManager.getInstance().setOnlineMode();
                }
                JSLocateManager.getInstance().setRootFolderName("BrivaVex_Joysuch");
                JSLocateManager.getInstance().init(activity);
                // The forwarding wrapper is installed only if a listener is already set; it reads
                // getLocateListener() on each position, so a listener replaced later still
                // receives them.
                if (getLocateListener() != null) {
                    JSLocateManager.getInstance().setOnIndoorLocateListener(new IndoorLocateListener() {
                        @Override
                        public void onReceivePosition(JSPosition jsPosition) {
                            getLocateListener().onReceivePosition(jsPosition);
                        }
                    });
                }
                JSLocateManager.getInstance().setLocateTimesSecond(3);
                // The flag is set before start is attempted, and cleared if both attempts below
                // fail.
                setLocating(true);
                // If the first start fails, the manager is stopped and started once more.
                if (JSLocateManager.getInstance().start()) {
                    ToastUtils.showToast("正在定位中", activity);
                } else {
                    ToastUtils.showToast("开启定位失败", activity);
                    JSLocateManager.getInstance().stop();
                    if (JSLocateManager.getInstance().start()) {
                        ToastUtils.showToast("正在定位中", activity);
                    } else {
                        setLocating(false);
                    }
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 400);
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 300);
        }

    }

    /**
     * 开启定位服务之前确保蓝牙已开启
     */
    public void checkAndStart(Activity act, FMMap fmMap) {
        // There are three cases. Bluetooth present but off asks the user to enable it and does not
        // start locating; no Bluetooth shows a toast, tears down the map if one is given and
        // finishes the activity; otherwise locating starts.
        if (BluetoothUtils.isBluetoothSupported() && !BluetoothUtils.isBluetoothEnabled()) {
            enableBluetooth(act);
        } else if (!BluetoothUtils.isBluetoothSupported()) {
            ToastUtils.showToast("您的手机不支持蓝牙", act);
            if (fmMap != null) {
                fmMap.getAnimationFactory().clear();
                fmMap.onDestroy();
            }
            act.finish();
        } else {
            startLocating(act);
        }
    }

    /**
     * 设置实时定位监听
     */
    public void setLocateListener(IndoorLocateListener locateListener) {
        this.locateListener = locateListener;
    }

    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    public IndoorLocateListener getLocateListener() {
        return locateListener;
    }

    /**
     * 开启蓝牙
     */
    public void enableBluetooth(Activity act) {
        Intent bleIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // setAction replaces the enable action, so the request sent is for discoverability lasting
        // 60 * 60 = 3600 seconds, and the result returns to the activity with request code 200.
        bleIntent.setAction(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        bleIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 60 * 60);
        act.startActivityForResult(bleIntent, 200);
    }

    public boolean isLocating() {
        return locating;
    }
}
