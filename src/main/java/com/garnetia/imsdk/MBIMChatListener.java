package com.garnetia.imsdk;

import com.garnetia.imsdk.imapplistener.HRIMChatListener;

/** The host app's name for the chat's item listener, HRIMChatListener. */
public interface MBIMChatListener extends HRIMChatListener {
}
