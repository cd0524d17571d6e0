/*
 * Binds a list of strings to a grid, one label cell per string, through the inherited item-adapter
 * machinery.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.widget.TextView;

import com.brivavex.sdkmap.R;

import java.util.List;

/**
 * Grid adapter that shows each string as the text of one label cell.
 */
public class LabelGridAdapter extends ItemListAdapter<String> {
    public LabelGridAdapter(Context context, List<String> dataList) {
        super(context, dataList, R.layout.brivavex_gridview_rm_label);
    }

    @Override
    public void bindView(ViewHolder holder, String label, int position) {
        // Finds the label's TextView through the cell's holder and sets the string on it
        // unchanged.
        TextView nameText = holder.findView(R.id.brivavex_rm_label_name);
        nameText.setText(label);
    }
}
