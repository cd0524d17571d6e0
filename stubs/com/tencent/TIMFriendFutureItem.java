/*
 * Fixes a friend request item's fields once, through a package-private constructor, and only reads
 * them back.
 */
package com.tencent;

/** Stand-in for the IM service's friend request item (outside code): asked, was asked, or accepted. */
public class TIMFriendFutureItem {
    private final String identifier, addWording;
    private final TIMFutureFriendType type;
    private final long addTime;
    private final TIMUserProfile profile;

    TIMFriendFutureItem(String identifier, TIMFutureFriendType type, String addWording, long addTime, TIMUserProfile profile) {
        this.identifier = identifier;
        this.type = type;
        this.addWording = addWording;
        this.addTime = addTime;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public TIMFutureFriendType getType() {
        return type;
    }

    public String getAddWording() {
        return addWording;
    }

    /** Seconds. */
    public long getAddTime() {
        return addTime;
    }

    public TIMUserProfile getProfile() {
        return profile;
    }
}
