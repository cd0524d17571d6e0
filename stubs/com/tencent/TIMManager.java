package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM service's entry point (outside code): session, conversations, listeners, push settings. */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    private TIMOfflinePushSettings pushSettings = new TIMOfflinePushSettings();

    public static TIMManager getInstance() {
        return instance;
    }

    /** Signs the user in with a sig that the sign-in service issued to it. */
    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack cb) {
        // sdkAppId is never checked here, unlike the real SDK, which signs in only to the app that
        // issued the sig.
        String id = user.getIdentifier();
        if (id == null || !IMServer.accounts.containsKey(id) || userSig == null || !userSig.equals(IMServer.sigs.get(id))) {
            IMServer.fail(cb, 70001, "invalid user sig");
            return;
        }
        IMServer.self = IMServer.acting = id;
        IMServer.ok(cb);
    }

    public void logout(TIMCallBack cb) {
        IMServer.self = IMServer.acting = null;
        IMServer.ok(cb);
    }

    /** The signed-in user's id, or null. */
    public String getLoginUser() {
        return IMServer.self;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return IMServer.conversation(IMServer.me(), type, peer);
    }

    /** The signed-in user's one-to-one and group conversations. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        IMServer.Account a = IMServer.account(IMServer.me());
        if (a != null) {
            for (TIMConversation c : a.conversations.values()) {
                if (c.getType() != TIMConversationType.System) list.add(c);
            }
        }
        return list;
    }

    /** Deletes the conversation with its messages; false if there is none. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        // Messages go with the conversation here, while the real deleteConversation keeps local
        // messages and deleteConversationAndLocalMsgs removes them.
        IMServer.Account a = IMServer.account(IMServer.me());
        return a != null && a.conversations.remove(type + "/" + peer) != null;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!IMServer.messageListeners.contains(listener)) IMServer.messageListeners.add(listener);
    }

    public void setFriendshipListener(TIMFriendshipListener listener) {
        IMServer.friendshipListener = listener;
    }

    public void setGroupListener(TIMGroupListener listener) {
        IMServer.groupListener = listener;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        IMServer.statusListener = listener;
    }

    /** Offline pushes need the vendor's push service, which this device has not: kept, never called. */
    public void setOfflinePushListener(TIMOfflinePushListener listener) {
    }

    /**
     * Ignores the token, unlike the real SDK, which passes it on so that the vendor's pushes reach
     * this device.
     */
    public void setOfflinePushToken(TIMOfflinePushToken token) {
    }

    public void getOfflinePushSettings(TIMValueCallBack<TIMOfflinePushSettings> cb) {
        IMServer.ok(cb, pushSettings);
    }

    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
        pushSettings = settings;
    }
}
