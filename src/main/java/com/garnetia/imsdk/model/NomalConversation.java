/*
 * Wraps an IM SDK conversation for the conversation list and supplies its avatar, display name,
 * summary, time and unread count. The type and peer id are copied from the SDK conversation at
 * construction. The last message is pushed in through setLastMessage and compared with any saved
 * draft, and whichever is newer drives both the summary and the displayed time. Names are looked
 * up fresh on each call from group, friend or cached user-profile data and are stored in the
 * inherited name field.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.sdk.bean.UserProfile;
import com.garnetia.imsdk.sdk.cache.UserProfileCache;
import com.garnetia.imsdk.view.activity.ChatActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;

/**
 * 普通会话，如C2C和Group会话
 */
public class NomalConversation extends Conversation {
    private TIMConversation conversation;   //会话信息
    private Message lastMessage;    //最后一条消息

    /**
     * conversation must be non-null, because its type and peer are read immediately and cached in
     * the inherited fields.
     */
    public NomalConversation(TIMConversation conversation){
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    /**
     * lastMessage may stay null, in which case the summary and time methods fall back to the draft
     * or to an empty string and 0.
     */
    public void setLastMessage(Message message){
        lastMessage = message;
    }

    @Override
    public int getAvatar() {
        // Any type other than C2C or Group returns 0, which means no drawable.
        switch (type){
            case C2C:
                return R.drawable.avatar_doctor_normal;
            case Group:
                return R.drawable.head_group;
        }
        return 0;
    }

    @Override
    public void navToDetail(Context context) {
        // The chat title comes from getFriendName, which uses the cached user profile, and not
        // from getName, which uses friend data.
        ChatActivity.navToChat(context, getIdentify(),getFriendName(context),type);
    }

    @Override
    public String getLastMessageSummary() {
        String lastMsg;
        if (conversation.hasDraft()){
            TextMessage textMessage = new TextMessage(conversation.getDraft());
            // The draft wins only when it is strictly newer than the last message. For example,
            // with the message at 100 and the draft at 100 the message summary is shown, while a
            // draft at 101 shows the draft label followed by the draft text.
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= conversation.getDraft().getTimestamp()) {
                lastMsg = lastMessage.getSummary();
            }else{
                lastMsg = IMApplication.getContext().getString(R.string.conversation_draft) + textMessage.getSummary();
            }
        }else{
            lastMsg = lastMessage == null ? "" : lastMessage.getSummary();
        }
        return lastMsg;
    }

    @Override
    public String getName() {
        // For groups, an empty group name falls back to the peer id.
        if (type == TIMConversationType.Group){
            name = GroupDataStructure.getInstance().getGroupName(identify);
            if (name.equals("")) name = identify;
        }else{
            FriendProfile friendProfile = FriendDataStructure.getInstance().getProfile(identify);

            // A non-empty friend name takes precedence over the profile name. With neither a
            // friend name nor a profile, the peer id is shown.
            if (!TextUtils.isEmpty(FriendDataStructure.getInstance().getFriendName(identify))){
                name = FriendDataStructure.getInstance().getFriendName(identify);
            }else {
                name = friendProfile == null?identify:friendProfile.getName();
            }
        }

        return name;


    }

    public String getFriendName(Context context) {
        if (type == TIMConversationType.Group){
            name = GroupDataStructure.getInstance().getGroupName(identify);
            if (name.equals("")) name = identify;
        }else{
            // Unlike getName, this reads the user-profile cache through the given context, and a
            // missing profile shows the peer id.
            UserProfile userProfile = UserProfileCache.getUserProfile(context, identify);
            if(userProfile==null){
                name = identify;
            }else {
                name = userProfile.getNickName();
            }
        }
        return name;
    }

    @Override
    public long getUnreadNum() {
        // Reports 0 unread messages when no SDK conversation is held.
        return conversation == null ? 0:conversation.getUnreadMessageNum();
    }

    @Override
    public void readAllMessage() {
        if (conversation != null){
            conversation.setReadMessage();
        }
    }

    @Override
    public long getLastMessageTime() {
        long lastMsgTime;
        // Makes the same draft-versus-message choice as getLastMessageSummary, so the shown time
        // matches the shown summary. With neither a draft nor a message, the time is 0.
        if (conversation.hasDraft()){
            if (lastMessage != null && lastMessage.getMessage().timestamp() >= conversation.getDraft().getTimestamp()) {
                lastMsgTime = lastMessage.getMessage().timestamp();
            }else{
                lastMsgTime = conversation.getDraft().getTimestamp();
            }
        }else{
            lastMsgTime = lastMessage == null ? 0 : lastMessage.getMessage().timestamp();
        }
        return lastMsgTime;
    }

    /**
     * Reads the type live from the SDK conversation instead of using the type field cached at
     * construction.
     */
    public TIMConversationType getType(){
        return conversation.getType();
    }
}
