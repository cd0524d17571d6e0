package com.tencent;

/** Stand-in for the IM service's conversation types (outside code). */
public enum TIMConversationType {
    C2C, Group, System
}
