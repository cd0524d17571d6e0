/*
 * A static wrapper over one private SharedPreferences file named "cloud2". init must run before
 * any get, put or clear; otherwise those calls hit a null field.
 */
package com.drarodor.cloud2.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one SharedPreferences file, opened from the application context.
 */
public class PreferenceUtil {
    private static final String FILE_NAME = "cloud2";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Using the application context keeps the static field from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the write is done.
        preferences.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public static void clear() {
        preferences.edit().clear().commit();
    }
}
