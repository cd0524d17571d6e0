/*
 * Stateless helper. parseMapId takes the last path segment and cuts it at the last dot, so
 * "a/b.c.json" gives "b.c" and a name with no dot is returned whole.
 */
package com.norbetor.android.map;

import java.io.File;

/**
 * 地图渲染公共方法
 */
public class FMMapRenderer {

    /**
     * 由地图文件路径得到地图ID，与 FMMapDataManager.getFMMapFilePath 相逆：
     * ".../people-hospital/people-hospital.json" 得到 "people-hospital"；null 得到 null
     */
    public static String parseMapId(String mapPath) {
        if (mapPath == null) return null;
        String name = new File(mapPath).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
