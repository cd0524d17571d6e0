/*
 * Binds friend search results. It derives a user type from each friend's self signature and uses
 * it to choose a default avatar and a bottom badge, then shows the avatar URL over that default
 * and writes the friend's name.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.model.sort.BaseSortModel;
import com.garnetia.imsdk.util.DistinguishUtil;

import java.util.List;

public class SearchFriendAdapter extends CommonAdapter<BaseSortModel<FriendProfile>> {


    public SearchFriendAdapter(Context context, List<BaseSortModel<FriendProfile>> datas) {
        super(context, datas, R.layout.item_add_friend);
    }

    @Override
    public void convert(ViewHolder holder, final BaseSortModel<FriendProfile> item) {
        // Reads the bean field directly. A null bean skips only the avatar block, and the name
        // lines below still call getBean.
        FriendProfile friendProfile = item.bean;
        if (friendProfile != null) {
            String userType = DistinguishUtil.getUserTypeFromSignature(friendProfile.getSelfSignature());
            int bottomRes = DistinguishUtil.getAvatarBottom(userType);
            int defaultAvatar = DistinguishUtil.getDefaultAvatar(userType);
            // The default avatar is the fallback image chosen by the signature's user type, and
            // the identify is passed along with the URL.
            holder.setImageView(R.id.iv_add_fri_avatar, friendProfile.getAvatarUrl(), defaultAvatar, friendProfile.getIdentify());
            // The badge image depends only on the user type, so friends of the same type share a
            // badge.
            holder.setImageView(R.id.icon_bottom, bottomRes);
        }
        if (!TextUtils.isEmpty(item.getBean().getName())) {
            holder.setText(R.id.tv_add_fir_id, item.getBean().getName());
        } else {
            holder.setText(R.id.tv_add_fir_id, item.getBean().getName());

        }
    }
}
