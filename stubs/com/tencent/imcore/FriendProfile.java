package com.tencent.imcore;

/** Stand-in for the IM service's native friend record (outside code): an identifier. */
public class FriendProfile {
    private String identifier;

    public void setSIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getSIdentifier() {
        return identifier;
    }
}
