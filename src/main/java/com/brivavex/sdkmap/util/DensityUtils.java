/*
 * Converts density-independent pixels to pixels using the system display density.
 */
package com.brivavex.sdkmap.util;

import android.content.res.Resources;

/**
 * 分辨率工具
 */

public class DensityUtils {

    public static int dp2px(float dpValue) {
        //获取当前手机的像素密度（1个dp对应几个px）
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds a positive value to the nearest pixel: 10 dp at
        // density 1.5 gives 15.
        return (int) (dpValue * scale + 0.5f);
    }

    private static int prevValue = 0;
    private static int lastValue = 0;
}
