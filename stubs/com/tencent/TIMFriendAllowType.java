package com.tencent;

/** Stand-in for the IM service's who may add a user as a friend (outside code). */
public enum TIMFriendAllowType {
    TIM_FRIEND_ALLOW_ANY, TIM_FRIEND_NEED_CONFIRM, TIM_FRIEND_DENY_ANY
}
