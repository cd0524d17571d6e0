package com.garnetia.imsdk.util;

/** The module's own name for its entry point, com.garnetia.imsdk.MBIMSdk. */
public class MBIMSdk extends com.garnetia.imsdk.MBIMSdk {
    private MBIMSdk() {
    }
}
