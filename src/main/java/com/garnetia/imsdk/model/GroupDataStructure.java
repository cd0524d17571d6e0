package com.garnetia.imsdk.model;

import com.garnetia.imsdk.presentation.event.GroupEvent;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMGroupReceiveMessageOpt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** The groups the user is in, with the user's role and message option; reloaded on GroupEvent. */
public class GroupDataStructure implements Observer {
    private static GroupDataStructure instance;
    private final List<TIMGroupCacheInfo> groups = new ArrayList<>();

    private GroupDataStructure() {
        GroupEvent.getInstance().addObserver(this);
        refresh();
    }

    public static synchronized GroupDataStructure getInstance() {
        if (instance == null) {
            instance = new GroupDataStructure();
        }
        return instance;
    }

    @Override
    public void update(Observable o, Object arg) {
        refresh();
    }

    private void refresh() {
        groups.clear();
        groups.addAll(TIMGroupManager.getInstance().getGroupList());
    }

    private TIMGroupCacheInfo find(String groupId) {
        for (TIMGroupCacheInfo info : groups) {
            if (info.getGroupInfo().getGroupId().equals(groupId)) return info;
        }
        return null;
    }

    /** The group's name, "" if the user is not in it. */
    public String getGroupName(String groupId) {
        TIMGroupCacheInfo info = find(groupId);
        return info == null ? "" : info.getGroupInfo().getGroupName();
    }

    public TIMGroupMemberRoleType getRole(String groupId) {
        TIMGroupCacheInfo info = find(groupId);
        return info == null ? TIMGroupMemberRoleType.NotMember : info.getSelfInfo().getRole();
    }

    public TIMGroupReceiveMessageOpt getMessageOpt(String groupId) {
        TIMGroupCacheInfo info = find(groupId);
        return info == null ? TIMGroupReceiveMessageOpt.ReceiveAndNotify : info.getRecvOpt();
    }

    public boolean isInGroup(String groupId) {
        return find(groupId) != null;
    }

    public List<GroupProfile> getGroupList() {
        List<GroupProfile> list = new ArrayList<>();
        for (TIMGroupCacheInfo info : groups) list.add(new GroupProfile(info.getGroupInfo()));
        return list;
    }

    /** Drops the cache; the next getInstance() reloads. */
    public void clear() {
        GroupEvent.getInstance().deleteObserver(this);
        groups.clear();
        instance = null;
    }
}
