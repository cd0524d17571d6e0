/*
 * Turns the user's decision on one incoming friend request into an IM call and reports the outcome
 * to CheckMessageView. Accepting goes through the static
 * CheckMessageListPresenter.acceptFriendRequest, while refusing builds a Reject response here.
 * Each callback calls exactly one of the view's success or error methods.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.garnetia.imsdk.presentation.viewinterface.CheckMessageView;
import com.tencent.TIMFriendAddResponse;
import com.tencent.TIMFriendResponseType;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

/** Accepts or refuses one friend request. */
public class CheckMessagePresenter {
    private CheckMessageView view;

    public CheckMessagePresenter(CheckMessageView view) {
        this.view = view;
    }

    public void acceptFriendRequest(String identify) {
        // Acceptance reuses CheckMessageListPresenter's static helper. The code and desc of a
        // failure are not passed on, so the view only learns that it failed.
        CheckMessageListPresenter.acceptFriendRequest(identify, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                view.acceptHandleError();
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                view.acceptHandleSucc();
            }
        });
    }

    public void refuseFriendRequest(String identify) {
        // A refusal is an add-friend response of type Reject for identify, sent through the
        // friendship manager.
        TIMFriendAddResponse response = new TIMFriendAddResponse();
        response.setIdentifier(identify);
        response.setType(TIMFriendResponseType.Reject);
        TIMFriendshipManager.getInstance().addFriendResponse(response, new TIMValueCallBack<TIMFriendResult>() {
            @Override
            public void onError(int code, String desc) {
                view.refuseHandleError();
            }

            @Override
            public void onSuccess(TIMFriendResult result) {
                view.refuseHandleSucc();
            }
        });
    }
}
