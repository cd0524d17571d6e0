/*
 * Backs a group-details screen. Each method issues one TIMGroupManager call for a group: reading
 * detail or public info, editing the name, notice, introduction, message-receive or join options,
 * quitting, dismissing, or applying to join. Each call's asynchronous result is translated into
 * GroupInfoView callbacks. Option labels coming from the UI are matched against fixed strings and
 * mapped to SDK enum values before the call. The notice, introduction and option edits share
 * modifyError for failures and report nothing on success.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.text.TextUtils;

import com.garnetia.imsdk.presentation.viewinterface.GroupInfoView;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class GroupInfoPresenter {
    /**
     * Shared by every callback in this class and set once in the constructor.
     */
    private GroupInfoView view;

    public GroupInfoPresenter(GroupInfoView view) {
        this.view = view;
    }

    /**
     * 查看群聊详细资料
     */
    public void isGroupShowInfo(List<String> groupIds) {
        // Full-detail query. It reports through the same showGroupInfo and showGroupInfoError pair
        // as notGroupShowInfo, so the view cannot tell which query produced a result.
        TIMGroupManager.getInstance().getGroupDetailInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String msg) {
                //获取群资料出错
                view.showGroupInfoError();
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groupDetailInfoResults) {
                //获取群信息成功，并返回群信息
                view.showGroupInfo(groupDetailInfoResults);
            }
        });

    }

    /**
     * 查看群聊公开资料
     */
    public void notGroupShowInfo(List<String> groupIds){
        // Public-info variant; results arrive typed as TIMGroupDetailInfo and go to the same
        // callbacks as isGroupShowInfo.
        TIMGroupManager.getInstance().getGroupPublicInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String msg) {
                //获取群资料出错
                view.showGroupInfoError();
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> groupDetailInfoResults) {
                //获取群公开信息成功，并返回群信息
                view.showGroupInfo(groupDetailInfoResults);
            }
        });

    }

    /**
     * 修改群名
     */
    public void modifyGroupName(String groupId,String groupName) {
        // Unlike the other edits, a rename has its own success and error callbacks.
        TIMGroupManager.getInstance().modifyGroupName(groupId, groupName, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                view.modifyGroupNameError();
            }

            @Override
            public void onSuccess() {
                //修改群聊名称成功，返回给用户
                view.modifyGroupNameSucc();
            }
        });
    }

    /**
     * 修改群公告
     */
    public void modifyGroupNotice(String groupId,String notice){
        // Failure goes to the shared modifyError; success produces no view callback.
        TIMGroupManager.getInstance().modifyGroupNotification(groupId,notice, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                view.modifyError();
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 修改群介绍
     */
    public void modifyGroupIntroduction(String groupId,String introduction){
        // Same pattern as the notice edit: shared modifyError on failure, silence on success.
        TIMGroupManager.getInstance().modifyGroupIntroduction(groupId,introduction, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                view.modifyError();
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * 修改接收消息选项
     */
    public void modifyGroupMessageOpt(String groupId,String Opt){
        // A null or empty label does nothing. The three recognised labels map to NotReceive,
        // ReceiveAndNotify and ReceiveNotNotify. Any other label sends no request and reports
        // nothing.
        if(!TextUtils.isEmpty(Opt)){
            if(Opt.equals("不接收消息")){
                TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.NotReceive, new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });

            }else if(Opt.equals("接收并提醒消息")){
                TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.ReceiveAndNotify, new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });

            }else if(Opt.equals("接收不提醒消息")){
                TIMGroupManager.getInstance().modifyReceiveMessageOpt(groupId, TIMGroupReceiveMessageOpt.ReceiveNotNotify, new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });

            }

        }
    }

    /**
     * 修改群聊加入选项
     */
    public void modifyAddOpt(String groupId,String Opt){
        // The same labels as in group creation map to TIM_GROUP_ADD_FORBID, TIM_GROUP_ADD_AUTH and
        // TIM_GROUP_ADD_ANY. An empty or unknown label sends no request.
        if(!TextUtils.isEmpty(Opt)){
            if(Opt.equals("禁止加入")){
                TIMGroupManager.getInstance().modifyGroupAddOpt(groupId, TIMGroupAddOpt.TIM_GROUP_ADD_FORBID, new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }else if(Opt.equals("需群主审核")){
                TIMGroupManager.getInstance().modifyGroupAddOpt(groupId, TIMGroupAddOpt.TIM_GROUP_ADD_AUTH, new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }else if(Opt.equals("允许任何人加入")){
                TIMGroupManager.getInstance().modifyGroupAddOpt(groupId, TIMGroupAddOpt.TIM_GROUP_ADD_ANY, new TIMCallBack() {
                    @Override
                    public void onError(int code, String msg) {
                        view.modifyError();
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
        }
    }

    /**
     * 退出群聊
     */
    public void quitGroup(String groupId) {
        // Leaving a group reports through its own quitGroupSuccess and quitGroupError pair.
        TIMGroupManager.getInstance().quitGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                view.quitGroupError();
            }

            @Override
            public void onSuccess() {
                view.quitGroupSuccess();
            }
        });
    }

    /**
     * 解散群聊
     */
    public void dismissGroup(String groupId){
        // Dismissal is done with the SDK's deleteGroup and has its own success and error
        // callbacks.
        TIMGroupManager.getInstance().deleteGroup(groupId, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                view.dismissGroupError();
            }

            @Override
            public void onSuccess() {
                view.dismissGroupSuccess();
            }
        });
    }

    /**
     * 申请加入群聊
     */
    public void applyAddGroup(String groupId,String reason){
        // The same call as GroupApplyPresenter.applyAddGroup, but the outcome is reported through
        // GroupInfoView.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
                //申请加群失败
                view.groupApplyError();
            }

            @Override
            public void onSuccess() {
                //申请加群请求成功，返回给用户
                view.groupApplySuccess();
            }
        });
    }

}
