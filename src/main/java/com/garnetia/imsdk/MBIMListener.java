package com.garnetia.imsdk;

/** The host app's name for the module's result listener (imapplistener.MBIMListener). */
public interface MBIMListener<T> extends com.garnetia.imsdk.imapplistener.MBIMListener<T> {
}
