/*
 * Builds the conversation-list entry that collects group join requests. It keeps the newest
 * request and an unread count, both set from outside. The time and the summary come from that
 * request, and reading the entry reports requests up to that request's add time as read. A tap
 * opens the requests list.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.content.Intent;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.presentation.presenter.GroupManagerPresenter;
import com.garnetia.imsdk.view.activity.CheckMessageListActivity;
import com.tencent.TIMGroupPendencyItem;

/** The group requests entry of the conversation list: the newest request and the unread count. */
public class GroupManageConversation extends Conversation {
    /**
     * This may be null, for example when the constructor was given null. The getters then fall
     * back to a time of 0 and an empty summary.
     */
    private TIMGroupPendencyItem lastMessage;
    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessage(TIMGroupPendencyItem lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int getAvatar() {
        return R.drawable.head_group;
    }

    @Override
    public String getName() {
        return IMApplication.getContext().getString(R.string.conversation_system_group);
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public long getLastMessageTime() {
        // A time of 0 makes an entry with no request look oldest when entries are compared by
        // time.
        return lastMessage == null ? 0 : lastMessage.getAddTime();
    }

    @Override
    public String getLastMessageSummary() {
        return lastMessage == null ? "" : lastMessage.getRequestMsg();
    }

    /** Opens the requests list. */
    @Override
    public void navToDetail(Context context) {
        context.startActivity(new Intent(context, CheckMessageListActivity.class));
    }

    /** Reports the requests read. */
    @Override
    public void readAllMessage() {
        // The newest request's add time marks the point up to which requests are reported read.
        // With no request there is nothing to report, and the call is skipped.
        if (lastMessage != null) GroupManagerPresenter.readGroupManageMessage(lastMessage.getAddTime(), null);
    }
}
