/*
 * Shows each ProfileSummary as one row of the item_profile_summary layout, holding its avatar and
 * its name.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.model.ProfileSummary;

import java.util.List;

/**
 * 资料信息摘要适配器
 *
 */
public class ProfileSummaryAdapter extends CommonAdapter<ProfileSummary> {

    public ProfileSummaryAdapter(Context context, List<ProfileSummary> datas){
        super(context, datas, R.layout.item_profile_summary);
    }

    @Override
    public void convert(ViewHolder holder, ProfileSummary userInfo){

        // Uses the two-argument setImageView with the summary's avatar value, not the
        // URL-plus-default form that the other adapters use.
        holder.setImageView(R.id.iv_group_search_avatar, userInfo.getAvatarRes());
        holder.setText(R.id.iv_group_search_name, userInfo.getName());
    }
}
