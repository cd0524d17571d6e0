/*
 * Callback for a chat list item click, passing an enum tag, a payload and a result listener.
 */
package com.garnetia.imsdk.imapplistener;

import android.content.Context;

/**
 * @Description 聊天页面列表item的监听
 */
public interface HRIMChatListener {
    void onClick(Context context, Enum t, Object o,
                 MBIMListener MBIMListener);
}
