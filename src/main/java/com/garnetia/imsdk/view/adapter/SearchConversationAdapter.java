/*
 * Binds conversation search results. A group conversation gets the fixed group avatar and its
 * bottom badge hidden. Any other conversation is looked up in the cached friend profiles by
 * identify, and the user type read from the friend's self signature selects the bottom badge and
 * default avatar through DistinguishUtil. The title is the conversation name, or the identify when
 * the name is empty.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.model.Conversation;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.util.DistinguishUtil;
import com.tencent.TIMConversationType;

import java.util.List;

public class SearchConversationAdapter extends CommonAdapter<BaseSortModel<Conversation>> {


    public SearchConversationAdapter(Context context, List<BaseSortModel<Conversation>> datas) {
        super(context, datas, R.layout.item_add_friend);
    }

    @Override
    public void convert(ViewHolder holder, final BaseSortModel<Conversation> item) {
        if (item.getBean().getConversationType() == TIMConversationType.Group) {
            holder.setImageView(R.id.iv_add_fri_avatar, R.drawable.head_group);
            holder.setVisibility(R.id.icon_bottom, false);
        } else {
            FriendProfile friendProfile = FriendDataStructure.getInstance().getProfile(item.getBean().getIdentify());
            // When the identify has no cached profile, the avatar and badge are not touched, so
            // those views keep what they last showed.
            if (friendProfile != null) {
                String userType = DistinguishUtil.getUserTypeFromSignature(friendProfile.getSelfSignature());
                int bottomRes = DistinguishUtil.getAvatarBottom(userType);
                int defaultAvatar = DistinguishUtil.getDefaultAvatar(userType);
                holder.setImageView(R.id.iv_add_fri_avatar, friendProfile.getAvatarUrl(), defaultAvatar, friendProfile.getIdentify());
                holder.setImageView(R.id.icon_bottom, bottomRes);
                // The badge is made visible again here because the group branch hides it on rows
                // that may be reused.
                holder.setVisibility(R.id.icon_bottom, true);
            }
        }

        if (!TextUtils.isEmpty(item.getBean().getName())) {
            holder.setText(R.id.tv_add_fir_id, item.getBean().getName());
        } else {
            holder.setText(R.id.tv_add_fir_id, item.getBean().getIdentify());
        }
    }
}
