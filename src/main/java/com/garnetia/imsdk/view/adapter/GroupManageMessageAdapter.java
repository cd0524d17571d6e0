/*
 * Binds group pendency entries, both join requests and invitations, to item_group_manage_message
 * rows. The text depends on whether the pendency type is APPLY_BY_SELF and whether the logged-in
 * user from UserInfo is the requester or the invitee. Other users' names come from
 * FriendDataStructure or the BaseUser list. For unhandled entries the accept button calls accept
 * on the pendency item; on success the entry is marked HANDLED_BY_SELF, the list is redrawn and
 * CheckMessageListActivity is told which user and group were accepted.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.CommonAdapter;
import com.garnetia.imsdk.base.ViewHolder;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.model.GroupFuture;
import com.garnetia.imsdk.presentation.bean.BaseUser;
import com.garnetia.imsdk.presentation.bean.UserInfo;
import com.garnetia.imsdk.view.activity.CheckMessageListActivity;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupPendencyGetType;
import com.tencent.TIMGroupPendencyHandledStatus;
import com.tencent.TIMGroupPendencyItem;

import java.util.ArrayList;
import java.util.List;

public class GroupManageMessageAdapter extends CommonAdapter<GroupFuture> {

    private List<GroupFuture> data = null;
    /**
     * Replaced by the constructor argument, which may be null; convert checks for null before
     * looping over it.
     */
    private List<BaseUser> baseUsers = new ArrayList<>();
    private CheckMessageListActivity activity;

    public GroupManageMessageAdapter(Context context, List<GroupFuture> mDatas, List<BaseUser> baseUsers, CheckMessageListActivity activity) {
        super(context, mDatas, R.layout.item_group_manage_message);
        this.data = new ArrayList<>();
        this.baseUsers = baseUsers;
        this.activity = activity;
    }


    @Override
    public void convert(final ViewHolder holder, final GroupFuture groupFuture) {
        Resources resources = mContext.getResources();
        TIMGroupPendencyItem item = groupFuture.getFutureItem();
        String fromUser = item.getFromUser();
        String toUser = item.getToUser();

        // APPLY_BY_SELF selects the request text; every other pendency type is treated as an
        // invitation below.
        if (item.getPendencyType() == TIMGroupPendencyGetType.APPLY_BY_SELF) {
            //申请人是登录用户自己，也就是说登录用户申请加入某群
            if (fromUser.equals(UserInfo.getInstance().getId())) {
                holder.setImageView(R.id.iv_check_avatar, R.drawable.head_group);
                // The logged-in user's own request shows the group id, not the group name.
                holder.setText(R.id.tv_group_mag_name,item.getGroupId());
                holder.setText(R.id.tv_group_mag_description,String.format("%s%s",resources.getString(R.string.summary_me), resources.getString(R.string.summary_group_apply)));
            } else {
                //其他用户申请加入某群
                holder.setImageView(R.id.iv_check_avatar, R.drawable.head_group);
                // The name is looked up first as a friend name, then as a matching BaseUser
                // display name. Without a match the raw id is shown.
                if (!TextUtils.isEmpty(FriendDataStructure.getInstance().getFriendName(fromUser))){
                    holder.setText(R.id.tv_group_mag_name, FriendDataStructure.getInstance().getFriendName(fromUser));
                }else if (baseUsers != null){
                    holder.setText(R.id.tv_group_mag_name,fromUser);
                    // Worked example for the id match below: fromUser user42 loses four characters
                    // and is compared as 42, and a fromUser shorter than four characters becomes
                    // empty through Math.min.
                    for (int i = 0; i < baseUsers.size(); i++){
                        // The first four characters of fromUser are dropped before comparing with
                        // getHerenId. A later match overwrites an earlier one.
                        if (fromUser.substring(Math.min(4, fromUser.length()),fromUser.length()).equals(String.valueOf(baseUsers.get(i).getHerenId()))){
                            holder.setText(R.id.tv_group_mag_name, baseUsers.get(i).getDisplayName());
                        }

                    }
                }else {
                    holder.setText(R.id.tv_group_mag_name,fromUser);
                }
                holder.setText(R.id.tv_group_mag_description,GroupDataStructure.getInstance().getGroupName(item.getGroupId()));
            }
            // The remark line puts a literal label in front of the request message.
            holder.setText(R.id.tv_group_mag_remark, "附言：" + item.getRequestMsg());

        } else {
            //被邀请人是登录用户自己，也就是说登录用户受到邀请加入某群
            if (toUser.equals(UserInfo.getInstance().getId())) {
                holder.setImageView(R.id.iv_check_avatar, R.drawable.head_group);
                holder.setText(R.id.tv_group_mag_name,item.getGroupId());
                // Three resource strings are joined with no separator to form the invite sentence.
                holder.setText(R.id.tv_group_mag_description,String.format("%s%s%s",resources.getString(R.string.summary_group_invite), resources.getString(R.string.summary_me), resources.getString(R.string.summary_group_add)));
            } else {
                //邀请其他人加入该群
                holder.setImageView(R.id.iv_check_avatar, R.drawable.head_group);
                holder.setText(R.id.tv_group_mag_name,toUser);
                holder.setText(R.id.tv_group_mag_description,GroupDataStructure.getInstance().getGroupName(item.getGroupId()));
            }
            // Both invitation cases show the inviter as the raw fromUser id.
            holder.setText(R.id.tv_group_mag_remark,String.format("%s %s",resources.getString(R.string.summary_invite_person),fromUser));
        }

        // Handled entries show the already-added label, hide accept and clear the label's
        // listener; only NOT_HANDLED gets a working accept button.
        if (groupFuture.getType() == TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER ||
                groupFuture.getType() == TIMGroupPendencyHandledStatus.HANDLED_BY_SELF) {
            holder.setVisibility(R.id.tv_check_already_add, true);
            holder.setVisibility(R.id.tv_check_accept, false);
            holder.setOnClickListener(R.id.tv_check_already_add,null);
        }else if (groupFuture.getType() == TIMGroupPendencyHandledStatus.NOT_HANDLED){
            holder.setVisibility(R.id.tv_check_already_add, false);
            holder.setVisibility(R.id.tv_check_accept, true);
            holder.setTag(R.id.tv_check_accept, mPosition).setOnClickListener(R.id.tv_check_accept, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupFuture.getFutureItem().accept(null, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            // Only error code 10013 shows the already-member toast; other failures
                            // produce no message here.
                            if (code == 10013){
                                Toast.makeText(mContext, mContext.getString(R.string.group_member_already), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onSuccess() {

                            // Setting the status locally makes the next bind of this row take the
                            // handled branch, and notifyDataSetChanged triggers that rebind before
                            // the activity is told.
                            groupFuture.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                            notifyDataSetChanged();
                            activity.filterAcceptChangeData(groupFuture.getFutureItem().getFromUser(), groupFuture.getFutureItem().getGroupId());
                        }
                    });
                }
            });
        }

    }
}
