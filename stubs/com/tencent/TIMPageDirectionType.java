package com.tencent;

/** Stand-in for the IM service's paging directions (outside code). */
public enum TIMPageDirectionType {
    TIM_PAGE_DIRECTION_DOWN_TYPE
}
