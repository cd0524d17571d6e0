/*
 * Stores profiles as JSON strings in a private SharedPreferences file, one key per identifier, and
 * parses them back on read.
 */
package com.garnetia.imsdk.sdk.cache;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.garnetia.imsdk.sdk.bean.UserProfile;

/** Profiles of users who are not friends, kept on the device by their identifier. */
public class UserProfileCache {
    private static final String FILE = "im_user_profiles";

    /** The kept profile, or null. */
    public static UserProfile getUserProfile(Context context, String identifier) {
        String json = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(identifier, null);
        // A missing key gives null rather than an empty profile.
        return json == null ? null : JSON.parseObject(json, UserProfile.class);
    }

    public static void saveUserProfile(Context context, UserProfile profile) {
        // apply writes asynchronously. Saving the same identifier again replaces the earlier JSON.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(profile.getIdentifier(), JSON.toJSONString(profile)).apply();
    }
}
