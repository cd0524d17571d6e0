/*
 * Binds one group-member row: it picks a display name from a chain of sources, fills in the avatar
 * and bottom badge from a matching base user when the member has no avatar URL, and shows an owner
 * or manager label from the member's role. A base user matches when the member identify equals the
 * current environment prefix followed by that user's HerenId. Friend profiles match on identify
 * directly. Both lookup lists come from the constructor and are read again on every bind.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.model.GroupMemberProfile;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.sdk.config.EnvConfigCache;
import com.tencent.TIMGroupMemberRoleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表适配器
 *
 */
public class GroupMemberListAdapter extends CommonAdapter<GroupMemberProfile> {

    /**
     * Starts empty, but the constructor replaces it with the caller's list, which may be null, so
     * every read below checks for null first.
     */
    private List<BaseUser> baseUsers = new ArrayList<>();
    private List<FriendProfile> friendProfiles = new ArrayList<>();

    /**
     * Either list may be null. The friend profiles are consulted only when no base user matches.
     */
    public GroupMemberListAdapter(Context context, List<GroupMemberProfile> datas, List<BaseUser> baseuserlist, List<FriendProfile> friendProfiles){
        super(context, datas, R.layout.item_group_member_list);
        this.baseUsers = baseuserlist;
        this.friendProfiles = friendProfiles;
    }

    @Override
    public void convert(ViewHolder holder, GroupMemberProfile userInfo){
        EnumDefineConfig.MBIMEnvType type = EnvConfigCache.getInstance().getType();
        // The prefix is read again on every bind from the current environment type. For example,
        // with prefix "ab" and HerenId "123", only the identify "ab123" matches.
        String prefix = EnvConfigCache.getInstance().getPrefix(type);
        // Name precedence is: the member's own name, then the cached friend name, then the current
        // user's display name when the identify is the logged-in id, then a base user, then a
        // friend profile, and finally the raw identify.
        if (!TextUtils.isEmpty(userInfo.getName())) {
            holder.setText(R.id.tv_add_fir_id, userInfo.getName());
        } else if (!TextUtils.isEmpty(FriendDataStructure.getInstance().getFriendName(userInfo.getIdentify()))) {
            holder.setText(R.id.tv_add_fir_id, FriendDataStructure.getInstance().getFriendName(userInfo.getIdentify()));

        } else if (userInfo.getIdentify().equals(UserInfo.getInstance().getId())) {
            holder.setText(R.id.tv_add_fir_id, UserInfo.getInstance().getDisplayName());
        } else {
            userInfo.getIdentify().substring(Math.min(4, userInfo.getIdentify().length()), userInfo.getIdentify().length());
            boolean found = false;
            if (baseUsers != null){
                // There is no break, so if several base users match, the last one's name is the
                // one left on the row.
                for (int i=0;i<baseUsers.size();i++){
                    if (userInfo.getIdentify().equals(prefix + baseUsers.get(i).getHerenId())){
                        holder.setText(R.id.tv_add_fir_id,String.valueOf(baseUsers.get(i).getDisplayName()));
                        found = true;
                    }
                }
            }
            if (!found){
                // Fall back to the identify unless a friend profile with a matching identify is found
                holder.setText(R.id.tv_add_fir_id, userInfo.getIdentify());
                // This loop also runs to the end, so the last friend profile with an equal
                // identify wins.
                for (int i=0;friendProfiles != null && i<friendProfiles.size();i++){
                    if (userInfo.getIdentify().equals(friendProfiles.get(i).getIdentify())){
                        holder.setText(R.id.tv_add_fir_id, friendProfiles.get(i).getName());
                    }
                }
            }
        }
        // Runs only when the member has no avatar URL. A matching base user with userType "2" gets
        // the doctor default avatar and doctor badge, and any other type gets the patient ones.
        // Without a match, nothing is set.
        if (TextUtils.isEmpty(userInfo.getAvatarUrl()) && baseUsers != null){
            for (int i=0;i<baseUsers.size();i++){
                if (userInfo.getIdentify().equals(prefix + baseUsers.get(i).getHerenId())){
                    if(baseUsers.get(i).getUserType().equals("2")){
                        holder.setImageView(R.id.iv_add_fri_avatar, baseUsers.get(i).getImageUrl(), R.drawable.avatar_doctor_normal);
                        holder.setImageView(R.id.icon_bottom, R.drawable.ic_doctor_bottom);
                    } else {
                        holder.setImageView(R.id.iv_add_fri_avatar, baseUsers.get(i).getImageUrl(), R.drawable.avatar_patient_normal);
                        holder.setImageView(R.id.icon_bottom, R.drawable.ic_patient_bottom);
                    }
                }
            }
        }
        // Every branch sets both labels, so a recycled row never keeps the previous member's owner
        // or manager label.
        if (userInfo.getRole() == TIMGroupMemberRoleType.Owner) {
            holder.setVisibility(R.id.tv_group_mem_list_owner,true);
            holder.setVisibility(R.id.tv_group_mem_list_manager,false);
        } else if (userInfo.getRole() == TIMGroupMemberRoleType.Admin) {
            holder.setVisibility(R.id.tv_group_mem_list_manager,true);
            holder.setVisibility(R.id.tv_group_mem_list_owner,false);
        } else{
            holder.setVisibility(R.id.tv_group_mem_list_manager,false);
            holder.setVisibility(R.id.tv_group_mem_list_owner,false);
        }
    }
}
