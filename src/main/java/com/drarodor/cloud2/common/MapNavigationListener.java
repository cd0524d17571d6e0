/*
 * Registers a broadcast receiver for the navigation action and logs the destination and floors
 * from each callback; nothing else is done with the data. registerListener and unregisterListener
 * are meant to be called in pairs on the same context.
 */
package com.drarodor.cloud2.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.drarodor.cloud2.util.AppUtil;

/**
 * description: 地图导航相关监听类
 */
public class MapNavigationListener{
    private static final String TAG = "BrivavexMapListen";
    private static final String ACTION_NAVIGATION = "navigation_action_filter";
    /**
     * Non-null only while registered; unregisterListener checks it so a second call does nothing.
     */
    private NavigationReceiver receiver;
    private IntentFilter filter;
    private static final String VALUE_SIMULATION="simulation";
    private static final String VALUE_REAL="real";

    /**
     * 注册导航监听
     *
     * @param context
     */
    public void registerListener(@NonNull Context context) {
        // Each call builds a new filter and a new receiver and stores them in the fields.
        filter = new IntentFilter();
        filter.addAction(ACTION_NAVIGATION);
        receiver = new NavigationReceiver();
        context.registerReceiver(receiver, filter);
        AppUtil.log(TAG, "--registerListen success");
    }

    /**
     * 注销导航监听
     * @param context
     */
    public void unregisterListener(@NonNull Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            AppUtil.log(TAG, "--unregisterListen success");
        }
    }

    /**
     * 广播接收器
     */
    class NavigationReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null){
                String type = intent.getStringExtra("navigation_type");
                String endAddress = intent.getStringExtra("end_address");
                String endFloor = intent.getStringExtra("end_floor");
                String startFloor = intent.getStringExtra("start_floor");
                // A null or empty type, or any type other than simulation, is logged as real;
                // missing extras are logged as null.
                AppUtil.log(TAG,(TextUtils.isEmpty(type)?"真实":(type.equals(VALUE_SIMULATION))?"模拟":"真实")+"-导航回调：终点名称-"+endAddress+"，终点楼层："+endFloor+"，起点楼层："+startFloor);

            }
        }
    }
}
