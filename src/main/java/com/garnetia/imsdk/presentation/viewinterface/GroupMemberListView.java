package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMUserProfile;

import java.util.List;

/**
 * 群成员列表接口
 */
public interface GroupMemberListView {

    /**
     * 更新群成员列表
     */
    void getGroupMemberSuccess(List<TIMGroupMemberInfo> data);
    /**
     * 获取群成员列表失败
     */
    void getGroupMemberError();

    /**
     * 获取角色信息
     */
    void getAllUserProfileSuccess(List<TIMUserProfile> data);
}
