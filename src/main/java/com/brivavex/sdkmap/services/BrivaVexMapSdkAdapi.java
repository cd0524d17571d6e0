/*
 * Entry point for setting up the map SDK and opening the map or search screens. getInstance hands
 * out one shared object. init(Context) checks storage permission, initializes the SDK against a
 * directory on external storage and records the outcome in istalledofMap. It also starts a
 * background thread that clears outdated local resources and sets up theme and location data
 * again. navigationToAddress opens the map screen with the address as title and a fromtype of 0,
 * and toNavigation opens the search screen.
 */
package com.brivavex.sdkmap.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.norbetor.android.FMMapSDK;
import com.brivavex.sdkmap.ui.MapMainActivity;
import com.brivavex.sdkmap.ui.SearchMainActivity;
import com.brivavex.sdkmap.util.MapInitializer;
import com.brivavex.sdkmap.util.PermissionUtils;
import com.brivavex.sdkmap.util.ResourceUtils;
import com.brivavex.sdkmap.util.ToastUtils;

import java.io.File;

public class BrivaVexMapSdkAdapi {
	
	public static final String SDK_LOCAL_VERSION = "1.0.6.1";// SDK版本
	public static final String LOCATIN_LOCAL_VERSION = "1.0.7.2";// 定位底板版本
	public static final String THEME_LOCAL_VERSION = "1.0.7.1";
	public static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

	private static BrivaVexMapSdkAdapi brivaVexMapSdkAdapi = null;

	private BrivaVexMapSdkAdapi() {
		super();
	}

	/**
	 * Last result of init(Context); it is set false on permission denial or on a caught exception.
	 */
	public boolean istalledofMap = false;
	private final String TITLE = "title";
	private final int REQUEST_NAVIGATION = 0;
	private final String FROMTYPE = "fromtype";
	public boolean locationOffline = true;

	/**
	 * Creation is lazy and synchronized, so concurrent first calls still share a single instance.
	 */
	public synchronized static BrivaVexMapSdkAdapi getInstance() {
		if (null == brivaVexMapSdkAdapi) {
			brivaVexMapSdkAdapi = new BrivaVexMapSdkAdapi();
		}
		return brivaVexMapSdkAdapi;
	}

	/**
	 * 初始化导航组件
	 * 
	 * @param activity
	 * @return true是初始化成功，false是初始化失败
	 */
	public boolean init(Activity activity) {
		if (activity != null) {
			return MapInitializer.initMap(activity);
		}
		return false;
	}

	public boolean init(Context context) {
		// Either the write or the read storage permission is enough to proceed.
		if (PermissionUtils.hasPermission(context, EXTERNAL_STORAGE_PERMISSION) || PermissionUtils.hasPermission(context, READ_EXTERNAL_STORAGE)) {
			try {
			    // The SDK data directory is BrivaVexMap_SDK under the external storage root. Null
			    // pointer and security exceptions become a false result instead of being thrown.
			    istalledofMap = FMMapSDK.init(context, Environment
                        .getExternalStorageDirectory().getAbsolutePath() + File.separator + "BrivaVexMap_SDK" + File.separator);
			} catch (NullPointerException e) {
				BrivaVexMapSdkAdapi.this.istalledofMap = false;
			} catch (SecurityException e) {
				BrivaVexMapSdkAdapi.this.istalledofMap = false;
			} finally {
	
				// Started from finally, so the clean-up thread runs whatever the outcome of
				// FMMapSDK.init. init returns without waiting for it, so a true result does not
				// mean the resources below are ready yet.
				new Thread() {
	
					@Override
					public void run() {
						// 按版本清理本地资源目录
						SharedPreferences config = context.getSharedPreferences("shutanmap_config", Context.MODE_PRIVATE);
						String mapCover = config.getString("DELETE_MAP_FIRST", "");
						// An empty DELETE_MAP_FIRST means the map directory has not been cleared
						// yet; any non-empty value stored below stops this on later runs.
						if (TextUtils.isEmpty(mapCover)) {
							String mapCoverDir =  ResourceUtils.getMapDirectory();
							ResourceUtils.deleteRecursive(mapCoverDir);
						}
						String locationLocalVersion = config.getString("LOCATIN_LOCAL_VERSION", "");
						// Each directory is removed only when the stored version differs from the
						// constant, so changing LOCATIN_LOCAL_VERSION or THEME_LOCAL_VERSION
						// forces one clean-up on the next init.
						if (!locationLocalVersion.equals(LOCATIN_LOCAL_VERSION)) {
							ResourceUtils.deleteRecursive(Environment.getExternalStorageDirectory() + File.separator + "BrivaVex_Joysuch" + File.separator);
						}
						String themeLocalVersion = config.getString("THEME_LOCAL_VERSION", "");
						if (!themeLocalVersion.equals(THEME_LOCAL_VERSION)) {
							String themeUi = ResourceUtils.getThemeDirectory();
							ResourceUtils.deleteRecursive(themeUi);
						}
						// The current versions are saved after the deletes so the checks above
						// pass next time; theme assets and location data are then set up again
						// after any directory was removed.
						SharedPreferences.Editor e = config.edit();
						e.putString("LOCATIN_LOCAL_VERSION", LOCATIN_LOCAL_VERSION).apply();
						e.putString("THEME_LOCAL_VERSION", THEME_LOCAL_VERSION).apply();
						e.putString("DELETE_MAP_FIRST", LOCATIN_LOCAL_VERSION).apply();
						ResourceUtils.getThemeAssetPath(context);
						ResourceUtils.initLocateData(context);
					}
				}.start();
			}
			return istalledofMap;
		} else {
			String tip = "请在设置-应用-权限中设置开启存储空间权限，拒绝会影响本应用地图导航";
			ToastUtils.showToast(tip, context);
			istalledofMap = false;
			return false;
		}
	}

	/**
	 * 获取adapter版本号
	 * 
	 * @return adapter版本号
	 */
	public String getSdkVersionName() {
		return SDK_LOCAL_VERSION;
	}

	/**
	 * 获取离线定位标志
	 * 
	 * @return true是离线定位，反之则反
	 */
	public boolean isLocationOffline() {
		return locationOffline;
	}

	/**
	 * 离线定位标志当前不可修改，调用无效果
	 * @param locationOffline true离线定位，false在线定位
	 */
	public void setLocationOffline(boolean locationOffline) {
	}

	public void navigationToAddress(Context context, String address) {
		if (context != null) {
			if (TextUtils.isEmpty(address)) {
				ToastUtils.showToast("address is null 或 空", context);
			} else {
				Intent intent = new Intent(context, MapMainActivity.class);
				intent.putExtra(TITLE, address);
				// fromtype 0 marks an address navigation request; SearchActivity sends 1 under the
				// same keys.
				intent.putExtra(FROMTYPE, REQUEST_NAVIGATION);
				context.startActivity(intent);
			}
		} else {
			ToastUtils.showToast("NullPointerException Activity context is null", context);
		}
	}

	/**
	 * 跳转大厅导航界面
	 * 
	 * @param context
	 */
	public void toNavigation(Context context) {
		if (context != null) {
			Intent intent = new Intent(context, SearchMainActivity.class);
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "NullPointerException Activity context is null", Toast.LENGTH_SHORT).show();
		}
	}
}
