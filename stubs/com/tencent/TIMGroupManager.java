package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IM service's group calls (outside code), for the acting account. */
public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** What a new group starts with. */
    public class CreateGroupParam {
        String groupName, groupType, notification = "", introduction = "";
        List<TIMGroupMemberInfo> members;
        TIMGroupAddOpt addOption;

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public void setMembers(List<TIMGroupMemberInfo> members) {
            this.members = members;
        }

        public void setNotification(String notification) {
            this.notification = notification;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setAddOption(TIMGroupAddOpt addOption) {
            this.addOption = addOption;
        }
    }

    /** The acting account owns the new group; the members join it. Its id comes back. */
    public void createGroup(CreateGroupParam param, TIMValueCallBack<String> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        TIMGroupDetailInfo g = new TIMGroupDetailInfo();
        g.groupId = IMServer.newGroupId();
        g.groupName = param.groupName;
        g.groupType = param.groupType;
        g.groupOwner = me.id;
        g.notification = param.notification;
        g.introduction = param.introduction;
        g.addOpt = "Private".equals(param.groupType) ? TIMGroupAddOpt.TIM_GROUP_ADD_FORBID
                : param.addOption == null ? TIMGroupAddOpt.TIM_GROUP_ADD_AUTH : param.addOption;
        IMServer.groups.put(g.groupId, g);
        IMServer.joinGroup(g.groupId, me.id, TIMGroupMemberRoleType.Owner);
        if (param.members != null) {
            for (TIMGroupMemberInfo m : param.members) {
                if (IMServer.accounts.containsKey(m.getUser()) && IMServer.member(g.groupId, m.getUser()) == null) {
                    IMServer.joinGroup(g.groupId, m.getUser(), TIMGroupMemberRoleType.Normal);
                }
            }
        }
        IMServer.ok(cb, g.groupId);
    }

    /** The groups, as a member sees them; an error if one is unknown. */
    public void getGroupDetailInfo(List<String> ids, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        getGroupPublicInfo(ids, cb);
    }

    /** The groups, as anyone sees them; an error if one is unknown. */
    public void getGroupPublicInfo(List<String> ids, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<TIMGroupDetailInfo> list = new ArrayList<>();
        for (String id : ids) {
            TIMGroupDetailInfo g = IMServer.groups.get(id);
            if (g == null) {
                IMServer.fail(cb, IMServer.ERR_NO_SUCH_GROUP, "no such group");
                return;
            }
            list.add(g);
        }
        IMServer.ok(cb, list);
    }

    /** The groups the acting account is in. */
    public List<TIMGroupCacheInfo> getGroupList() {
        List<TIMGroupCacheInfo> list = new ArrayList<>();
        String me = IMServer.me();
        for (TIMGroupDetailInfo g : IMServer.groups.values()) {
            if (me != null && g.members.containsKey(me)) list.add(new TIMGroupCacheInfo(g, g.members.get(me)));
        }
        return list;
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g != null) IMServer.ok(cb, new ArrayList<>(g.members.values()));
    }

    /** Members invite users, who join at once. */
    public void inviteGroupMember(String groupId, List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g == null || !isMember(g, cb)) return;
        List<TIMGroupMemberResult> results = new ArrayList<>();
        for (String id : ids) {
            boolean join = IMServer.accounts.containsKey(id) && !g.members.containsKey(id);
            if (join) IMServer.joinGroup(groupId, id, TIMGroupMemberRoleType.Normal);
            // The result built here carries neither the id nor whether the user joined, unlike the
            // service's, which reports each invited user's outcome.
            results.add(new TIMGroupMemberResult());
        }
        IMServer.ok(cb, results);
    }

    /** The owner removes anyone, an admin ordinary members. */
    public void deleteGroupMember(String groupId, List<String> ids, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g == null) return;
        List<TIMGroupMemberResult> results = new ArrayList<>();
        for (String id : ids) {
            boolean kick = outranks(g, IMServer.me(), id);
            if (kick) IMServer.leaveGroup(groupId, id);
            // The result built here carries neither the id nor whether the member was removed,
            // unlike the service's, which reports each member's outcome.
            results.add(new TIMGroupMemberResult());
        }
        IMServer.ok(cb, results);
    }

    private static boolean outranks(TIMGroupDetailInfo g, String me, String other) {
        TIMGroupMemberInfo mine = me == null ? null : g.members.get(me), theirs = g.members.get(other);
        return mine != null && theirs != null && !me.equals(other) && (mine.role == TIMGroupMemberRoleType.Owner
                || mine.role == TIMGroupMemberRoleType.Admin && theirs.role == TIMGroupMemberRoleType.Normal);
    }

    /** Joins at once, leaves a request with the group's managers, or is refused, by the group's add option. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        IMServer.Account me = IMServer.acting(cb);
        TIMGroupDetailInfo g = group(groupId, cb);
        if (me == null || g == null) return;
        if (g.members.containsKey(me.id)) {
            IMServer.fail(cb, 10013, "already a member");
        } else if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
            IMServer.joinGroup(groupId, me.id, TIMGroupMemberRoleType.Normal);
            IMServer.ok(cb);
        } else if (g.addOpt == TIMGroupAddOpt.TIM_GROUP_ADD_AUTH) {
            IMServer.addGroupPendency(new TIMGroupPendencyItem(groupId, me.id, g.groupOwner, reason, TIMGroupPendencyGetType.APPLY_BY_SELF));
            IMServer.ok(cb);
        } else {
            IMServer.fail(cb, 10014, "the group takes no members");
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g == null || !isMember(g, cb)) return;
        if (IMServer.me().equals(g.groupOwner) && !"Private".equals(g.groupType)) {
            IMServer.fail(cb, 10009, "the owner can't quit");
            return;
        }
        IMServer.leaveGroup(groupId, IMServer.me());
        IMServer.ok(cb);
    }

    /** The owner dismisses the group. */
    public void deleteGroup(String groupId, TIMCallBack cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g == null) return;
        if (!g.groupOwner.equals(IMServer.me())) {
            IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, "not the owner");
            return;
        }
        for (String id : new ArrayList<>(g.members.keySet())) IMServer.leaveGroup(groupId, id);
        IMServer.groups.remove(groupId);
        IMServer.ok(cb);
    }

    public void modifyGroupName(String groupId, String name, TIMCallBack cb) {
        TIMGroupDetailInfo g = managed(groupId, cb);
        if (g != null) {
            g.groupName = name;
            changed(g, cb);
        }
    }

    public void modifyGroupNotification(String groupId, String text, TIMCallBack cb) {
        TIMGroupDetailInfo g = managed(groupId, cb);
        if (g != null) {
            g.notification = text;
            changed(g, cb);
        }
    }

    public void modifyGroupIntroduction(String groupId, String text, TIMCallBack cb) {
        TIMGroupDetailInfo g = managed(groupId, cb);
        if (g != null) {
            g.introduction = text;
            changed(g, cb);
        }
    }

    public void modifyGroupAddOpt(String groupId, TIMGroupAddOpt opt, TIMCallBack cb) {
        TIMGroupDetailInfo g = managed(groupId, cb);
        if (g != null) {
            g.addOpt = opt;
            changed(g, cb);
        }
    }

    /** The acting member's own option for the group's messages. */
    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g != null && isMember(g, cb)) {
            g.members.get(IMServer.me()).recvOpt = opt;
            changed(g, cb);
        }
    }

    /** The owner makes a member an admin or back; not in private groups. */
    public void modifyGroupMemberInfoSetRole(String groupId, String user, TIMGroupMemberRoleType role, TIMCallBack cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g == null) return;
        if ("Private".equals(g.groupType)) {
            IMServer.fail(cb, 10004, "this group type has no admins");
        } else if (!g.groupOwner.equals(IMServer.me()) || !g.members.containsKey(user) || user.equals(g.groupOwner)) {
            IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, "no permission");
        } else {
            g.members.get(user).role = role;
            changed(g, cb);
        }
    }

    /** Mutes a member for seconds from now; 0 lifts it. */
    public void modifyGroupMemberInfoSetSilence(String groupId, String user, long seconds, TIMCallBack cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g == null) return;
        if (!outranks(g, IMServer.me(), user)) {
            IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, "no permission");
        } else {
            g.members.get(user).silenceSeconds = seconds == 0 ? 0 : IMServer.now() + seconds;
            changed(g, cb);
        }
    }

    /** Sets a member's name card: their own, or as the owner or an admin. */
    public void modifyGroupMemberInfoSetNameCard(String groupId, String user, String card, TIMCallBack cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g == null) return;
        if (!user.equals(IMServer.me()) && !outranks(g, IMServer.me(), user) || !g.members.containsKey(user)) {
            IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, "no permission");
        } else {
            g.members.get(user).nameCard = card;
            changed(g, cb);
        }
    }

    /** The acting account's group requests, newest first, from timestamp (0: the newest) on. */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        List<TIMGroupPendencyItem> page = new ArrayList<>();
        long unread = 0;
        for (TIMGroupPendencyItem item : IMServer.groupPendencies) {
            if (!IMServer.concerns(item, me.id)) continue;
            if (item.getAddTime() > me.groupPendencyRead && !me.id.equals(item.getFromUser())) unread++;
            if (param.timestamp == 0 || item.getAddTime() < param.timestamp) page.add(0, item);
        }
        if (param.numPerPage > 0 && page.size() > param.numPerPage) page = page.subList(0, (int) param.numPerPage);
        IMServer.ok(cb, new TIMGroupPendencyListGetSucc(page, new TIMGroupPendencyMeta(unread)));
    }

    /** Group requests up to timestamp are read. */
    public void reportGroupPendency(long timestamp, TIMCallBack cb) {
        IMServer.Account me = IMServer.acting(cb);
        if (me == null) return;
        me.groupPendencyRead = Math.max(me.groupPendencyRead, timestamp);
        IMServer.ok(cb);
    }

    /** Groups whose name holds the keyword, or whose id it is; error 6003 if none. */
    public void searchGroup(String keyword, long flags, List<String> tags, long page, long pageSize, TIMValueCallBack<TIMGroupSearchSucc> cb) {
        // flags, tags, page and pageSize are ignored in this stub, so every match comes back in
        // one list, while the service pages the results.
        List<TIMGroupDetailInfo> found = new ArrayList<>();
        for (TIMGroupDetailInfo g : IMServer.groups.values()) {
            if (g.groupName.contains(keyword) || g.groupId.equals(keyword)) found.add(g);
        }
        if (found.isEmpty()) IMServer.fail(cb, 6003, "no result");
        else IMServer.ok(cb, new TIMGroupSearchSucc(found));
    }

    private static TIMGroupDetailInfo group(String groupId, Object cb) {
        if (IMServer.acting(cb) == null) return null;
        TIMGroupDetailInfo g = groupId == null ? null : IMServer.groups.get(groupId);
        if (g == null) IMServer.fail(cb, IMServer.ERR_NO_SUCH_GROUP, "no such group");
        return g;
    }

    private static boolean isMember(TIMGroupDetailInfo g, Object cb) {
        if (g.members.containsKey(IMServer.me())) return true;
        IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, "not a member");
        return false;
    }

    /** The group, if the acting account is its owner or an admin (any member of a private group). */
    private static TIMGroupDetailInfo managed(String groupId, TIMCallBack cb) {
        TIMGroupDetailInfo g = group(groupId, cb);
        if (g == null || !isMember(g, cb)) return null;
        if ("Private".equals(g.groupType) || IMServer.manages(groupId, IMServer.me())) return g;
        IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, "no permission");
        return null;
    }

    private static void changed(TIMGroupDetailInfo g, TIMCallBack cb) {
        IMServer.groupChanged(g);
        IMServer.ok(cb);
    }
}
