/*
 * Static, compile-time server settings, read through two getters.
 */
package com.drarodor.cloud2.config;

/**
 * The app's server settings.
 */
public class AppConfig {
    /** The app's server; not one of the production addresses, so the IM module runs in its testing environment. */
    private static final String SERVER_URL = "http://localhost/hosws/services/f/";
    /**
     * This is false, so isAvChatDisabled reports audio and video chat as enabled.
     */
    private static final boolean AV_CHAT_DISABLED = false;

    public static String getServerUrl() {
        return SERVER_URL;
    }

    public static boolean isAvChatDisabled() {
        return AV_CHAT_DISABLED;
    }
}
