package com.tencent;

/** Stand-in for the IM service's message element types (outside code). */
public enum TIMElemType {
    /**
     * The real SDK enum also has Location, which this stub lacks.
     */
    Text, Face, Image, Sound, Video, GroupTips, ProfileTips, File, Custom, GroupSystem
}
