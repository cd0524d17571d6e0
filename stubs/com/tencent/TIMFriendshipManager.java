package com.tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Stand-in for the IM service's friendship calls (outside code), for the acting account. */
public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** One result per request, by the target's allow type; asking for confirmation leaves a request with both. */
    public void addFriend(List<TIMAddFriendRequest> requests, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        List<TIMFriendResult> results = new ArrayList<>();
        for (TIMAddFriendRequest r : requests) {
            IMServer.Account other = IMServer.account(r.identifier);
            TIMFriendStatus status;
            if (other == null || other == me) {
                status = TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN;
            } else if (me.friends.containsKey(other.id)) {
                status = TIMFriendStatus.TIM_RESPONSE_FRIEND_STATUS_FRIEND_EXIST;
            } else if (me.blackList.contains(other.id)) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST;
            } else if (other.blackList.contains(me.id)) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST;
            } else if (other.allowType == TIMFriendAllowType.TIM_FRIEND_DENY_ANY) {
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD;
            } else if (other.allowType == TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY) {
                IMServer.makeFriends(me.id, other.id, r.friendGroup, r.remark);
                status = TIMFriendStatus.TIM_FRIEND_STATUS_SUCC;
            } else {
                me.sentRequests.put(other.id, r);
                IMServer.addFuture(me.id, other.id, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE, r.addWording);
                IMServer.addFuture(other.id, me.id, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE, r.addWording);
                status = TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING;
            }
            results.add(new TIMFriendResult(r.identifier, status));
        }
        IMServer.ok(cb, results);
    }

    /**
     * Answers a request to the acting account. Accepted: both become friends, and each keeps an
     * "accepted" item. Rejected: the request is gone on both sides.
     */
    public void addFriendResponse(TIMFriendAddResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        if (!hasFuture(me, response.identifier, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE)) {
            IMServer.fail(cb, 30001, "no such request");
            return;
        }
        if (response.type == TIMFriendResponseType.Reject) {
            removeFuture(me, response.identifier, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE);
            removeFuture(IMServer.account(response.identifier), me.id, TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE);
            IMServer.account(response.identifier).sentRequests.remove(me.id);
            IMServer.ok(cb, new TIMFriendResult(response.identifier, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
            return;
        }
        TIMAddFriendRequest request = IMServer.account(response.identifier).sentRequests.remove(me.id);
        IMServer.makeFriends(response.identifier, me.id, request == null ? "" : request.friendGroup, request == null ? "" : request.remark);
        IMServer.addFuture(me.id, response.identifier, TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE, "");
        IMServer.addFuture(response.identifier, me.id, TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE, "");
        IMServer.ok(cb, new TIMFriendResult(response.identifier, TIMFriendStatus.TIM_FRIEND_STATUS_SUCC));
    }

    private static boolean hasFuture(IMServer.Account a, String id, TIMFutureFriendType type) {
        for (TIMFriendFutureItem item : a.futures) {
            if (item.getIdentifier().equals(id) && item.getType() == type) return true;
        }
        return false;
    }

    /** Profiles of any users, in the order asked. */
    public void getUsersProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : ids) {
            if (IMServer.accounts.containsKey(id)) list.add(IMServer.profile(IMServer.me(), id));
        }
        IMServer.ok(cb, list);
    }

    /** Profiles of the acting account's friends among ids; an error if none is a friend. */
    public void getFriendsProfile(List<String> ids, TIMValueCallBack<List<TIMUserProfile>> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        List<TIMUserProfile> list = new ArrayList<>();
        for (String id : ids) {
            if (me.friends.containsKey(id)) list.add(IMServer.profile(me.id, id));
        }
        if (list.isEmpty()) IMServer.fail(cb, 30006, "not a friend");
        else IMServer.ok(cb, list);
    }

    public void setFriendRemark(String id, String remark, TIMCallBack cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        IMServer.Friend f = me.friends.get(id);
        if (f == null) {
            IMServer.fail(cb, 30006, "not a friend");
            return;
        }
        f.remark = remark;
        if (me.id.equals(IMServer.self)) IMServer.friendChanged(id);
        IMServer.ok(cb);
    }

    /** Sets the acting account's nick name. */
    public void setNickName(String nick, TIMCallBack cb) {
        if (IMServer.acting(cb) == null) return;
        IMServer.setProfile(IMServer.me(), nick, null, null, null);
        IMServer.ok(cb);
    }

    /** Sets who may add the acting account as a friend. */
    public void setAllowType(TIMFriendAllowType type, TIMCallBack cb) {
        if (IMServer.acting(cb) == null) return;
        IMServer.setProfile(IMServer.me(), null, null, null, type);
        IMServer.ok(cb);
    }

    /** The acting account's own profile. */
    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if (IMServer.acting(cb) != null) IMServer.ok(cb, IMServer.profile(IMServer.me(), IMServer.me()));
    }

    /** A new friend group; error 32218 if one has the name. */
    public void createFriendGroup(String name, TIMCallBack cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        if (me.friendGroups.contains(name)) {
            IMServer.fail(cb, 32218, "friend group exists");
            return;
        }
        me.friendGroups.add(name);
        IMServer.ok(cb);
    }

    /** Deletes friend groups; their friends stay friends. */
    public void deleteFriendGroup(List<String> names, TIMCallBack cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        me.friendGroups.removeAll(names);
        for (IMServer.Friend f : me.friends.values()) f.groups.removeAll(names);
        IMServer.ok(cb);
    }

    /** Renames a friend group; error 32218 if one has the new name. */
    public void renameFriendGroup(String oldName, String newName, TIMCallBack cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        if (me.friendGroups.contains(newName)) {
            IMServer.fail(cb, 32218, "friend group exists");
            return;
        }
        me.friendGroups.set(me.friendGroups.indexOf(oldName), newName);
        for (IMServer.Friend f : me.friends.values()) {
            if (f.groups.remove(oldName)) f.groups.add(newName);
        }
        IMServer.ok(cb);
    }

    public void addFriendsToFriendGroup(String group, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        if (!me.friendGroups.contains(group)) me.friendGroups.add(group);
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : ids) {
            IMServer.Friend f = me.friends.get(id);
            if (f != null && !f.groups.contains(group)) f.groups.add(group);
            results.add(new TIMFriendResult(id, f != null ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
        }
        IMServer.ok(cb, results);
    }

    /** Ends the friendships, on both sides. */
    public void delFriend(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : ids) {
            boolean removed = me.friends.remove(id) != null;
            if (removed) IMServer.account(id).friends.remove(me.id);
            results.add(new TIMFriendResult(id, removed ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
        }
        IMServer.ok(cb, results);
    }

    public void delFriendsFromFriendGroup(String group, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : ids) {
            IMServer.Friend f = me.friends.get(id);
            boolean removed = f != null && f.groups.remove(group);
            results.add(new TIMFriendResult(id, removed ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
        }
        IMServer.ok(cb, results);
    }

    public void delBlackList(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : ids) {
            results.add(new TIMFriendResult(id, me.blackList.remove(id) ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
        }
        IMServer.ok(cb, results);
    }

    /**
     * The acting account's friend request items, newest first: requests both ways (flag 1) and
     * acceptances (flag 2). The list is short, so it comes whole, with sequences of 0.
     */
    public void getFutureFriends(long flags, long customFlags, List<String> custom, TIMFriendFutureMeta meta, TIMValueCallBack<TIMGetFriendFutureListSucc> cb) {
        // customFlags and custom are ignored in this stub, so no custom profile fields come with
        // the items, unlike the service, which fills in the fields these ask for.
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        List<TIMFriendFutureItem> items = new ArrayList<>();
        long pendencyUnread = 0, decideUnread = 0;
        for (TIMFriendFutureItem item : me.futures) {
            boolean decide = item.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE;
            if ((flags & (decide ? 2 : 1)) != 0) items.add(0, item);
            if (item.getType() == TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE && item.getAddTime() > me.pendencyRead) pendencyUnread++;
            if (decide && item.getAddTime() > me.decideRead) decideUnread++;
        }
        if (meta.getReqNum() > 0 && items.size() > meta.getReqNum()) items = items.subList(0, (int) meta.getReqNum());
        TIMFriendFutureMeta result = new TIMFriendFutureMeta();
        result.setUnread(pendencyUnread, decideUnread);
        IMServer.ok(cb, new TIMGetFriendFutureListSucc(result, items));
    }

    /** Requests up to seq (a time in seconds) are read. */
    public void pendencyReport(long seq, TIMCallBack cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        me.pendencyRead = Math.max(me.pendencyRead, seq);
        IMServer.ok(cb);
    }

    /** Acceptances up to seq (a time in seconds) are read. */
    public void recommendReport(long seq, TIMCallBack cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        me.decideRead = Math.max(me.decideRead, seq);
        IMServer.ok(cb);
    }

    public void deleteDecide(List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        delete(ids, TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE, cb);
    }

    public void deletePendency(TIMPendencyGetType type, List<String> ids, TIMValueCallBack<List<TIMFriendResult>> cb) {
        delete(ids, type == TIMPendencyGetType.TIM_PENDENCY_GET_COME_IN ? TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE
                : TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE, cb);
    }

    private void delete(List<String> ids, TIMFutureFriendType type, TIMValueCallBack<List<TIMFriendResult>> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        List<TIMFriendResult> results = new ArrayList<>();
        for (String id : ids) {
            boolean removed = removeFuture(me, id, type);
            results.add(new TIMFriendResult(id, removed ? TIMFriendStatus.TIM_FRIEND_STATUS_SUCC : TIMFriendStatus.TIM_FRIEND_STATUS_UNKNOWN));
        }
        IMServer.ok(cb, Collections.unmodifiableList(results));
    }

    private static boolean removeFuture(IMServer.Account a, String id, TIMFutureFriendType type) {
        boolean removed = false;
        for (Iterator<TIMFriendFutureItem> it = a.futures.iterator(); it.hasNext(); ) {
            TIMFriendFutureItem item = it.next();
            if (item.getIdentifier().equals(id) && item.getType() == type) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
