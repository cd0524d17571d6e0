/*
 * Holds one group request stamped with the service clock at creation. accept and refuse both pass
 * through handle, which fails on a missing group, a caller lacking the role, or repeat handling,
 * else records the caller; accept then adds the joiner unless already a member.
 */
package com.tencent;

/**
 * Stand-in for the IM service's group request (outside code): someone applies (fromUser, to the
 * group's owner and admins), or is invited (fromUser invites toUser).
 */
public class TIMGroupPendencyItem {
    private final String groupId, fromUser, toUser, requestMsg;
    private final TIMGroupPendencyGetType pendencyType;
    private final long addTime = IMServer.now();
    private String handledBy;

    TIMGroupPendencyItem(String groupId, String fromUser, String toUser, String requestMsg, TIMGroupPendencyGetType pendencyType) {
        this.groupId = groupId;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.requestMsg = requestMsg;
        this.pendencyType = pendencyType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public TIMGroupPendencyGetType getPendencyType() {
        return pendencyType;
    }

    /** Seconds. */
    public long getAddTime() {
        return addTime;
    }

    /** As the acting account sees it. */
    public TIMGroupPendencyHandledStatus getHandledStatus() {
        return handledBy == null ? TIMGroupPendencyHandledStatus.NOT_HANDLED
                : handledBy.equals(IMServer.me()) ? TIMGroupPendencyHandledStatus.HANDLED_BY_SELF : TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER;
    }

    /** The applicant, or the invitee, becomes a member. */
    public void accept(String msg, TIMCallBack cb) {
        String joiner = pendencyType == TIMGroupPendencyGetType.APPLY_BY_SELF ? fromUser : toUser;
        if (!handle(cb)) return;
        if (IMServer.member(groupId, joiner) != null) {
            IMServer.fail(cb, 10013, "already a member");
            return;
        }
        IMServer.joinGroup(groupId, joiner, TIMGroupMemberRoleType.Normal);
        IMServer.ok(cb);
    }

    public void refuse(String msg, TIMCallBack cb) {
        if (handle(cb)) IMServer.ok(cb);
    }

    private boolean handle(TIMCallBack cb) {
        String me = IMServer.me();
        boolean allowed = me != null && (pendencyType == TIMGroupPendencyGetType.APPLY_BY_SELF ? IMServer.manages(groupId, me) : me.equals(toUser));
        if (!IMServer.groups.containsKey(groupId)) {
            IMServer.fail(cb, IMServer.ERR_NO_SUCH_GROUP, "no such group");
        } else if (!allowed || handledBy != null) {
            IMServer.fail(cb, IMServer.ERR_NO_PERMISSION, handledBy != null ? "already handled" : "no permission");
        } else {
            handledBy = me;
            return true;
        }
        return false;
    }
}
