/*
 * Fills each item_fge row from a FriendProfile: a user type read from the self-signature picks the
 * default avatar and a bottom badge, and the name label falls back to the identify value.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.util.DistinguishUtil;

import java.util.List;

public class FriendGroupEditAdapter extends CommonAdapter<FriendProfile> {
    public FriendGroupEditAdapter(Context context, List<FriendProfile> mdatas) {
        super(context, mdatas, R.layout.item_fge);
    }

    @Override
    public void convert(ViewHolder holder, FriendProfile data) {
        if(data!= null){
            String identify = DistinguishUtil.getUserTypeFromSignature(data.getSelfSignature());
            int iconId = DistinguishUtil.getDefaultAvatar(identify);
            int bottomIconId = DistinguishUtil.getAvatarBottom(identify);
            // iconId goes to setImageView together with the avatar URL, while the badge below gets
            // only a resource id.
            holder.setImageView(R.id.iv_fge_header, data.getAvatarUrl(), iconId);
            holder.setImageView(R.id.iv_fge_header_bottom, bottomIconId);
            // TextUtils.isEmpty is true for a null name as well as an empty one, so both cases
            // show identify.
            if (!TextUtils.isEmpty(data.getName())) {
                holder.setText(R.id.tv_fge_name, data.getName());
            } else {
                holder.setText(R.id.tv_fge_name, data.getIdentify());
            }
        }
    }
}
