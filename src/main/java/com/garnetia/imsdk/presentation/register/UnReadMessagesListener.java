/*
 * Hook that passes a TIMMessage so a conversation screen can refresh its unread count.
 */
package com.garnetia.imsdk.presentation.register;

import com.tencent.TIMMessage;

/**
 * 用于会话界面UnReadMesCount的刷新通知
 */
public interface UnReadMessagesListener {

    void updateMessageCount(TIMMessage data);

}
