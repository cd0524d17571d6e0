/*
 * Backs an ExpandableListView of friends: groups gives the order of group names, and friends maps
 * each name to its members. Both collections are held by reference, so the caller edits them and
 * then calls notifyDataSetChanged. In selectable mode every friend row shows a check box mirroring
 * FriendProfile.isSelected, which this adapter never changes.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.FriendProfile;
import com.garnetia.imsdk.util.DistinguishUtil;
import com.garnetia.imsdk.util.GlideUtil;

import java.util.List;
import java.util.Map;

/** Friends under their friend groups; selectable: each friend with a check box for its selection. */
public class ExpandGroupListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groups;
    private final Map<String, List<FriendProfile>> friends;
    /**
     * Fixed at construction; the three-argument constructor makes a plain, non-selectable list.
     */
    private final boolean selectable;

    public ExpandGroupListAdapter(Context context, List<String> groups, Map<String, List<FriendProfile>> friends) {
        this(context, groups, friends, false);
    }

    public ExpandGroupListAdapter(Context context, List<String> groups, Map<String, List<FriendProfile>> friends, boolean selectable) {
        this.context = context;
        this.groups = groups;
        this.friends = friends;
        this.selectable = selectable;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<FriendProfile> list = friends.get(groups.get(groupPosition));
        // A group name missing from the map counts as an empty group instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public FriendProfile getChild(int groupPosition, int childPosition) {
        // Assumes the group has a list; the list view asks only for positions below
        // getChildrenCount.
        return friends.get(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids above are bare positions, which shift when the data changes, so they are
        // declared unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_friend_group, parent, false);
        // An empty name is shown as the default group's title, and the count beside it is that
        // group's number of members.
        String name = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.groupName)).setText(name.isEmpty() ? context.getString(R.string.default_group_name) : name);
        ((TextView) view.findViewById(R.id.groupCount)).setText(String.valueOf(getChildrenCount(groupPosition)));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        FriendProfile friend = getChild(groupPosition, childPosition);
        // The user type read from the signature chooses both the fallback avatar and the badge
        // under it.
        String type = DistinguishUtil.getUserTypeFromSignature(friend.getSelfSignature());
        GlideUtil.setImageView(context, friend.getAvatarUrl(), (ImageView) view.findViewById(R.id.avatar),
                DistinguishUtil.getDefaultAvatar(type), friend.getIdentify());
        ((ImageView) view.findViewById(R.id.icon_bottom)).setImageResource(DistinguishUtil.getAvatarBottom(type));
        ((TextView) view.findViewById(R.id.name)).setText(friend.getName());
        CheckBox check = (CheckBox) view.findViewById(R.id.cb_select);
        // Visibility and state are set on every bind because convertView may be a row recycled
        // from another friend.
        check.setVisibility(selectable ? View.VISIBLE : View.GONE);
        check.setChecked(friend.isSelected());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report selectable so that clicks on friend rows reach the list's child click
        // listener.
        return true;
    }
}
