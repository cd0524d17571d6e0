/*
 * Wraps a native compass handle; the constructor and field are package-private, so only
 * map-package code creates or reads it.
 */
package com.norbetor.android.map;

/**
 * 指北针
 */
public class FMCompass {
    /**
     * 指北针句柄
     */
    long handle;

    FMCompass(long handle) {
        this.handle = handle;
    }
}
