/*
 * Binds map-SDK FMModel search results into rows of the shared search-model layout, showing only
 * the name and floor, and reports taps on the go button to an optional HistoryItemListener.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norbetor.android.map.marker.FMModel;
import com.brivavex.sdkmap.R;

import java.util.List;

public class FMSearchAdapter extends ItemListAdapter<FMModel> {
    /**
     * Optional callback; while it is null, taps on the go button do nothing.
     */
    private HistoryItemListener listener;
    public FMSearchAdapter(Context context, List<FMModel> dataList) {
        super(context, dataList, R.layout.brivavex_search_model_item);
    }

    public HistoryItemListener getListener() {
        return listener;
    }

    public void setListener(HistoryItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, FMModel model, final int position) {
        if (model != null) {
            // The layout is shared with SearchModelAdapter, so the opening-time text and detail
            // icon are hidden here because FMModel rows fill neither.
            holder.findView(R.id.brivavex_opentime_txt).setVisibility(View.INVISIBLE);
            holder.findView(R.id.brivavex_detail_img).setVisibility(View.INVISIBLE);
            TextView nameText = holder.findView(R.id.brivavex_modle_name);
            nameText.setText(model.getName());
            nameText = holder.findView(R.id.brivavex_floor_name);
            int groupId = model.getGroupId();
            // The floor label is the group id followed by the floor suffix, e.g. group id 3
            // becomes "3楼".
            nameText.setText(groupId > 0 ? groupId + "楼" : groupId + "楼");
            holder.findView(R.id.brivavex_action_go).setOnClickListener(new ClickAction() {
                @Override
                protected void onViewClick(View v) {
                    // The listener is read at click time, so one set after binding still gets the
                    // event, with action code 0 and the position captured when the row was bound.
                    if (FMSearchAdapter.this.getListener() != null){
                        FMSearchAdapter.this.getListener().onItemAction(v, position, 0);
                    }
                }
            });
        }
    }
}
