/*
 * Abstract base for an entry in the conversation list, identified by an identifier together with a
 * conversation type. Subclasses supply the name, avatar, unread count, last message time and
 * summary. The base orders entries newest first by last message time. It matches an entry against
 * a search filter through the sort model's short spelling, full spelling and display name.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.model.sort.SortBeanSummary;
import com.tencent.TIMConversationType;

/**
 * 会话基类
 *
 */

public abstract class Conversation implements SortBeanSummary,Comparable {

    protected String identify;
    protected TIMConversationType type;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    /** 会话头像的资源id */
    public abstract int getAvatar();
    /** 会话名称 */
    public abstract String getName();
    /** 未读消息数 */
    public abstract long getUnreadNum();
    /** 最近一条消息的时间 */
    public abstract long getLastMessageTime();
    /** 最近一条消息的摘要 */
    public abstract String getLastMessageSummary();
    /** 会话导航 */
    public abstract void navToDetail(Context context);
    /** 设置所有消息为已读 */
    public abstract void readAllMessage();

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        Conversation conversation = (Conversation) obj;

        // Two conversations are equal only when both identifier and type match, so a C2C and a
        // group conversation with the same id stay distinct; identify must be non-null here.
        if (!identify.equals(conversation.identify) || type != conversation.type)
            return false;

        return true;
    }

    public TIMConversationType getConversationType(){
        return type;
    }

    /** 按最近消息时间倒序排列 */
    @Override
    public int compareTo(Object o) {
        if(!(o instanceof Conversation)) {
            throw new ClassCastException();
        }
        long otherTime = ((Conversation) o).getLastMessageTime();
        long thisTime = this.getLastMessageTime();
        // Returns 1 when the other entry's last message is newer, so sorting puts the newest
        // first; e.g. this at 100 and the other at 200 gives 1, placing this after the other.
        return otherTime - thisTime > 0 ? 1 : otherTime - thisTime < 0 ? -1 : 0;
    }

    @Override
    public boolean doFilter(BaseSortModel<? extends SortBeanSummary> baseSortModel, String filter) {
        // A null or empty filter matches nothing; otherwise the filter may appear in the short
        // spelling, the full spelling or the display name.
        return !TextUtils.isEmpty(filter) && (baseSortModel.getSimpleSpell().contains(filter) ||
                baseSortModel.getWholeSpell().contains(filter) ||
                baseSortModel.getBean().getShowName().contains(filter));
    }

    @Override
    public void setShowName(String showName) {

    }

    @Override
    public String getShowName() {
        // An empty or null name becomes an empty string, so callers get a non-null display name.
        return TextUtils.isEmpty(getName())?"":getName();
    }
}
