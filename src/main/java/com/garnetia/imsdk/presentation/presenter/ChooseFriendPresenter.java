/*
 * Removes members from a named friend group for a ChooseFriendView. The request is posted through
 * a Handler, so it starts on that Handler's thread. Success or failure is reported through
 * delMemberSucc or delMemberError.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.os.Handler;

import com.garnetia.imsdk.presentation.viewinterface.ChooseFriendView;
import com.tencent.TIMFriendResult;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMValueCallBack;

import java.util.List;

public class ChooseFriendPresenter {
    private ChooseFriendView view;
    /**
     * new Handler() binds to the Looper of the thread that builds this presenter, so construction
     * needs a Looper thread, usually the main one.
     */
    private Handler handler = new Handler();

    /**
     * 和view建立关系
     * @param view view
     */
    public ChooseFriendPresenter(ChooseFriendView view) {
        this.view = view;
    }

    //删除分组下的成员
    public void delFriendGroupMember(final String groupName, final List<String> childName) {
        // Posting defers the SDK call until the Handler's thread finishes its current work, rather
        // than making it inside this method.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TIMFriendshipManager.getInstance().delFriendsFromFriendGroup(groupName, childName, new TIMValueCallBack<List<TIMFriendResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        view.delMemberError();
                    }

                    @Override
                    public void onSuccess(List<TIMFriendResult> timFriendResults) {
                        view.delMemberSucc();
                    }
                });
            }
        });

    }

}
