/*
 * Shows a list of history strings, each with a name and a delete icon, and reports taps to a
 * HistoryItemListener with the row position and an action code: 0 for tapping the name and 1 for
 * tapping delete.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;

import java.util.List;

public class HistoryAdapter extends ItemListAdapter<String> {
    private HistoryItemListener listener;

    public HistoryAdapter(Context context, List<String> items) {
        super(context, items, R.layout.brivavex_history_list_item);
    }

    public HistoryItemListener getListener() {
        return listener;
    }

    public void setListener(HistoryItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, String item, int position) {
        TextView nameView = holder.findView(R.id.brivavex_item_name);
        nameView.setText(item);
        ImageView deleteView = holder.findView(R.id.brivavex_img_delete);
        // Positions are stored as view tags at bind time and read back in the click handlers, so a
        // tap reports the position from the row's latest binding.
        nameView.setTag(position);
        deleteView.setTag(position);
        //处理点击事件
        if (getListener() != null) {
            // Handlers are attached only when a listener is set at bind time, and they call
            // getListener() at click time, so they use whichever listener is current then.
            nameView.setOnClickListener(new ClickAction() {
                @Override
                protected void onSingleClick(View view) {
                    getListener().onItemAction(view, (Integer) view.getTag(), 0);
                }
            });
            deleteView.setOnClickListener(new ClickAction() {
                @Override
                protected void onSingleClick(View view) {
                    getListener().onItemAction(view, (Integer) view.getTag(), 1);
                }
            });
        }
    }
}
