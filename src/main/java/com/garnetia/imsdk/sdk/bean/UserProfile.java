/*
 * A plain holder for a user's identifier, nickname, face URL and user type. UserProfileCache
 * stores it as JSON and reads it back through these getters and setters.
 */
package com.garnetia.imsdk.sdk.bean;

/** A user who is not a friend, as last seen: kept by UserProfileCache. */
public class UserProfile {
    /**
     * All four fields start as null; fastjson fills only those present in the stored JSON.
     */
    private String identifier, nickName, faceUrl, userType;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
