package com.tencent;

import java.util.List;

/** Stand-in for the IM service's new-message listener (outside code). */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> messages);
}
