/*
 * Holds the permission groups the module asks for and one check that requests a whole group when
 * any member is missing.
 */
package com.garnetia.imsdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** Runtime permissions: true if all are granted, else they are asked for (answer in onRequestPermissionsResult). */
public class PermissonUtil {
    public static final String[] readPermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] cameraPermission = {Manifest.permission.CAMERA};
    public static final String[] record_audioPermission = {Manifest.permission.RECORD_AUDIO};

    public static boolean getPermission(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, not only the missing permission. The answer
                // arrives later in the activity's onRequestPermissionsResult under requestCode.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        // An empty array asks for nothing and returns true.
        return true;
    }
}
