/*
 * Copies one friend group from the imcore layer into plain Java fields. It takes the name decoded
 * from UTF-8 bytes, the count, the member identifiers and the member profiles. The public
 * constructor gives an empty group whose lists are non-null.
 */
package com.garnetia.imsdk.model;

import com.tencent.TIMUserProfile;
import com.tencent.imcore.FriendGroup;
import com.tencent.imcore.FriendProfileVec;
import com.tencent.imcore.StrVec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FriendGroupInfo {

    String name;
    long count;
    List<String> users;
    List<TIMUserProfile> profiles;

    public FriendGroupInfo() {
        name = "";
        count = 0;
        users = new ArrayList<>();
        profiles = new ArrayList<>();
    }

    FriendGroupInfo(FriendGroup group) {
        name = "";
        count = 0;
        users = new ArrayList<>();
        profiles = new ArrayList<>();

        try {
            // If decoding fails, the name keeps its empty default.
            setName(new String(group.getName(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The count is copied as reported and is not checked against the number of identifiers.
        setCount(group.getCount());
        StrVec strVec = group.getIdentifiers();

        // Empty identifiers are dropped, and this local list then replaces the field through
        // setUsers.
        List<String> users = new ArrayList<>();
        for (int i = 0; i < strVec.size(); ++i) {
            String user = strVec.get(i);
            if (user.length() != 0) {
                users.add(strVec.get(i));
            }
        }
        setUsers(users);

        FriendProfileVec profileVec = group.getProfiles();
        for (int i = 0; i < profileVec.size(); ++i) {
            com.tencent.imcore.FriendProfile profile = profileVec.get(i);
            // Null profile entries are skipped, so profiles can be shorter than the identifier
            // list.
            if (null != profile) {
                profiles.add(new TIMUserProfile(profile));
            }
        }
    }

    public String getGroupName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public List<TIMUserProfile> getProfiles() {
        return profiles;
    }

}
