package com.tencent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the IM service's user profile (outside code), as one user sees another's. */
public class TIMUserProfile implements Serializable {
    private final String identifier, nickName, faceUrl, selfSignature, remark;
    private final TIMFriendAllowType allowType;
    private final List<String> friendGroups;

    TIMUserProfile(String identifier, String nickName, String faceUrl, String selfSignature, TIMFriendAllowType allowType,
                   String remark, List<String> friendGroups) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.selfSignature = selfSignature;
        this.allowType = allowType;
        this.remark = remark;
        this.friendGroups = friendGroups;
    }

    /** A profile that holds only the identifier. */
    public TIMUserProfile(com.tencent.imcore.FriendProfile profile) {
        this(profile.getSIdentifier(), "", "", "", null, "", new ArrayList<String>());
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        return remark;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public TIMFriendAllowType getAllowType() {
        return allowType;
    }

    public List<String> getFriendGroups() {
        return friendGroups;
    }

    /**
     * Always a new empty map here, while the real profile returns the user's custom fields.
     */
    public Map<String, byte[]> getCustomInfo() {
        return new HashMap<>();
    }
}
