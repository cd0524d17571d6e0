package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM service's message (outside code): elements, sender, time, state. */
public class TIMMessage {
    private static long nextId;
    private final List<TIMElem> elements = new ArrayList<>();
    private final long uniqueId = ++nextId;
    String sender;
    TIMConversation conversation;
    long timestamp = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public long timestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** Sent by the account signed in on this device (an unsent message is its own). */
    public boolean isSelf() {
        return sender == null || sender.equals(IMServer.self);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    /** The receiver's option for the group's messages; one-to-one messages notify. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        if (conversation == null || conversation.getType() != TIMConversationType.Group) return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        TIMGroupMemberInfo m = IMServer.member(conversation.getPeer(), conversation.owner);
        return m == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : m.recvOpt;
    }

    /** Marks the message deleted; it stays in its conversation's history. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    /** Deletes the message from its conversation's history. */
    public boolean DeleteFromStorage() {
        return conversation != null && conversation.messages.remove(this);
    }

    TIMMessage copyFor(TIMConversation to) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.sender = sender;
        copy.conversation = to;
        copy.timestamp = timestamp;
        copy.status = TIMMessageStatus.SendSucc;
        return copy;
    }
}
