package com.norbetor.android.utils;

import android.util.Log;

/**
 * 类简要描述 日志输出工具类
 */
public class FMLog {
    /**
     * 是否输出log
     */
    public static boolean FMLOG_DEBUG_OPEN = false;
    /**
     * SDK是否输出log
     */
    public static final boolean FMLOG_SDK_DEBUG_OPEN = true;

    /**
     * Static helpers only.
     */
    private FMLog() {
    }

    /**
     * 打印error, 开发者控制打印开关
     *
     * @param TAG
     * @param Message
     */
    public static void e(String TAG, String Message) {
        // e, i and w write only when FMLOG_DEBUG_OPEN is true, and it defaults to false. le, li
        // and lw always write.
        if (FMLOG_DEBUG_OPEN) {
            Log.e(TAG, Message);
        }
    }

    /**
     * 打印log， 开发者控制打印开关
     *
     * @param TAG
     * @param Message
     */
    public static void i(String TAG, String Message) {
        if (FMLOG_DEBUG_OPEN) {
            Log.i(TAG, Message);
        }
    }

    /**
     * 打印error, 用于SDK打印
     *
     * @param TAG
     * @param Message
     */
    public static void le(String TAG, String Message) {
        // Written regardless of FMLOG_DEBUG_OPEN.
        Log.e(TAG, Message);
    }

    /**
     * 打印log, 用于SDK打印
     *
     * @param TAG
     * @param Message
     */
    public static void li(String TAG, String Message) {
        Log.i(TAG, Message);
    }

    /**
     * 打印警告, 用于SDK打印
     *
     * @param TAG
     * @param Message
     */
    public static void lw(String TAG, String Message) {
        Log.w(TAG, Message);
    }

    /**
     * 打印警告， 开发者控制打印开关
     *
     * @param TAG
     * @param Message
     */
    public static void w(String TAG, String Message) {
        if (FMLOG_DEBUG_OPEN) {
            Log.w(TAG, Message);
        }
    }
}
