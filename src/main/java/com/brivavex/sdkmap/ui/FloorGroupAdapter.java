/*
 * Binds each floor group to a row showing its id with the 楼 suffix, and hides the divider line
 * under the last row so the list ends without a trailing separator.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norbetor.android.map.FMGroupInfo;
import com.brivavex.sdkmap.R;

import java.util.List;

/**
 * 楼层指示适配器
 *
 */
public class FloorGroupAdapter extends ItemListAdapter<FMGroupInfo> {

    public FloorGroupAdapter(Context context, List<FMGroupInfo> groups) {
        super(context, groups, R.layout.brivavex_group_item);
    }

    @Override
    public void bindView(ViewHolder holder, FMGroupInfo item, int position) {
        TextView nText = holder.findView(R.id.brivavex_floor_title_group);
        int groupId = item.getGroupId();
        // Id 2 shows as 2楼 and -1 as -1楼.
        nText.setText(groupId > 0 ? String.valueOf(groupId) + "楼" : groupId + "楼");
        View lineView = holder.findView(R.id.brivavex_floor_line_group);
        // Both branches set the visibility so a row never keeps the line state from an earlier
        // binding.
        if (position == (getCount() - 1)) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }
}
