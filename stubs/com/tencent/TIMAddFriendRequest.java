/*
 * Collects a friend request's fields; unset text ones stay empty.
 */
package com.tencent;

/** Stand-in for the IM service's friend request (outside code). */
public class TIMAddFriendRequest {
    String identifier, addWording = "", remark = "", friendGroup = "";

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFriendGroup(String friendGroup) {
        this.friendGroup = friendGroup;
    }
}
