/*
 * Binds local MyModel search results into rows that show a name, an opening time, a detail icon
 * and a floor, and reports taps to an optional HistoryItemListener. The opening time and the
 * detail icon appear only when the model has that text; otherwise they are hidden but keep their
 * space in the row. The detail icon passes action code 3 and the go button passes action code 1,
 * each with the position the row was bound at.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.MyModel;

import java.util.List;

public class SearchModelAdapter extends ItemListAdapter<MyModel> {
    private HistoryItemListener listener;
    public SearchModelAdapter(Context context, List<MyModel> dataList) {
        super(context, dataList, R.layout.brivavex_search_model_item);
    }

    public HistoryItemListener getListener() {
        return listener;
    }

    public void setListener(HistoryItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, MyModel model, final int position) {
        if (model != null) {
            TextView nameText = holder.findView(R.id.brivavex_modle_name);
            nameText.setText(model.getName());
            nameText = holder.findView(R.id.brivavex_opentime_txt);
            if (!TextUtils.isEmpty(model.open_time)) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(model.open_time);
            }else{
                nameText.setVisibility(View.INVISIBLE);
            }
            ImageView detailImg = holder.findView(R.id.brivavex_detail_img);
            // The detail click listener is attached only in this branch; the hidden icon in the
            // other branch is INVISIBLE and so gets no touch events.
            if (!TextUtils.isEmpty(model.prompt)) {
                detailImg.setVisibility(View.VISIBLE);
                detailImg.setOnClickListener(new ClickAction() {
                    @Override
                    protected void onViewClick(View v) {
                        if (SearchModelAdapter.this.getListener() != null){
                            SearchModelAdapter.this.getListener().onItemAction(v, position, 3);
                        }
                    }
                });
            }else{
                detailImg.setVisibility(View.INVISIBLE);
            }
            nameText = holder.findView(R.id.brivavex_floor_name);
            int groupId = model.getGroupId();
            // Same floor label as FMSearchAdapter: the group id plus the floor suffix, e.g. 2
            // gives "2楼".
            nameText.setText(groupId > 0 ? groupId + "楼" : groupId + "楼");
            holder.findView(R.id.brivavex_action_go).setOnClickListener(new ClickAction() {
                @Override
                protected void onViewClick(View v) {
                    // The listener is looked up at click time, so setting it after binding still
                    // works.
                    if (SearchModelAdapter.this.getListener() != null){
                        SearchModelAdapter.this.getListener().onItemAction(v, position, 1);
                    }
                }
            });
        }
    }
}
