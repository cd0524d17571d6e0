/*
 * Creates a group through the IM SDK from form values. Each member ID becomes a
 * TIMGroupMemberInfo, and a text label for the join policy is mapped to a TIMGroupAddOpt. The
 * outcome is reported to GroupCreateSuccessView.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.text.TextUtils;

import com.garnetia.imsdk.presentation.viewinterface.GroupCreateSuccessView;
import com.tencent.TIMGroupAddOpt;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class GroupCreateSuccessPresenter {
    private GroupCreateSuccessView view;

    public GroupCreateSuccessPresenter(GroupCreateSuccessView view) {
        this.view = view;
    }

    /**
     * Rebuilt on every createGroup call, so it only holds the members of the most recent request.
     */
    private List<TIMGroupMemberInfo> memberinfos;

    public void createGroup(String groupName, String type, List<String> members,  String notice, String introduction, String addOption){
        System.out.println("groupName:"+groupName+"     type:"+type+"   members:"+members+"   notice:"+notice+"   introduction:"+introduction+"   addOption:"+addOption+"   ");
        memberinfos = new ArrayList<>();
        // members must be non-null; an empty list leaves memberinfos empty and the group is
        // requested with no listed members.
        if(members.size()>0){//群组成员创建
            for (String info:members) {
                TIMGroupMemberInfo member = new TIMGroupMemberInfo();
                member.setUser(info);
                memberinfos.add(member);
            }
        }

        //设置创建群聊的参数
        TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstance().new CreateGroupParam();
        param.setGroupName(groupName);
        param.setMembers(memberinfos);
        param.setGroupType(type);
        param.setNotification(notice);
        param.setIntroduction(introduction);
        // type must be non-null because equals is called on it. The join option is set only for
        // types other than "Private" with a non-empty label; a label that matches none of the
        // three branches leaves it unset.
        if(!type.equals("Private") && !TextUtils.isEmpty(addOption)){
            if(addOption.equals("禁止加入")){
                param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_FORBID);//禁止加入
            }else if(addOption.equals("需群主审核")){
                param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_AUTH);//需要审核
            }else if(addOption.equals("允许任何人加入")){
                param.setAddOption(TIMGroupAddOpt.TIM_GROUP_ADD_ANY);//任何人加入
            }
        }

        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                // Only the error code reaches the view; the description is dropped.
                view.createGroupError(code);
            }

            @Override
            public void onSuccess(String identifier) {
                // The new group's ID in identifier is not passed on to the view.
                view.createGroupSuccess();
            }
        });
    }


}
