/*
 * Feeds ConversationView the conversation list and keeps it in step with the app's event
 * singletons. The constructor subscribes to MessageEvent, RefreshEvent, GroupEvent and
 * FriendshipEvent, and update sends each notification to the matching view call according to its
 * source. getConversation shows the list first and then asks each conversation for its newest
 * message. Those messages arrive later, in any order, through the same updateMessage path that
 * live messages use.
 */
package com.garnetia.imsdk.presentation.presenter;

import com.garnetia.imsdk.presentation.event.FriendshipEvent;
import com.garnetia.imsdk.presentation.event.GroupEvent;
import com.garnetia.imsdk.presentation.event.MessageEvent;
import com.garnetia.imsdk.presentation.event.RefreshEvent;
import com.garnetia.imsdk.presentation.viewinterface.ConversationView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** The conversation list: loads it, and keeps it current as messages, groups and friend requests change. */
public class ConversationPresenter implements Observer {
    private final ConversationView view;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        // The order of registration does not matter, because update tells the sources apart with
        // instanceof.
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        GroupEvent.getInstance().addObserver(this);
        FriendshipEvent.getInstance().addObserver(this);
    }

    /** Shows the conversations, then each one's newest message. */
    public void getConversation() {
        List<TIMConversation> list = TIMManager.getInstance().getConversationList();
        view.initView(list);
        for (TIMConversation conversation : list) {
            // Asks for a count of 1 with no anchor message. Errors are ignored, so a conversation
            // whose fetch fails keeps whatever initView showed.
            conversation.getMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess(List<TIMMessage> messages) {
                    // An empty result, such as a conversation with no stored messages, leaves that
                    // row unchanged.
                    if (!messages.isEmpty()) view.updateMessage(messages.get(0));
                }
            });
        }
    }

    /** Deletes the conversation and its messages. */
    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManager.getInstance().deleteConversation(type, id);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            view.updateMessage((TIMMessage) data);
        } else if (observable instanceof RefreshEvent) {
            view.refresh();
        } else if (observable instanceof GroupEvent) {
            // A GroupEvent carries a NotifyCmd whose data is the group id as a String for DEL and
            // a TIMGroupCacheInfo for every other type. The casts on both branches depend on that
            // pairing.
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            if (cmd.type == GroupEvent.NotifyType.DEL) {
                view.removeConversation((String) cmd.data);
            } else {
                view.updateGroupInfo((TIMGroupCacheInfo) cmd.data);
            }
        } else if (observable instanceof FriendshipEvent) {
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            // New friend requests and read-state changes only touch the friendship entry. Any
            // other friendship change reloads the whole list.
            if (cmd.type == FriendshipEvent.NotifyType.ADD_REQ || cmd.type == FriendshipEvent.NotifyType.READ_MSG) {
                view.updateFriendshipMessage();
            } else {
                view.refresh();
            }
        }
    }
}
