package com.tencent.imcore;

/** Stand-in for the IM service's native friend group record (outside code): name, identifiers, profiles. */
public class FriendGroup {
    private final byte[] name;
    private final StrVec identifiers;
    private final FriendProfileVec profiles;

    public FriendGroup(byte[] name, StrVec identifiers, FriendProfileVec profiles) {
        this.name = name;
        this.identifiers = identifiers;
        this.profiles = profiles;
    }

    public byte[] getName() {
        return name;
    }

    public long getCount() {
        return identifiers.size();
    }

    public StrVec getIdentifiers() {
        return identifiers;
    }

    public FriendProfileVec getProfiles() {
        return profiles;
    }
}
