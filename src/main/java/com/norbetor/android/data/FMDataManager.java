/*
 * Builds the map and theme directory paths by appending to FMMapSDK's root, which already ends in
 * a separator, so FMMapSDK.init must run first.
 */
package com.norbetor.android.data;

import com.norbetor.android.FMMapSDK;

import java.io.File;

/**
 * 数据目录：均在 FMMapSDK.init 给出的根目录下，以分隔符结尾
 */
public class FMDataManager {

    public static String getFMMapResourceDirectory() {
        return FMMapSDK.getRootDirectory() + "map" + File.separator;
    }

    public static String getFMThemeResourceDirectory() {
        return FMMapSDK.getRootDirectory() + "theme" + File.separator;
    }
}
