package com.garnetia.imsdk.config;

/** The host app's name for the module's configuration (sdk.config.MBIMSDKConfig): one shared instance. */
public class MBIMSDKConfig extends com.garnetia.imsdk.sdk.config.MBIMSDKConfig {
    private static final MBIMSDKConfig instance = new MBIMSDKConfig();

    private MBIMSDKConfig() {
    }

    public static MBIMSDKConfig getInstance() {
        return instance;
    }
}
