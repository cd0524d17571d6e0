package com.tencent;

/** Stand-in for the IM service's joined-group entry (outside code): the group and the user's place in it. */
public class TIMGroupCacheInfo {
    private final TIMGroupDetailInfo groupInfo;
    private final TIMGroupMemberInfo selfInfo;

    TIMGroupCacheInfo(TIMGroupDetailInfo groupInfo, TIMGroupMemberInfo selfInfo) {
        this.groupInfo = groupInfo;
        this.selfInfo = selfInfo;
    }

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }

    public TIMGroupMemberInfo getSelfInfo() {
        return selfInfo;
    }

    public TIMGroupReceiveMessageOpt getRecvOpt() {
        return selfInfo.recvOpt;
    }
}
