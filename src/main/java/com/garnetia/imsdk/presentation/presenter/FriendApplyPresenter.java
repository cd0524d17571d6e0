/*
 * Wraps the IM SDK's friendship calls for a friend-application screen. Each public method wraps
 * its arguments in a request list, hands it to the TIMFriendshipManager singleton and reports the
 * asynchronous outcome back through the FriendApplyView given to the constructor. That view is the
 * only state the methods share. addFriend turns the returned per-user status into one of several
 * view callbacks and passes back the list position the caller supplied.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.garnetia.imsdk.presentation.viewinterface.FriendApplyView;
import com.tencent.TIMAddFriendRequest;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class FriendApplyPresenter {
    /**
     * Set once in the constructor and read by every callback below.
     */
    private FriendApplyView view;

    public FriendApplyPresenter(FriendApplyView view) {
        this.view = view;
    }

    /**
     * 添加好友
     */
    public void addFriend(final int position, final String identifier, final String remark, final String friendGroup, final String addWording) {
        // Only addFriend checks the view first; when it is null, no request is sent and nothing is
        // reported.
        if (view != null) {
            // The SDK call takes a list, so the single request goes in as a one-element list.
            List<TIMAddFriendRequest> reqList = new ArrayList<>();

            TIMAddFriendRequest req = new TIMAddFriendRequest();
            req.setAddWording(addWording);//添加理由
            req.setIdentifier(identifier);//目标ID
            req.setRemark(remark);//备注
            req.setFriendGroup(friendGroup);//默认分组名

            reqList.add(req);

            // The call is asynchronous; position and identifier are final so the callbacks can
            // still use them to say which row and user the result belongs to.
            TIMFriendshipManager.getInstance().addFriend(reqList, new TIMValueCallBack<List<TIMFriendResult>>() {
                @Override
                public void onError(int code, String desc) {
                    // Every request-level failure ends up here; the error code and description are
                    // dropped.
                    view.addFriendError();
                }

                @Override
                public void onSuccess(List<TIMFriendResult> result) {
                    // Only entries whose identifier equals the requested one are handled. If no
                    // entry matches, no view method is called at all.
                    for (TIMFriendResult res : result) {
                        if(res.getIdentifer().equals(identifier)){
                            // Success passes both position and identifier, pending passes only
                            // position, and self-blacklist passes only identifier; the other cases
                            // pass nothing.
                            switch (res.getStatus()) {
                                case TIM_FRIEND_STATUS_SUCC:
                                    view.status_succ(position,identifier);
                                    break;
                                case TIM_ADD_FRIEND_STATUS_PENDING:
                                    //添加好友请求成功，等待好友审核
                                    view.status_pending(position);
                                    break;
                                case TIM_RESPONSE_FRIEND_STATUS_FRIEND_EXIST:
                                    view.existed_friend();
                                    break;
                                case TIM_ADD_FRIEND_STATUS_IN_SELF_BLACK_LIST:
                                    view.status_in_self_black_list(identifier);
                                    break;
                                case TIM_ADD_FRIEND_STATUS_FRIEND_SIDE_FORBID_ADD:
                                    view.status_friend_side_forbid_add();
                                    break;
                                case TIM_ADD_FRIEND_STATUS_IN_OTHER_SIDE_BLACK_LIST:
                                    view.status_in_other_side_black_list();
                                    break;
                                // Any status not listed above, including ones the SDK may add, is
                                // reported as a plain failure.
                                default:
                                    view.status_failed();
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取用户资料
     */
    public void toGetUsersProfile(final String identifier) {
        // A single ID is wrapped in a list because the SDK queries profiles in batches.
        List<String> identifiers = new ArrayList<>();
        identifiers.add(identifier);
        // 获取指定用户列表最新用户资料
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, new TIMValueCallBack<List<TIMUserProfile>>() {
            // Failures are swallowed, so the view gets no callback when the profile lookup fails.
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                // The whole profile list is forwarded to the view without filtering.
                view.getUsersProfileSuccess(timUserProfiles);
            }
        });
    }

    /**
     * 将用户移出黑名单
     */
    public void delBlackList(List<String> identifiers) {
        // The per-user results in the success callback are not examined.
        TIMFriendshipManager.getInstance().delBlackList(identifiers, new TIMValueCallBack<List<TIMFriendResult>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMFriendResult> timFriendResults) {
                // The view is told the removal succeeded whenever the call as a whole succeeds.
                view.delBlackListSucc();
            }
        });
    }

}
