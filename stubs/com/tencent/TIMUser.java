package com.tencent;

/** Stand-in for the IM service's sign-in identity (outside code). */
public class TIMUser {
    private String identifier;

    /**
     * Both setters here drop their value, unlike the real SDK, which keeps it for signing in.
     */
    public void setAccountType(String accountType) {
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
