/*
 * Checks friend-group names locally, then forwards create, delete and rename requests to the
 * friendship manager and reports to FriendGroupManageView. An empty name stops before any network
 * call. Server callbacks check view because onDestroy sets it to null.
 */
package com.garnetia.imsdk.presentation.presenter;

import android.text.TextUtils;

import com.garnetia.imsdk.presentation.viewinterface.FriendGroupManageView;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;

import java.util.Collections;
import java.util.List;

/** Creates, deletes and renames friend groups. */
public class FriendGroupManagePresenter {
    private FriendGroupManageView view;

    public FriendGroupManagePresenter(FriendGroupManageView view) {
        this.view = view;
    }

    public void createFriendGroup(final String name) {
        // TextUtils.isEmpty is true for both null and "", so either one gives groupNameNotNull. A
        // name made only of spaces passes and is sent as it is.
        if (TextUtils.isEmpty(name)) {
            view.groupNameNotNull();
            return;
        }
        TIMFriendshipManager.getInstance().createFriendGroup(name, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                // Create and rename pass the error code on to the view, unlike delete.
                if (view != null) view.createFriendGroupError(code);
            }

            @Override
            public void onSuccess() {
                if (view != null) view.createFriendGroupSucc(name);
            }
        });
    }

    /** Deletes groups.get(position); its friends stay friends. */
    public void delFriendGroup(List<String> groups, final int position) {
        // groups.get(position) throws if position is outside the list. The list itself is not
        // changed here; delFriendGroupSucc receives position so the view can update it.
        TIMFriendshipManager.getInstance().deleteFriendGroup(Collections.singletonList(groups.get(position)), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) view.delFriendGroupError();
            }

            @Override
            public void onSuccess() {
                if (view != null) view.delFriendGroupSucc(position);
            }
        });
    }

    public void editFriendGroup(String oldName, final String newName, final int position) {
        if (TextUtils.isEmpty(newName)) {
            view.groupNameNotNull();
            return;
        }
        // oldName is not checked; only the new name must be non-empty.
        TIMFriendshipManager.getInstance().renameFriendGroup(oldName, newName, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (view != null) view.editFriendGroupError(code);
            }

            @Override
            public void onSuccess() {
                if (view != null) view.editFriendGroupSucc(newName, position);
            }
        });
    }

    public void onDestroy() {
        view = null;
    }
}
