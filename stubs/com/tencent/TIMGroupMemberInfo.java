package com.tencent;

import java.io.Serializable;

/** Stand-in for the IM service's group member (outside code): role, name card, muted-until time. */
public class TIMGroupMemberInfo implements Serializable {
    private String user;
    TIMGroupMemberRoleType role = TIMGroupMemberRoleType.Normal;
    String nameCard = "";
    long silenceSeconds;
    TIMGroupReceiveMessageOpt recvOpt = TIMGroupReceiveMessageOpt.ReceiveAndNotify;

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    public String getNameCard() {
        return nameCard;
    }

    /** The time (seconds) until which the member is muted. */
    public long getSilenceSeconds() {
        return silenceSeconds;
    }
}
