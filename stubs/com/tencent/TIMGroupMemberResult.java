package com.tencent;

/** Stand-in for the IM service's result of a member operation on one user (outside code); the app reads none of it. */
public class TIMGroupMemberResult {
}
