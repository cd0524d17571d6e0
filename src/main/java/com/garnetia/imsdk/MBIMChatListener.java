package com.garnetia.imsdk;

import android.content.Context;

/** The host app's listener for taps on the chat's function items (the module reads it as HRIMChatListener). */
public interface MBIMChatListener {
    void onClick(Context context, Enum t, Object o, MBIMListener mbimListener);
}
