package com.garnetia.imsdk.config;

/** The host app's name for the module's environments (sdk.config.EnvConfigCache): the same instance. */
public class EnvConfigCache extends com.garnetia.imsdk.sdk.config.EnvConfigCache {
    private EnvConfigCache() {
    }
}
