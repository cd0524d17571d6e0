/*
 * Converts between platform user ids and IM account names by adding or stripping the active
 * environment's prefix, taken from EnvConfigCache.
 */
package com.garnetia.imsdk.sdk.okhttp.utils;

import com.garnetia.imsdk.sdk.config.EnvConfigCache;

/** An IM account is the environment's prefix and the platform's user id (herenId). */
public class AccountManager {

    public static String TencentToHerenAccount(String tencentId) {
        String prefix = prefix();
        // null and ids without the prefix come back unchanged. For example, with prefix hrdt,
        // hrdt42 gives 42 and x42 gives x42.
        return tencentId != null && tencentId.startsWith(prefix) ? tencentId.substring(prefix.length()) : tencentId;
    }

    public static String HerenToTecentAccount(String herenId) {
        return prefix() + herenId;
    }

    private static String prefix() {
        return EnvConfigCache.getInstance().getPrefix(EnvConfigCache.getInstance().getType());
    }
}
