package com.tencent;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the IM service (outside code): its server side, in memory. Accounts with profiles,
 * friends in friend groups, friend requests and black lists; groups with members and join
 * requests; each account's conversations. The TIM* classes run their calls here for the account
 * signed in on this device (TIMManager.login), or for the one asUser names: that is how the start
 * and tests let other users act. Results are posted to the main looper after the call returns.
 */
public class IMServer {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_NO_SUCH_USER = 6011;
    static final int ERR_NO_SUCH_GROUP = 10010;
    static final int ERR_NO_PERMISSION = 10007;

    static final Map<String, Account> accounts = new LinkedHashMap<>();
    static final Map<String, TIMGroupDetailInfo> groups = new LinkedHashMap<>();
    static final List<TIMGroupPendencyItem> groupPendencies = new ArrayList<>();
    static final Map<String, String> sigs = new HashMap<>();
    /** The account signed in on this device, and the one the calls act for. */
    static String self, acting;
    static TIMUserStatusListener statusListener;
    static final List<TIMMessageListener> messageListeners = new ArrayList<>();
    static TIMFriendshipListener friendshipListener;
    static TIMGroupListener groupListener;
    private static long lastTime;
    private static int groupSeq;

    static class Account {
        final String id;
        String password, nick = "", faceUrl = "", signature = "";
        TIMFriendAllowType allowType = TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM;
        final Map<String, Friend> friends = new LinkedHashMap<>();
        final List<String> friendGroups = new ArrayList<>();
        final Set<String> blackList = new LinkedHashSet<>();
        /** Friend requests and decisions, oldest first. */
        final List<TIMFriendFutureItem> futures = new ArrayList<>();
        /** Requests sent and not yet answered, by whom they went to: their remark and friend group apply on acceptance. */
        final Map<String, TIMAddFriendRequest> sentRequests = new HashMap<>();
        long pendencyRead, decideRead, groupPendencyRead;
        final Map<String, TIMConversation> conversations = new LinkedHashMap<>();

        Account(String id, String password) {
            this.id = id;
            this.password = password;
        }
    }

    static class Friend {
        String remark = "";
        final List<String> groups = new ArrayList<>();
    }

    /** Drops every account, group and session; this device's listeners stay. */
    public static void reset() {
        accounts.clear();
        groups.clear();
        groupPendencies.clear();
        sigs.clear();
        groupSeq = 0;
        self = acting = null;
    }

    /** Creates an account (the service's account import); false if it exists. */
    public static boolean addAccount(String id, String password) {
        if (accounts.containsKey(id)) return false;
        accounts.put(id, new Account(id, password));
        return true;
    }

    /** The account's password for the sign-in service, or null if there is no such account. */
    public static String password(String id) {
        Account a = accounts.get(id);
        return a == null ? null : a.password;
    }

    /** The sign-in service issues (or, with null, withdraws) the account's user sig. */
    public static void issueSig(String id, String sig) {
        if (sig == null) sigs.remove(id);
        else sigs.put(id, sig);
    }

    public static String sig(String id) {
        return sigs.get(id);
    }

    /** The account's profile as the service holds it (for the start and tests). */
    public static TIMUserProfile profileOf(String id) {
        return profile(null, id);
    }

    /** Sets a profile as the service's profile API does; null values are left as they are. */
    public static void setProfile(String id, String nick, String faceUrl, String signature, TIMFriendAllowType allowType) {
        Account a = accounts.get(id);
        if (nick != null) a.nick = nick;
        if (faceUrl != null) a.faceUrl = faceUrl;
        if (signature != null) a.signature = signature;
        if (allowType != null) a.allowType = allowType;
        if (self != null && account(self).friends.containsKey(id)) friendChanged(id);
    }

    /** Tells this device that the signed-in user's friend id looks different now. */
    static void friendChanged(String id) {
        final List<TIMUserProfile> changed = Collections.singletonList(profile(self, id));
        post(new Runnable() {
            @Override
            public void run() {
                if (friendshipListener != null) friendshipListener.OnFriendProfileUpdate(changed);
            }
        });
    }

    /** Makes a and b friends, b in a's friend group (seeding; "" for none). */
    public static void befriend(String a, String b, String group) {
        makeFriends(a, b, group, "");
    }

    /** Puts id on owner's black list (seeding). */
    public static void blacklist(String owner, String id) {
        accounts.get(owner).blackList.add(id);
    }

    /** Creates a group that owner owns and members are in (seeding); returns its id. */
    public static String addGroup(String name, String type, String owner, List<String> members, String notification) {
        TIMGroupDetailInfo g = new TIMGroupDetailInfo();
        g.groupId = newGroupId();
        g.groupName = name;
        g.groupType = type;
        g.groupOwner = owner;
        g.notification = notification;
        groups.put(g.groupId, g);
        g.members.put(owner, newMember(owner, TIMGroupMemberRoleType.Owner));
        for (String m : members) g.members.put(m, newMember(m, TIMGroupMemberRoleType.Normal));
        return g.groupId;
    }

    /** Runs the calls in r as user id, the way that user's own device would make them. */
    public static void asUser(String id, Runnable r) {
        String was = acting;
        acting = id;
        try {
            r.run();
        } finally {
            acting = was;
        }
    }

    /** from sends a text to the peer or group to through the service, as from's own device would (seeding). */
    public static void sendText(String from, final TIMConversationType type, final String to, final String text) {
        asUser(from, new Runnable() {
            @Override
            public void run() {
                TIMMessage message = new TIMMessage();
                TIMTextElem elem = new TIMTextElem();
                elem.setText(text);
                message.addElement(elem);
                TIMManager.getInstance().getConversation(type, to).sendMessage(message, null);
            }
        });
    }

    /** The account signs in on another device: this device's session ends with onForceOffline. */
    public static void loginElsewhere(String id) {
        if (id.equals(self)) {
            self = acting = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) statusListener.onForceOffline();
                }
            });
        }
    }

    static String me() {
        return acting;
    }

    static Account account(String id) {
        return id == null ? null : accounts.get(id);
    }

    /** Seconds, strictly increasing, so that the order of events is kept. */
    static long now() {
        lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
        return lastTime;
    }

    static String newGroupId() {
        String id;
        do {
            id = "@TGS#" + (++groupSeq);
        } while (groups.containsKey(id));
        return id;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void ok(final TIMValueCallBack<T> cb, final T value) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess(value);
            }
        });
    }

    static void ok(final TIMCallBack cb) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                cb.onSuccess();
            }
        });
    }

    /** Fails cb, a TIMCallBack or a TIMValueCallBack. */
    static void fail(final Object cb, final int code, final String desc) {
        if (cb != null) post(new Runnable() {
            @Override
            public void run() {
                if (cb instanceof TIMCallBack) ((TIMCallBack) cb).onError(code, desc);
                else ((TIMValueCallBack<?>) cb).onError(code, desc);
            }
        });
    }

    /** The acting account, or null after failing cb with "not logged in". */
    static Account acting(Object cb) {
        Account a = account(me());
        if (a == null) fail(cb, ERR_NOT_LOGGED_IN, "not logged in");
        return a;
    }

    /** User id's profile as viewer sees it: with viewer's remark and friend groups for id. */
    static TIMUserProfile profile(String viewer, String id) {
        Account a = accounts.get(id);
        Friend f = viewer == null || account(viewer) == null ? null : account(viewer).friends.get(id);
        return new TIMUserProfile(id, a == null ? "" : a.nick, a == null ? "" : a.faceUrl, a == null ? "" : a.signature,
                a == null ? null : a.allowType, f == null ? "" : f.remark, f == null ? new ArrayList<String>() : new ArrayList<>(f.groups));
    }

    static TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        Account a = accounts.get(owner);
        String key = type + "/" + peer;
        TIMConversation c = a.conversations.get(key);
        if (c == null) {
            c = new TIMConversation(owner, type, peer);
            a.conversations.put(key, c);
        }
        return c;
    }

    /** Stores a copy of message in receiver's conversation and tells this device if it is theirs. */
    static void deliver(String receiver, TIMConversationType type, String peer, TIMMessage message, boolean store) {
        if (!accounts.containsKey(receiver)) return;
        final TIMMessage copy = message.copyFor(conversation(receiver, type, peer));
        if (store) copy.getConversation().messages.add(copy);
        if (receiver.equals(self)) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (TIMMessageListener l : new ArrayList<>(messageListeners)) l.onNewMessages(Collections.singletonList(copy));
                }
            });
        }
    }

    // ---- friends

    static void makeFriends(String a, String b, String groupOfA, String remarkOfA) {
        addFriend(a, b, groupOfA, remarkOfA);
        addFriend(b, a, "", "");
        for (String user : new String[]{a, b}) {
            if (user.equals(self)) {
                final List<TIMUserProfile> added = Collections.singletonList(profile(user, user.equals(a) ? b : a));
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (friendshipListener != null) friendshipListener.OnAddFriends(added);
                    }
                });
            }
        }
    }

    private static void addFriend(String owner, String friend, String group, String remark) {
        Account a = accounts.get(owner);
        Friend f = new Friend();
        f.remark = remark == null ? "" : remark;
        if (group != null && !group.isEmpty()) {
            f.groups.add(group);
            if (!a.friendGroups.contains(group)) a.friendGroups.add(group);
        }
        a.friends.put(friend, f);
    }

    static TIMFriendFutureItem addFuture(String owner, String other, TIMFutureFriendType type, String wording) {
        Account a = accounts.get(owner);
        for (Iterator<TIMFriendFutureItem> it = a.futures.iterator(); it.hasNext(); ) {
            if (it.next().getIdentifier().equals(other)) it.remove();
        }
        final TIMFriendFutureItem item = new TIMFriendFutureItem(other, type, wording, now(), profile(owner, other));
        a.futures.add(item);
        if (owner.equals(self) && type == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (friendshipListener != null) friendshipListener.OnAddFriendReqs(Collections.singletonList(item));
                }
            });
        }
        return item;
    }

    // ---- groups

    static TIMGroupMemberInfo member(String groupId, String user) {
        TIMGroupDetailInfo g = groups.get(groupId);
        return g == null ? null : g.members.get(user);
    }

    static TIMGroupMemberInfo newMember(String user, TIMGroupMemberRoleType role) {
        TIMGroupMemberInfo m = new TIMGroupMemberInfo();
        m.setUser(user);
        m.role = role;
        return m;
    }

    /** The user joins the group: the members see a notice of it in the group's conversation. */
    static void joinGroup(String groupId, String user, TIMGroupMemberRoleType role) {
        TIMGroupDetailInfo g = groups.get(groupId);
        TIMGroupMemberInfo m = newMember(user, role);
        g.members.put(user, m);
        groupTip(groupId, user, true);
        if (user.equals(self)) {
            final TIMGroupCacheInfo info = new TIMGroupCacheInfo(g, m);
            post(new Runnable() {
                @Override
                public void run() {
                    if (groupListener != null) groupListener.onGroupAdd(info);
                }
            });
        } else {
            groupChanged(g);
        }
    }

    /** The user leaves the group: the members left see a notice of it. */
    static void leaveGroup(final String groupId, String user) {
        TIMGroupDetailInfo g = groups.get(groupId);
        g.members.remove(user);
        groupTip(groupId, user, false);
        if (user.equals(self)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (groupListener != null) groupListener.onGroupDelete(groupId);
                }
            });
        } else {
            groupChanged(g);
        }
    }

    static void groupTip(String groupId, String user, boolean join) {
        TIMMessage tip = new TIMMessage();
        tip.addElement(new TIMGroupTipsElem(user, join));
        tip.sender = user;
        tip.timestamp = now();
        for (String member : new ArrayList<>(groups.get(groupId).members.keySet())) {
            deliver(member, TIMConversationType.Group, groupId, tip, true);
        }
    }

    static void groupChanged(TIMGroupDetailInfo g) {
        TIMGroupMemberInfo mine = self == null ? null : g.members.get(self);
        if (mine == null) return;
        final TIMGroupCacheInfo info = new TIMGroupCacheInfo(g, mine);
        post(new Runnable() {
            @Override
            public void run() {
                if (groupListener != null) groupListener.onGroupUpdate(info);
            }
        });
    }

    /** Whether user handles join requests of the group: its owner or an admin. */
    static boolean manages(String groupId, String user) {
        TIMGroupMemberInfo m = member(groupId, user);
        return m != null && (m.getRole() == TIMGroupMemberRoleType.Owner || m.getRole() == TIMGroupMemberRoleType.Admin);
    }

    /** A group request for user's attention: as applicant, invitee or handler. */
    static boolean concerns(TIMGroupPendencyItem item, String user) {
        return user.equals(item.getFromUser()) || user.equals(item.getToUser())
                || item.getPendencyType() == TIMGroupPendencyGetType.APPLY_BY_SELF && manages(item.getGroupId(), user);
    }

    static void addGroupPendency(TIMGroupPendencyItem item) {
        groupPendencies.add(item);
        if (self != null && !self.equals(item.getFromUser()) && concerns(item, self)) {
            TIMMessage note = new TIMMessage();
            note.addElement(new TIMGroupSystemElem());
            note.sender = "@TIM#SYSTEM";
            note.timestamp = item.getAddTime();
            deliver(self, TIMConversationType.System, "", note, false);
        }
    }
}
