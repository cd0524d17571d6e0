package com.tencent;

/** Stand-in for the IM service's group roles (outside code). */
public enum TIMGroupMemberRoleType {
    Owner, Admin, Normal, NotMember
}
