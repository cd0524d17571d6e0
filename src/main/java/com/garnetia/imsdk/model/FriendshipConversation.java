/*
 * Synthetic conversation-list entry for friend requests, with a fixed name and avatar, that opens
 * the request list when tapped. It is built from either a pending request item or a plain summary
 * text. Its unread count and content are set from outside through the setters.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.content.Intent;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.view.activity.CheckMessageListActivity;
import com.tencent.TIMFriendFutureItem;

/**
 * Friendship conversation,fake conversation
 */

public class FriendshipConversation extends Conversation {

    private long unreadCount;
    private TIMFriendFutureItem lastMessage;
    private String msg = null;

    public FriendshipConversation(TIMFriendFutureItem lastMessage){
        this.lastMessage = lastMessage;
    }

    public FriendshipConversation(String msg){
        this.msg = msg;
    }

    @Override
    public int getAvatar() {
        return R.drawable.ic_home_patient_friend_request;
    }

    /**
     * 获取会话名称
     *
     * @return 会话名称
     */
    @Override
    public String getName() {
        return IMApplication.getContext().getString(R.string.conversation_system_friend);
    }

    /**
     * 获取未读消息数
     *
     * @return 未读消息数
     */
    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    /**
     * 获取最新的一条消息的时间
     *
     * @return 最新时间
     */
    @Override
    public long getLastMessageTime() {
        // Without a request item the time is 0, so this entry sorts after conversations with later
        // message times.
        return lastMessage == null ? 0: lastMessage.getAddTime();
    }

    /**
     * 获取最新一条消息的摘要
     *
     * @return 消息摘要
     */
    @Override
    public String getLastMessageSummary() {
        // The text summary takes precedence over the request item's wording; when msg is null,
        // lastMessage must be set.
        return msg != null ? msg : lastMessage.getAddWording();
    }

    /**
     * 导航到离会话详情
     *
     * @param context 上下文
     */
    @Override
    public void navToDetail(Context context) {
        Intent intent = new Intent(context, CheckMessageListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void readAllMessage() {

    }

    /**
     * Sets the text summary that overrides the request item's wording in getLastMessageSummary.
     */
    public void setGroupLastMessage(String msg){
        this.msg = msg;
    }
    public void setLastMessage(TIMFriendFutureItem lastMessage){
        this.lastMessage = lastMessage;
    }
    public void setUnreadCount(long count){
        this.unreadCount = count;
    }
}
