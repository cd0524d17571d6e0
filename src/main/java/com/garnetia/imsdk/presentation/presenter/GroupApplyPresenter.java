/*
 * Sends a join-group application with a reason through TIMGroupManager. The asynchronous outcome
 * goes to the GroupApplyView given at construction as one success or one error callback, without
 * the error code or message.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.garnetia.imsdk.presentation.viewinterface.GroupApplyView;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

public class GroupApplyPresenter {
    private GroupApplyView view;

    public GroupApplyPresenter(GroupApplyView view) {
        this.view = view;
    }

    /**
     * 申请加入群聊
     */
    public void applyAddGroup(String groupId,String reason){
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
