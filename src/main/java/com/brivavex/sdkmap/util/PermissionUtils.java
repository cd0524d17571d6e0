/*
 * Answers whether a permission is granted, treating devices below Android 6.0 as granted, since
 * runtime checks do not apply there. On newer devices it reads the app's own targetSdkVersion. It
 * uses Context.checkSelfPermission when that is 23 or higher, and PermissionChecker otherwise.
 */
package com.brivavex.sdkmap.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

/**
 * Permission check tools
 */

public class PermissionUtils {
    /**
     * 检查权限
     *
     * @param context
     * @param permission
     * @return
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This value below 23 is kept only if the package lookup fails, which routes the check
            // to PermissionChecker.
            int targetSdkVersion = 10;
            try {
                final PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= 23, 使用Context#checkSelfPermission
                hasPermission = (context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED);

            } else {
                // targetSdkVersion < 23, 使用PermissionChecker
                hasPermission = (PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED);
            }
        }

        return hasPermission;
    }
}
