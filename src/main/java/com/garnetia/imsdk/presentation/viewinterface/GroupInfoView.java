/*
 * Contract for a group detail page: join requests, quitting, loading details, dissolving, settings
 * changes and renaming, mostly as success/error pairs.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMGroupDetailInfo;

import java.util.List;

/**
 * modifyGroupNameSuccess and modifyGroupNameSucc are separate methods; by their comments the first
 * covers member names, the second the group name.
 */
public interface GroupInfoView {

    /**
     *申请加入群成功
     */
    void groupApplySuccess();
    /**
     * 申请加入群失败
     */
    void groupApplyError();
    /**
     * 退群成功
     */
    void quitGroupSuccess();
    /**
     * 退群失败
     */
    void quitGroupError();

    /**
     * 更新群信息
     */
    void showGroupInfo(List<TIMGroupDetailInfo> data);

    /**
     * 获取群信息失败
     */
    void showGroupInfoError();

    /**
     * 解散群成功
     */
    void dismissGroupSuccess();
    /**
     * 解散群失败
     */
    void dismissGroupError();

    /**
     * 修改群设置成功
     */
    void modifySuccess();
    /**
     * 修改群设置失败
     */
    void modifyError();

    /**
     * 修改成员名字成功
     */
    void modifyGroupNameSuccess();
    /**
     * 修改成员名字失败
     */
    void modifyGroupNameError();
    //修改群名称
    void modifyGroupNameSucc();
}
