/*
 * The conversation list is seeded with SDK conversations, then receives single messages, group
 * updates, friendship notices, refreshes and removals.
 */
package com.garnetia.imsdk.presentation.viewinterface;

import com.tencent.TIMConversation;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

import java.util.List;

public interface ConversationView extends MvpView{
    void initView(List<TIMConversation> conversationList);        // 初始化会话列表

    void updateMessage(TIMMessage message);

    void refresh();

    void updateGroupInfo(TIMGroupCacheInfo info);

    void updateFriendshipMessage();

    /**
     * Removal is keyed by an identifier string, not a TIMConversation.
     */
    void removeConversation(String identify);
}
