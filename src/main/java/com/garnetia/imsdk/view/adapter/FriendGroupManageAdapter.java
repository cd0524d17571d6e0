/*
 * Lists friend group names in item_friend_gm rows, each with the member count that
 * FriendDataStructure reports for that name; an empty name stands for the default group and is
 * shown with a localized label.
 */
package com.garnetia.imsdk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.FriendDataStructure;
import com.garnetia.imsdk.view.activity.FriendGroupManageActivity;

import java.util.List;

public class FriendGroupManageAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mGroupList;//分组名列表
    private FriendGroupManageActivity manageActivity;
    /**
     * The list is kept by reference, so edits the caller makes to it show up once the adapter is
     * notified.
     */
    public FriendGroupManageAdapter(Context context, List<String> dataList,FriendGroupManageActivity manageActivity) {
        mContext = context;
        this.mGroupList=dataList;
        this.manageActivity=manageActivity;
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }



    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // Rows are inflated only when no recycled view is offered, and the two TextViews are
        // cached in the tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_gm, parent, false);
            holder = new ItemHolder();
            holder.groupname = (TextView) convertView.findViewById(R.id.groupName);
            holder.count = (TextView) convertView.findViewById(R.id.tv_fgm_count);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        String group=mGroupList.get(pos);
        // Entries must be non-null, since equals is called on each one.
        if(group.equals("")){
            holder.groupname.setText(mContext.getResources().getString(R.string.default_group_name));
        }else{
            holder.groupname.setText(mGroupList.get(pos));

        }
        // The count lookup uses the raw name, so the default group is queried with the empty
        // string.
        int count= FriendDataStructure.getInstance().getGroupCount(mGroupList.get(pos));
        // Concatenation turns the int into text; passing the int straight to setText would be read
        // as a string resource id.
        holder.count.setText(""+count);


        return convertView;
    }

    class ItemHolder {
        public TextView groupname;
        public TextView count;
    }


}
