/*
 * Each constant holds a suffix beginning with "@" that is appended after an image path; getValue
 * returns that suffix.
 */
package com.norbetor.android.map.callback;

/**
 * 图片路径的来源标记，加在路径之后："pic/a.png@assets"、"2130837504@res"、"/sdcard/a.png@sdcard"
 */
public enum FMResourceLocation {
    RESOURCE_PIC_ASSETS("@assets"),
    RESOURCE_PIC_RES("@res"),
    RESOURCE_PIC_SDCARD("@sdcard");

    private final String value;

    FMResourceLocation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
