/*
 * Manages the friend-request inbox on the Tencent IM SDK and reports to a CheckMessageListView.
 * getFriendshipMessage pages through pending, decided and recommended entries. Three sequence
 * fields act as cursors: each call sends the stored values and a successful reply overwrites them.
 * Repeated calls therefore walk downward PAGE_SIZE items at a time from the initial zeros. The
 * other methods report entries read, accept a request, delete request records by type and fetch
 * profiles for a list of users. Most results go to the view or to FriendshipEvent.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.util.Log;

import com.garnetia.imsdk.presentation.event.FriendshipEvent;
import com.garnetia.imsdk.presentation.viewinterface.CheckMessageListView;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendFutureMeta;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMFutureFriendType;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMGroupPendencyGetType;
import com.tencent.TIMMessage;
import com.tencent.TIMPageDirectionType;
import com.tencent.TIMPendencyGetType;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class CheckMessageListPresenter {
    private CheckMessageListView view;
    /**
     * Entries requested per page of future-friend data.
     */
    private final int PAGE_SIZE=20;
    private int index;

    /**
     * Paging cursors, zero before the first fetch. A failed fetch leaves them unchanged, so the
     * next call asks for the same page again.
     */
    private long pendSeq;
    private long decideSeq;
    private long recommendSeq;

    public CheckMessageListPresenter(CheckMessageListView view) {
        this.view = view;
    }

    //获取未来的消息集合
    public void getFriendshipMessage(){
        TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        meta.setReqNum(PAGE_SIZE);
        meta.setPendencySeq(pendSeq);
        meta.setDecideSeq(decideSeq);
        meta.setRecommendSeq(recommendSeq);
        // Pages downward from the stored cursors. The call below passes two ORed flag masks, 11
        // and 15, described by the note as profile flags and future-friend type flags.
        meta.setDirectionType(TIMPageDirectionType.TIM_PAGE_DIRECTION_DOWN_TYPE);

        // 资料标志位与未来好友类型标志位
        TIMFriendshipManager.getInstance().getFutureFriends(
                0L | 1L | 8L | 2L,
                4L | (0L | 8L | 1L | 2L),
                null, meta, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
                    @Override
                    public void onError(int i, String s) {
                        Log.e("tag", "onError code" + i + " msg " + s);
                    }

                    @Override
                    public void onSuccess(final TIMGetFriendFutureListSucc timGetFriendFutureListSucc) {
                        // Cursors are replaced before the view is told, and they still advance
                        // when view is null.
                        pendSeq = timGetFriendFutureListSucc.getMeta().getPendencySeq();
                        decideSeq = timGetFriendFutureListSucc.getMeta().getDecideSeq();
                        recommendSeq = timGetFriendFutureListSucc.getMeta().getRecommendSeq();
                        if (view != null) {
                            view.onGetFriendshipMessage(timGetFriendFutureListSucc.getItems());
                        }
                    }
                });
    }

    //上报未决和推荐消息已读
    public void readFriendshipMessage(long seq){
        // Both reports use the same seq and run independently. Each success fires FriendshipEvent,
        // so a fully successful call fires it twice, and failures are silent.
        TIMFriendshipManager.getInstance().pendencyReport(seq, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                FriendshipEvent.getInstance().OnFriendshipMessageRead();
            }
        });
        TIMFriendshipManager.getInstance().recommendReport(seq, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                FriendshipEvent.getInstance().OnFriendshipMessageRead();
            }
        });
    }

    //接收加好友的申请
    public static void acceptFriendRequest(String userSysCode, final TIMValueCallBack<TIMFriendResult> timValueCallBack){
        // Builds an agree-and-add reply for the given identifier. The outcome goes only to the
        // caller's callback, so this static method needs no presenter or view.
        TIMFriendAddResponse response = new TIMFriendAddResponse();
        response.setIdentifier(userSysCode);
        response.setType(TIMFriendResponseType.AgreeAndAdd);
        TIMFriendshipManager.getInstance().addFriendResponse(response,timValueCallBack);
        TIMMessage t = new TIMMessage();
        t.remove();
        t.DeleteFromStorage();
    }

    //移除申请记录，每次只能移除一种
    public void removeFriendCheckMessage(TIMFutureFriendType type,List<String> list){
        // Only one record type is handled per call. Decided entries use deleteDecide, outgoing
        // pending uses SEND_OUT, and any other type, including recommend, falls through to
        // COME_IN.
        if (type.equals(TIMFutureFriendType.TIM_FUTURE_FRIEND_DECIDE_TYPE)){
            TIMFriendshipManager.getInstance().deleteDecide(list, new TIMValueCallBack<List<TIMFriendResult>>() {
                @Override
                public void onError(int i, String s) {
                    // In every branch a failure is only logged; the view hears only of success.
                    Log.e("tag", "onError code" + i + " msg " + s);
                }

                @Override
                public void onSuccess(List<TIMFriendResult> timFriendResults) {
                    view.onRemoveFriendCheckMessageSucc();
                }
            });
        }else if (type.equals(TIMFutureFriendType.TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE)){
            TIMFriendshipManager.getInstance().deletePendency(TIMPendencyGetType.TIM_PENDENCY_GET_SEND_OUT, list, new TIMValueCallBack<List<TIMFriendResult>>() {
                @Override
                public void onError(int i, String s) {
                    System.out.print("1111111"+s);
                }

                @Override
                public void onSuccess(List<TIMFriendResult> timFriendResults) {
                    view.onRemoveFriendCheckMessageSucc();
                }
            });
        }else {
            TIMFriendshipManager.getInstance().deletePendency(TIMPendencyGetType.TIM_PENDENCY_GET_COME_IN, list, new TIMValueCallBack<List<TIMFriendResult>>() {
                @Override
                public void onError(int i, String s) {
                    Log.e("tag", "onError code" + i + " msg " + s);
                }

                @Override
                public void onSuccess(List<TIMFriendResult> timFriendResults) {
                    view.onRemoveFriendCheckMessageSucc();
                }
            });
        }
    }

    //移除群验证申请记录
    public void removeGroupMsgApply(TIMGroupPendencyGetType type){
        if (type.equals(TIMGroupPendencyGetType.BOTH_SELFAPPLY_AND_INVITED)){

        }
    }

    //查询所有用户的头像&昵称
    public void getAllUserProfile(List<String> users){
        // One request covers the whole list. The view gets either the full profile list or a
        // single generic error.
        TIMFriendshipManager.getInstance().getUsersProfile(users, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {
                view.getCheckMessageDatasError();
            }

            @Override
            public void onSuccess(List<TIMUserProfile> userProfiles) {
                view.getAllUserProfileSuccess(userProfiles);
            }
        });
    }

}
