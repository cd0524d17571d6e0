package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM service's conversation (outside code): one account's messages with a peer or in a group. */
public class TIMConversation {
    final String owner;
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    final List<TIMMessage> messages = new ArrayList<>();
    private TIMMessageDraft draft;

    TIMConversation(String owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends to the peer, or to every member of the group; a muted or departed member is refused. The
     * message is kept last in this conversation's history, failed or not, so a failed one can be resent.
     */
    public void sendMessage(final TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        messages.remove(msg);
        messages.add(msg);
        if (send(msg, cb, true)) IMServer.ok(cb, msg);
    }

    /** Sends without storing: the receiver sees it only if signed in now. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if (send(msg, cb, false)) IMServer.ok(cb, msg);
    }

    private boolean send(TIMMessage msg, TIMValueCallBack<TIMMessage> cb, boolean store) {
        msg.conversation = this;
        msg.sender = owner;
        msg.timestamp = IMServer.now();
        msg.read = true;
        if (type == TIMConversationType.Group) {
            TIMGroupMemberInfo m = IMServer.member(peer, owner);
            if (m == null || m.getSilenceSeconds() > msg.timestamp) {
                msg.status = TIMMessageStatus.SendFail;
                IMServer.fail(cb, m == null ? IMServer.ERR_NO_PERMISSION : 10017, m == null ? "not a member" : "muted");
                return false;
            }
            for (String user : new ArrayList<>(IMServer.groups.get(peer).members.keySet())) {
                if (!user.equals(owner)) IMServer.deliver(user, type, peer, msg, store);
            }
        } else if (!IMServer.accounts.containsKey(peer)) {
            msg.status = TIMMessageStatus.SendFail;
            IMServer.fail(cb, IMServer.ERR_NO_SUCH_USER, "no such user");
            return false;
        } else {
            IMServer.deliver(peer, type, owner, msg, store);
        }
        msg.status = TIMMessageStatus.SendSucc;
        return true;
    }

    /** Up to count messages older than last (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        int end = last == null ? messages.size() : messages.indexOf(last);
        if (end < 0) end = messages.size();
        List<TIMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < count; i--) page.add(messages.get(i));
        IMServer.ok(cb, page);
    }

    public void setReadMessage() {
        for (TIMMessage m : messages) m.read = true;
    }

    public long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.read && m.status() != TIMMessageStatus.HasDeleted) n++;
        }
        return n;
    }

    public boolean hasDraft() {
        return draft != null;
    }

    public TIMMessageDraft getDraft() {
        return draft;
    }

    /** Keeps the draft with the time it was set; null clears it. */
    public void setDraft(TIMMessageDraft draft) {
        if (draft != null) draft.timestamp = IMServer.now();
        this.draft = draft;
    }
}
