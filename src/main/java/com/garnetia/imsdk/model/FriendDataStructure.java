/*
 * Process-wide cache of the friend list, held both per friend group and flattened into one list.
 * The single instance registers with FriendshipEvent when created. It rebuilds its lists from
 * TIMFriendshipProxy on every refresh, add, delete, profile, request or group notification.
 * Lookups scan the grouped map. The getters hand out the live collections, which a later refresh
 * clears and refills in place.
 */
package com.garnetia.imsdk.model;

import android.util.Log;

import com.garnetia.imsdk.presentation.event.FriendshipEvent;
import com.tencent.TIMFriendGroup;
import com.tencent.TIMFriendshipProxy;
import com.tencent.TIMUserProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * 好友关系链数据结构
 */

public class FriendDataStructure implements Observer {

    private final String TAG = "FriendDataStructure";
    private List<TIMFriendGroup> timFriendGroups = null;
    private List<String> groups = new ArrayList<>();
    /**
     * Maps each group name to that group's friends; its keys follow the names collected in groups.
     */
    private Map<String,List<FriendProfile>> divideFriends = new HashMap<>();
    /**
     * All friends of all groups in one list, held as FriendProfile wrappers separate from those in
     * divideFriends.
     */
    private List<FriendProfile> unDivideFriends = new ArrayList<>();
    private static FriendDataStructure instance = null;

    private FriendDataStructure(){
        // Registering before the first refresh ensures later friendship notifications rebuild the
        // cache.
        FriendshipEvent.getInstance().addObserver(this);
        refresh();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance and register only one
     * observer.
     */
    public static synchronized FriendDataStructure getInstance(){
        if (instance == null){
            instance = new FriendDataStructure();
        }
        return instance;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof FriendshipEvent){
            if (arg instanceof FriendshipEvent.NotifyCmd){
                FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) arg;
                Log.d(TAG,"get notify type:" + cmd.type);
                // Each listed notification type triggers a full rebuild; any other type is
                // ignored.
                switch (cmd.type){
                    case REFRESH:
                    case DEL:
                    case ADD:
                    case PROFILE_UPDATE:
                    case ADD_REQ:
                    case GROUP_UPDATE:
                        refresh();
                        break;
                }
            }
        }
    }


    private void refresh(){
        // The lists are cleared before the fetch, so a fetch that throws leaves them empty rather
        // than stale.
        groups.clear();
        divideFriends.clear();
        unDivideFriends.clear();
        try {
            timFriendGroups = TIMFriendshipProxy.getInstance().getFriendsByGroups(null);
        } catch (Exception e) {
            return;
        }
        if (timFriendGroups != null){
            Collection<TIMFriendGroup> list = Collections.unmodifiableList(timFriendGroups);
            for (TIMFriendGroup group : list){
                groups.add(group.getGroupName());
                List<FriendProfile> users = new ArrayList<>();
                Collection<TIMUserProfile> vec = group.getProfiles();
                for (TIMUserProfile profile : vec){
                    users.add(new FriendProfile(profile));
                    unDivideFriends.add(new FriendProfile(profile));
                }
                divideFriends.put(group.getGroupName(),users);
            }
        }
    }

    /**
     * 取分组名称列表
     * @return 分组列表
     */
    public List<String> getGroups(){
        return groups;
    }

    /**
     * 取一组的好友数
     * @return 好友数
     */
    public int getGroupCount(String groupName){
        List<FriendProfile> users = divideFriends.get(groupName);
        // An unknown group name counts as 0 friends.
        return users == null ? 0 : users.size();
    }

    public String[] getGroupsArray(){
        return groups.toArray(new String[groups.size()]);
    }

    /**
     * 取分组成员
     * @return 分组和成员映射表
     */
    public Map<String,List<FriendProfile>> getFriends(){
        return divideFriends;
    }

    public List<FriendProfile> getAllFriends(){
        return unDivideFriends;
    }

    /**
     * 判断目标用户是否在好友列表中
     * @param identify 目标用户
     * @return true sdk目标好友，false 非好友
     */
    public boolean isFriend(String identify){
        // Linear scan over every group, returning at the first matching identifier.
        Set<String> set = divideFriends.keySet();
        for (String key : set){
            List<FriendProfile> list = divideFriends.get(key);
            for (FriendProfile profile : list){
                if (identify.equals(profile.getIdentify()))
                    return true;
            }
        }
        return false;
    }

    public String getFriendName(String userId) {
        Set<String> set = divideFriends.keySet();
        for (String key : set){
            List<FriendProfile> list = divideFriends.get(key);
            for (FriendProfile profile : list){
                if (userId.equals(profile.getIdentify()))
                    return profile.getName();
            }
        }
        // Returns an empty string, not null, when no friend has this identifier.
        return "";
    }

    public FriendProfile getProfile(String identify){
        Set<String> set = divideFriends.keySet();
        for (String key : set){
            List<FriendProfile> list = divideFriends.get(key);
            for (FriendProfile profile : list){
                if (identify.equals(profile.getIdentify()))
                    return profile;
            }
        }
        // Returns null when no friend has this identifier.
        return null;
    }

    public void clear(){
        if (instance != null){
            groups.clear();
            divideFriends.clear();
            unDivideFriends.clear();
            // Dropping the instance makes the next getInstance call build a fresh cache from the
            // SDK.
            instance = null;
        }

    }
}
