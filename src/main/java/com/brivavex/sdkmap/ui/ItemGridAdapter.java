/*
 * Adapts a list of ListItem entries to grid cells that each show an icon and a name. A cell layout
 * is inflated only when no recycled view is given, and its two child views are cached in an
 * ItemHolder stored as the view's tag.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.ListItem;

import java.util.List;

public class ItemGridAdapter extends BaseAdapter {
    /**
     * Caches the looked-up child views so a recycled cell skips findViewById.
     */
    class ItemHolder {
        TextView nameView;
        ImageView iconView;
    }

    private Context context;
    private List<ListItem> items;

    public ItemGridAdapter(List<ListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public ListItem getListItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart and click handlers must go by
        // position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout parameters are not resolved
            // against a parent; the holder is filled only here and reused through the tag.
            convertView = LayoutInflater.from(context).inflate(R.layout.brivavex_label_item, null);
            holder = new ItemHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.brivavex_label_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.brivavex_label_name);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        ListItem item = getListItem(position);
        holder.nameView.setText(item.name);
        holder.iconView.setImageResource(item.img);
        return convertView;
    }

}
