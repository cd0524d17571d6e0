/*
 * Flattens a list of GroupList entries into one mixed list in which header strings for created and
 * joined groups sit among TIMGroupDetailInfo rows. The constructor builds that list once, and
 * isRefresh rebuilds or extends it before notifying the view. getView tells the two kinds apart
 * with instanceof and draws headers and groups with different layouts, while isEnabled makes
 * headers unclickable. Tapping a group row starts ChatActivity for that group.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.GroupDataStructure;
import com.garnetia.imsdk.model.GroupList;
import com.garnetia.imsdk.view.activity.ChatActivity;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupMemberRoleType;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    private Context context;
    private List<GroupList> group;
    private GroupList groupInfo;
    private TIMGroupMemberRoleType roleType = TIMGroupMemberRoleType.NotMember;
    /**
     * Holds header strings and TIMGroupDetailInfo objects side by side; getCount, getItem and
     * getView all index into it.
     */
    private List<Object> list;

    public GroupListAdapter(Context context, List<GroupList> groups) {
        this.context = context;
        group = groups;
        list = new ArrayList<>();
        // The created-groups header goes to index 0, and the joined header is appended when first
        // met; the contains check keeps each header to at most one copy, and details follow in
        // source order. Example: [Owner with C, Normal with A] gives [created, C, joined, A]. A
        // NotMember entry adds no header, but its details are still appended.
        for (GroupList item : group) {
            try {
                TIMGroupMemberRoleType type = item.getType();
                if (type == TIMGroupMemberRoleType.Owner) {
                    if(!list.contains("我创建的群")){
                        list.add(0, "我创建的群");
                    }
                } else if (type == TIMGroupMemberRoleType.Normal || type == TIMGroupMemberRoleType.Admin) {
                    if(!list.contains("我加入的群")){
                        list.add("我加入的群");
                    }

                }
                List<TIMGroupDetailInfo> groupDetail = item.getGroupList();
                for (TIMGroupDetailInfo detail : groupDetail) {
                    list.add(detail);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The loop reads the group field, not the groups argument. If both are the same list and type
     * is empty, the clear empties it first and nothing is added. When isRefresh is false, details
     * are appended to the existing list again, while headers are skipped because they are already
     * present.
     */
    public void isRefresh(boolean isRefresh, List<GroupList> groups, String type) {
        if (TextUtils.isEmpty(type)) {
            groups.clear();
        }
        if (isRefresh) {
            list = new ArrayList<>();
        }
        for (GroupList item : group) {
            try {
                TIMGroupMemberRoleType role = item.getType();
                if (role == TIMGroupMemberRoleType.Owner) {
                    if(!list.contains("我创建的群")){
                        list.add(0, "我创建的群");
                    }
                } else if (role == TIMGroupMemberRoleType.Normal || role == TIMGroupMemberRoleType.Admin) {
                    if(!list.contains("我加入的群")){
                        list.add("我加入的群");
                    }
                }
                List<TIMGroupDetailInfo> groupDetail = item.getGroupList();
                for (TIMGroupDetailInfo detail : groupDetail) {
                    list.add(detail);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Header rows return false, so the list treats them as neither clickable nor selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        if (getItem(position) instanceof String) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (list.get(i) instanceof String) {//当position是字符串对象时
            RoleHolder holder;
            // The tag type check matters because a recycled view may belong to the other row kind;
            // in that case a new view is inflated instead of casting the wrong holder.
            if (view == null || !(view.getTag() instanceof RoleHolder)) {
                view = View.inflate(context, R.layout.item_tab_group_list, null);
                holder = new RoleHolder();
                holder.tv_role = (TextView) view.findViewById(R.id.tv_tag_group_list);
                view.setTag(holder);
            } else {
                holder = (RoleHolder) view.getTag();
            }
            // The literal header string only picks which localized resource is shown.
            if (list.get(i).toString().equals("我创建的群")) {
                holder.tv_role.setText(R.string.group_my_create);
            } else if (list.get(i).toString().equals("我加入的群")) {
                holder.tv_role.setText(R.string.group_my_join);
            }
        } else {//不是字符串时
            ViewHolder holder;
            if (view == null || !(view.getTag() instanceof ViewHolder)) {
                view = View.inflate(context, R.layout.item_group_list, null);
                holder = new ViewHolder();
                holder.iv_group_list_header = (ImageView) view.findViewById(R.id.iv_group_list_header);
                holder.icon_bottom = (ImageView) view.findViewById(R.id.icon_bottom);
                holder.tv_group_list_public = (TextView) view.findViewById(R.id.tv_group_list_status);
                holder.tv_group_list_private = (TextView) view.findViewById(R.id.tv_group_list_private);
                holder.tv_group_list_name = (TextView) view.findViewById(R.id.tv_group_list_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_group_list_name.setText(((TIMGroupDetailInfo) list.get(i)).getGroupName());
            // Public and any unknown type show the public label. Private hides the public label
            // with INVISIBLE, so it keeps its space, whereas the other branches hide the private
            // label with GONE.
            if (((TIMGroupDetailInfo) list.get(i)).getGroupType().equals("Public")) {//如果是公开群就显示为公开群
                holder.tv_group_list_public.setVisibility(View.VISIBLE);//公开群字样可见
                holder.tv_group_list_private.setVisibility(View.GONE);
            } else if (((TIMGroupDetailInfo) list.get(i)).getGroupType().equals("Private")) {//如果是私有群就显示为私有群
                holder.tv_group_list_private.setVisibility(View.VISIBLE);
                holder.tv_group_list_public.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_group_list_public.setVisibility(View.VISIBLE);//其它类型也显示为公开群
                holder.tv_group_list_private.setVisibility(View.GONE);
            }

            // A fresh listener is bound on every call; it captures position i and reads list at
            // click time, so it uses whatever list holds then.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatActivity.class);
                    // The chat screen gets the group id, the name from GroupDataStructure as
                    // remark, and the Group conversation type.
                    intent.putExtra("identify", ((TIMGroupDetailInfo) list.get(i)).getGroupId());
                    intent.putExtra("remark", GroupDataStructure.getInstance().getGroupName(((TIMGroupDetailInfo) list.get(i)).getGroupId()));
                    intent.putExtra("type", TIMConversationType.Group);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    private boolean isManager() {
        return roleType == TIMGroupMemberRoleType.Owner || roleType == TIMGroupMemberRoleType.Admin;
    }

    static class ViewHolder {
        ImageView iv_group_list_header;
        ImageView icon_bottom;
        TextView tv_group_list_public;
        TextView tv_group_list_private;
        TextView tv_group_list_name;
    }

    static class RoleHolder {
        TextView tv_role;
    }
}
