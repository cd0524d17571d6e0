/*
 * Passes new messages to observers one TIMMessage at a time. A batch from the IM service is split
 * into single notifications. onNewMessage is public so that messages sent from this device reach
 * the same observers.
 */
package com.garnetia.imsdk.presentation.event;

import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/** New messages, from the IM service and from this device's own sends; observers get each TIMMessage (or null). */
public class MessageEvent extends Observable implements TIMMessageListener {
    private static final MessageEvent instance = new MessageEvent();

    private MessageEvent() {
        // The listener is added once, when the class first loads and builds its instance, so no
        // init call is needed.
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> messages) {
        // Every message in the batch is delivered in order, as its own notification.
        for (TIMMessage message : messages) {
            onNewMessage(message);
        }
        return false;
    }

    public void onNewMessage(TIMMessage message) {
        setChanged();
        notifyObservers(message);
    }
}
