/*
 * Binds Conversation items into conversation-list rows. Names starting with "@TGS#" skip the
 * binding below. Every other row gets its name and avatar from one of four sources: the item
 * itself (blank identify or the "验证消息" entry), a group icon, the friend profile, or a cached
 * UserProfile for non-friends. Then the time, last-message summary and an unread badge capped at
 * 99 are set. Both C2C paths use DistinguishUtil to map a user type to a badge icon and a default
 * avatar.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.model.Conversation;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.sdk.bean.UserProfile;
import com.garnetia.imsdk.sdk.cache.UserProfileCache;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.garnetia.imsdk.util.DistinguishUtil;
import com.garnetia.imsdk.util.TimeUtil;
import com.garnetia.imsdk.view.fragment.ConversationFragment;
import com.tencent.TIMConversationType;

import java.util.List;

/**
* 描述 会话消息列表
*/

public class ConversationAdapter extends CommonAdapter<Conversation> {

    private Context mContext;
    private ConversationFragment fragment;

    /**
     * The context comes from fragment.getActivity(), so the fragment must be attached to an
     * activity when the adapter is created.
     */
    public ConversationAdapter(ConversationFragment fragment, List list) {
        super(fragment.getActivity(), list, R.layout.item_conversation);
        this.fragment = fragment;
        this.mContext = fragment.getActivity();
    }

    @Override
    public void convert(ViewHolder holder, Conversation item) {
        if(item != null){
            EnumDefineConfig.MBIMEnvType envType = EnvConfigCache.getInstance().getType();
            String prefix = EnvConfigCache.getInstance().getPrefix(envType);
            if(!item.getName().startsWith("@TGS#")) { // 群组消息过滤
                // Names starting with the environment prefix first get the default head and no
                // badge; the identify-based branches below may then overwrite these views.
                if (item.getName().startsWith(prefix)) {
                    holder.setImageView(R.id.avatar, R.drawable.default_head);
                    holder.setVisibility(R.id.icon_bottom, false);
                    holder.setText(R.id.name, item.getName());
                }
                // The "验证消息" entry gets its own background; when its summary is empty, a single
                // space is set so the row does not keep earlier text.
                if ("验证消息".equals(item.getName())) {
                    holder.setBackground(R.id.ll_conversation, R.color.coversation_bg);
                    if (TextUtils.isEmpty(item.getLastMessageSummary())) {
                        holder.setText(R.id.last_message, " ");
                    }
                } else {
                    holder.setBackground(R.id.ll_conversation, R.color.white);
                }

                // The order matters: blank identify or the "验证消息" entry is checked before the
                // group and C2C types.
                if (TextUtils.isEmpty(item.getIdentify()) || item.getName().equals("验证消息")) {
                    holder.setImageView(R.id.avatar, item.getAvatar());
                    holder.setVisibility(R.id.icon_bottom, false);
                    holder.setText(R.id.name, item.getName());
                } else if (item.getConversationType() == TIMConversationType.Group) {
                    /* 群组 */
                    holder.setImageView(R.id.avatar, R.drawable.head_group);
                    holder.setVisibility(R.id.icon_bottom, false);
                    holder.setText(R.id.name, item.getName());
                } else if (item.getConversationType() == TIMConversationType.C2C) {
                    /* 单聊 */
                    FriendProfile friendProfile = FriendDataStructure.getInstance().getProfile(item.getIdentify());
                    if (friendProfile != null) {
                        String type = DistinguishUtil.getUserTypeFromSignature(friendProfile.getSelfSignature());
                        int imgBottom = DistinguishUtil.getAvatarBottom(type);                  // 获取头像下方小图标，根据type判断最终icon
                        int defaultId = DistinguishUtil.getDefaultAvatar(type);                 // 获取默认头像，根据type判断最终默认头像icon

                        holder.setImageView(R.id.avatar, friendProfile.getAvatarUrl(), defaultId, friendProfile.getIdentify());
                        holder.setImageView(R.id.icon_bottom, imgBottom);
                        holder.setVisibility(R.id.icon_bottom, true);

                        holder.setText(R.id.name, friendProfile.getName());
                    } else {
                        // 处理非好友用户
                        UserProfile userProfile = UserProfileCache.getUserProfile(mContext, item.getIdentify());
                        if (userProfile != null) {
                            String type = userProfile.getUserType();
                            int imgBottom = DistinguishUtil.getAvatarBottom(type);                  // 获取头像下方小图标，根据type判断最终icon
                            int defaultId = DistinguishUtil.getDefaultAvatar(type);                 // 获取默认头像，根据type判断最终默认头像icon

                            holder.setImageView(R.id.avatar, userProfile.getFaceUrl(), defaultId, userProfile.getIdentifier());
                            holder.setImageView(R.id.icon_bottom, imgBottom);
                            holder.setVisibility(R.id.icon_bottom, true);

                            holder.setText(R.id.name, userProfile.getNickName());
                        }
                    }
                }

                // TimeUtil formats the last-message time for every row that passes the filter.
                holder.setText(R.id.message_time, TimeUtil.getTimeStr(item.getLastMessageTime()));

                // An empty summary leaves last_message unchanged, apart from the single space set
                // above for the "验证消息" entry.
                if (!TextUtils.isEmpty(item.getLastMessageSummary())) {
                    holder.setText(R.id.last_message, item.getLastMessageSummary());
                }

                // E.g. 5 shows "5", 100 shows R.string.time_more, and 0 hides the badge with
                // INVISIBLE, which keeps its space in the layout.
                long unRead = item.getUnreadNum();
                if (item.getUnreadNum() > 0) {
                    holder.setVisibility(R.id.unread_num, View.VISIBLE);
                    String text = String.valueOf(unRead);
                    if (unRead > 99) {
                        text = mContext.getResources().getString(R.string.time_more);
                    }
                    holder.setText(R.id.unread_num, text);
                } else {
                    holder.setVisibility(R.id.unread_num, View.INVISIBLE);
                }
            }
        }

    }

}
