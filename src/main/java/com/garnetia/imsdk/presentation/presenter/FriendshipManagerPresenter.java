/*
 * Reads the newest friend-request item, together with unread counts, for the conversation list's
 * friendship entry. It also offers static helpers that set the user's own nickname and friend-add
 * permission. Those helpers only forward to the friendship manager and leave the result to the
 * caller's callback.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.garnetia.imsdk.presentation.viewinterface.FriendshipMessageView;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendAllowType;
import com.tencent.TIMFriendFutureMeta;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGetFriendFutureListSucc;
import com.tencent.TIMValueCallBack;

/** Friend requests in the conversation list, and the user's own friendship settings. */
public class FriendshipManagerPresenter {
    private final FriendshipMessageView view;

    public FriendshipManagerPresenter(FriendshipMessageView view) {
        this.view = view;
    }

    /** The newest friend request item, with the count of requests and acceptances not yet read. */
    public void getFriendshipLastMessage() {
        TIMFriendFutureMeta meta = new TIMFriendFutureMeta();
        // One item per page is enough, because only the first item is ever shown.
        meta.setReqNum(1);
        // Failures are ignored, so the friendship entry keeps its previous state.
        TIMFriendshipManager.getInstance().getFutureFriends(1L | 2L, 0, null, meta, new TIMValueCallBack<TIMGetFriendFutureListSucc>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(TIMGetFriendFutureListSucc result) {
                if (!result.getItems().isEmpty()) {
                    // The badge count is unread pending requests plus unread decisions, for
                    // example 2 + 1 gives 3. Nothing is shown when there are no items, even if the
                    // counts are non-zero.
                    view.onGetFriendshipLastMessage(result.getItems().get(0),
                            result.getMeta().getPendencyUnReadCnt() + result.getMeta().getDecideUnReadCnt());
                }
            }
        });
    }

    public static void setMyNick(String nick, TIMCallBack cb) {
        TIMFriendshipManager.getInstance().setNickName(nick, cb);
    }

    public static void setFriendAllowType(TIMFriendAllowType type, TIMCallBack cb) {
        TIMFriendshipManager.getInstance().setAllowType(type, cb);
    }
}
