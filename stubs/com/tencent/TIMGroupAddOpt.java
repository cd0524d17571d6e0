package com.tencent;

/** Stand-in for the IM service's who may join a group (outside code). */
public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_FORBID, TIM_GROUP_ADD_AUTH, TIM_GROUP_ADD_ANY
}
