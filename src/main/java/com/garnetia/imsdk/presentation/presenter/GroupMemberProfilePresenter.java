/*
 * Runs single-member administration actions in a group (role change, mute, removal, leaving and
 * setting the name card) through the IM SDK and reports each outcome to one profile view. Each
 * method issues one SDK call and maps its success and failure callbacks to a matching pair of view
 * methods. It passes along only what that pair needs, such as the error code for a role change or
 * the list position for a mute.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.widget.CheckBox;

import com.garnetia.imsdk.presentation.viewinterface.GroupMemberProfileView;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupMemberRoleType;
import com.tencent.TIMValueCallBack;

import java.util.Collections;
import java.util.List;

/**
 * 群成员内容P类
 *
 */
public class GroupMemberProfilePresenter {
    private GroupMemberProfileView view;

    public GroupMemberProfilePresenter(GroupMemberProfileView view) {

        this.view = view;
    }

    /**
     * <B>方法名称：</B>修改群成员角色
     * <B>概要说明：</B>勾选时设为管理员，否则设为普通成员
     */
    public void setGroupManager(String GroupId, String userId, CheckBox checkBox) {
        // The role is read from the checkbox at call time: checked sends Admin, unchecked sends
        // Normal, so the box must already show the wanted state when this is called.
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetRole(GroupId, userId, checkBox.isChecked() ? TIMGroupMemberRoleType.Admin : TIMGroupMemberRoleType.Normal, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.setGroupManagerError(i);
            }

            @Override
            public void onSuccess() {
                view.setGroupManagerSuccess();
            }
        });
    }

    /**
     * <B>方法名称：</B>修改群成员的禁言状态
     */
    public void setForbiddingChat(String GroupId, String userId, long time, int position) {
        // time goes straight to the SDK as the silence value; position is sent nowhere and is only
        // echoed back on success so the view can update that row.
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(GroupId, userId, time, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.setForbiddingChatError();
            }

            @Override
            public void onSuccess() {
                view.setForbiddingChatSuccess(position);
            }
        });
    }

    /**
     * <B>方法名称：</B>移除群成员
     */
    public void deleteMember(String GroupId, String userId) {
        // Removal takes a list, so the one user is wrapped. The per-member results are not
        // inspected, so success here means the call succeeded, not that each member entry was
        // checked.
        TIMGroupManager.getInstance().deleteGroupMember(GroupId, Collections.singletonList(userId), new TIMValueCallBack<List<TIMGroupMemberResult>>() {
            @Override
            public void onError(int i, String s) {
                view.deleteMemberError();
            }

            @Override
            public void onSuccess(List<TIMGroupMemberResult> result) {

                view.deleteMemberSuccess();
            }
        });
    }

    /**
     * 退出群
     *
     * @param GroupId 群ID
     */
    public void quitGroup(String GroupId) {
        TIMGroupManager.getInstance().quitGroup(GroupId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.quitGroupError();
            }

            @Override
            public void onSuccess() {
                view.quitGroupSuccess();
            }
        });
    }

    /**
     * <B>方法名称：</B>设置群成员的群名片
     */
    public void setGroupCard(String GroupId, String userId, String userName) {
        // userName becomes the member's name card in that group.
        TIMGroupManager.getInstance().modifyGroupMemberInfoSetNameCard(GroupId, userId, userName, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                view.setGroupCardError();
            }

            @Override
            public void onSuccess() {
                view.setGroupCardSuccess();
            }
        });
    }


}
