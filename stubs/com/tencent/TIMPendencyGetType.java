package com.tencent;

/** Stand-in for the IM service's directions of friend requests (outside code). */
public enum TIMPendencyGetType {
    TIM_PENDENCY_GET_COME_IN, TIM_PENDENCY_GET_SEND_OUT
}
