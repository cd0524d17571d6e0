package com.garnetia.imsdk.config;

/** The host app's name for the module's enumerations (sdk.config.EnumDefineConfig): the same nested enums. */
public class EnumDefineConfig extends com.garnetia.imsdk.sdk.config.EnumDefineConfig {
}
