/*
 * Reports whether the device has a default Bluetooth adapter and whether it is switched on, asking
 * BluetoothAdapter.getDefaultAdapter() afresh on every call.
 */
package com.brivavex.sdkmap.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtils {

    /**
     * 检测设备是否支持蓝牙
     *
     * @return
     */
    public static boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }


    /**
     * 检测蓝牙是否已经打开
     *
     * @return
     */
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        } else {
            return adapter.isEnabled();
        }
    }

}
