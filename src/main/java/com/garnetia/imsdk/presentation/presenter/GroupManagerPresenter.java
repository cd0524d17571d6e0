/*
 * Wraps the IM SDK's group manager for group screens: reading the pending join-request list,
 * searching groups by name or id, and one-shot static operations such as applying, creating,
 * quitting, dismissing and inviting. Each instance holds up to four view callbacks, chosen by the
 * constructor used, and the instance methods report results into whichever of them is set. The
 * static methods take caller-supplied callbacks and touch no instance state. reportGroupPendency
 * marks requests read up to the current time and then reruns getGroupManageLastMessage, so the
 * message view receives the refreshed newest item and unread count.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.util.Log;

import com.garnetia.imsdk.presentation.event.RefreshEvent;
import com.garnetia.imsdk.presentation.viewinterface.GroupInfoView;
import com.garnetia.imsdk.presentation.viewinterface.GroupManageMessageView;
import com.garnetia.imsdk.presentation.viewinterface.GroupManageView;
import com.garnetia.imsdk.presentation.viewinterface.GroupShowView;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupMemberResult;
import com.tencent.TIMGroupPendencyGetParam;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMGroupPendencyListGetSucc;
import com.tencent.TIMGroupSearchSucc;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 群管理presenter
 *
 */
public class GroupManagerPresenter {
    private static final String TAG = "GroupManagerPresenter";
    private GroupManageMessageView messageView;
    private GroupInfoView infoView;
    private GroupManageView manageView;
    private GroupShowView showView;
    /**
     * Starts at 0 and is read only by getGroupManageMessage as the timestamp the pending list is
     * fetched from.
     */
    private long timeStamp = 0;

    /**
     * A message-view-only presenter; the info and manage views stay null.
     */
    public GroupManagerPresenter(GroupManageMessageView messageView) {
        this(messageView, null, null);
    }

    public GroupManagerPresenter(GroupManageMessageView messageView, GroupInfoView infoView, GroupManageView manageView) {
        this.messageView = messageView;
        this.infoView = infoView;
        this.manageView = manageView;
    }


    /**
     * Leaves every view but the info view null, so the message and search callbacks skip their
     * view calls.
     */
    public GroupManagerPresenter(GroupInfoView infoView) {
        this.infoView = infoView;
    }

    /**
     * Only the search view is set; the pending-list methods reach no view from this instance.
     */
    public GroupManagerPresenter(GroupShowView showView) {
        this.showView = showView;
    }

    public GroupManagerPresenter(GroupManageView manageView) {
        this(null, null, manageView);
    }

    /**
     * 获取群消息管理的最后一条信息
     */
    public void getGroupManageLastMessage() {
        // Asks for one item from timestamp 0, so the first returned entry is treated as the newest
        // request, and the meta's unread count is sent along with it.
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        param.setNumPerPage(1);
        param.setTimestamp(0);
        TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "onError code" + code + " msg " + desc);
            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {
                // 返回最新的一条群申请消息
                if (messageView != null) {
                    // An empty list sends nothing to the view, so the view keeps whatever last
                    // message it showed before.
                    if (timGroupPendencyListGetSucc.getPendencies().size() > 0)
                        messageView.onGetGroupManageLastMessage(timGroupPendencyListGetSucc.getPendencies().get(0), timGroupPendencyListGetSucc.getPendencyMeta().getUnReadCount());
                }
            }
        });
    }

    /**
     * 获取群消息管理的消息
     *
     * @param num 每页数量
     */
    public void getGroupManageMessage(final int num) {
        TIMGroupPendencyGetParam param = new TIMGroupPendencyGetParam();
        // Page size comes from the caller, and the returned page is passed straight to the view
        // with no merging or filtering.
        param.setNumPerPage(num);
        param.setTimestamp(timeStamp);
        TIMGroupManager.getInstance().getGroupPendencyList(param, new TIMValueCallBack<TIMGroupPendencyListGetSucc>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "onError code" + code + " msg " + desc);

            }

            @Override
            public void onSuccess(TIMGroupPendencyListGetSucc timGroupPendencyListGetSucc) {
                if (messageView != null) {
                    messageView.onGetGroupManageMessage(timGroupPendencyListGetSucc.getPendencies());
                }
            }
        });
    }


    public void searchGroupByName(String keyword) {
        // The flag mask is built by OR-ing 0x1 and 0x4, giving 0x5, before it is handed to
        // searchGroup with the keyword.
        long flags = 0x0;
        flags |= 0x1;
        flags |= 0x4;
        TIMGroupManager.getInstance().searchGroup(keyword, flags, null,0, 30, new TIMValueCallBack<TIMGroupSearchSucc>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "onError code" + code + " msg " + desc);
                // Only error code 6003 is turned into an empty-result display; every other error
                // is only logged.
                if (code == 6003)
                    showView.showNoSuccResult();
            }

            @Override
            public void onSuccess(TIMGroupSearchSucc timGroupSearchSucc) {
                if (showView != null)
                    showView.showGroupInfo(timGroupSearchSucc.getInfoList());
            }
        });
    }

    public void searchGroupByID(String groupID) {
        // The lookup takes a list, so the single id is wrapped in a one-element list; the result
        // goes through the same showGroupInfo path as a name search.
        TIMGroupManager.getInstance().getGroupPublicInfo(Collections.singletonList(groupID), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "onError code" + code + " msg " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                if (showView != null)
                    showView.showGroupInfo(timGroupDetailInfos);
            }
        });
    }


    /**
     * 申请加群
     *
     * @param groupId 群id
     * @param msg     加群消息
     * @param back    回调
     */

    public static void applyJoinGroup(String groupId, String msg, TIMCallBack back) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, msg, back);
    }

    /**
     * 已读群申请信息
     *
     * @param timeStamp 时间戳
     * @param cb        回调
     */
    public static void readGroupManageMessage(long timeStamp, TIMCallBack cb) {
        // The refresh event fires right after the report is issued and does not wait for cb, so
        // listeners can refresh before the callback arrives.
        TIMGroupManager.getInstance().reportGroupPendency(timeStamp, cb);
        //通知界面刷新
        RefreshEvent.getInstance().onRefresh();
    }


    /**
     * 创建群
     *
     * @param groupName 群名称
     * @param groupType 群类型
     * @param users     联系人列表
     */

    public static void createGroup(String groupName, String groupType, List<String> users, TIMValueCallBack<String> back) {
        // Each user id becomes a member entry with only its user field set; an empty users list
        // gives an empty member list.
        List<TIMGroupMemberInfo> members = new ArrayList<>();
        for (String id : users) {
            TIMGroupMemberInfo userJoin = new TIMGroupMemberInfo();
            userJoin.setUser(id);
            members.add(userJoin);
        }
        // CreateGroupParam is an inner class, so it is created through the manager instance with
        // the qualified new syntax.
        TIMGroupManager.CreateGroupParam param = TIMGroupManager.getInstance().new CreateGroupParam();
        param.setGroupName(groupName);
        param.setMembers(members);
        param.setGroupType(groupType);
        TIMGroupManager.getInstance().createGroup(param, back);
    }

    /**
     * 退群
     *
     * @param groupId 群ID
     * @param timCb   回调
     */
    public static void quitGroup(String groupId, TIMCallBack timCb) {
        TIMGroupManager.getInstance().quitGroup(groupId, timCb);
    }

    /**
     * 解散群
     *
     * @param groupId 群Id
     * @param timCb   回调
     */
    public static void dismissGroup(String groupId, TIMCallBack timCb) {
        // Dismissing a group maps to the SDK's deleteGroup call.
        TIMGroupManager.getInstance().deleteGroup(groupId, timCb);
    }

    /**
     * 邀请好友入群
     *
     * @param groupId 所要邀请的群组的groupid
     * @param users   所要邀请的用户名
     * @param cb      返回结果和失败原因
     */
    public static void inviteGroup(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        TIMGroupManager.getInstance().inviteGroupMember(groupId, users, cb);

    }

    /**
     * 清空群申请未读信息
     */
    public void reportGroupPendency() {
        // The current time in milliseconds is the report point, so every request up to now is
        // marked read; on success the last-message query reruns to refresh the unread count, while
        // a failure is dropped without notice.
        TIMGroupManager.getInstance().reportGroupPendency(Calendar.getInstance().getTimeInMillis(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                getGroupManageLastMessage();
            }
        });
    }
}
