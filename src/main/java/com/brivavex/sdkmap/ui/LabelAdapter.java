/*
 * Builds a list of categories, each row showing a name, an icon and a nested grid of sub-labels
 * that the row's button folds open or shut with a 300 ms scale animation. The open state lives on
 * each ListItem's isOpen flag, which the animation end handlers update so that rebinding a row
 * restores its grid visibility. Each bind installs a fresh SubLabelAdapter over the item's arrays
 * list, and taps on a sub-label go to the OnLabelClickListener set on this adapter.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.ListItem;
import com.brivavex.sdkmap.widget.ScrollGridView;

import java.util.List;

/**
 * 标签列表适配器，标签嵌套
 *
 */
public class LabelAdapter extends BaseAdapter {
    /**
     * This is the caller's list, and the toggle handlers write items back into it.
     */
    private Context context;
    private List<ListItem> items;
    private OnLabelClickListener listener;


    /**
     * Holds the row's looked-up views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    class LabelHolder {
        TextView nameView;
        ImageView iconView;
        ScrollGridView gridView;
        LinearLayout buttonLayout;
    }

    class SubTitleHolder {
        TextView titleView;
    }

    /**
     * 标签点击地图接口
     */
    public interface OnLabelClickListener {
        /**
         * label is the tapped cell's displayed text and subLabel is the string at that cell's
         * position; both come from the same sub-label list.
         */
        public void onLabelClick(View view, String label, String subLabel);
    }


    public LabelAdapter(List<ListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public ListItem getListItem(int position) {
        return items.get(position);
    }

    public OnLabelClickListener getListener() {
        return listener;
    }

    public void setListener(OnLabelClickListener listener) {
        this.listener = listener;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LabelHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent. A new LabelHolder is created and cached in the tag only
            // here, and recycled rows reuse it.
            convertView = LayoutInflater.from(context).inflate(R.layout.brivavex_label_action, null);
            holder = new LabelHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.brivavex_label_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.brivavex_label_name);
            holder.gridView = (ScrollGridView) convertView.findViewById(R.id.brivavex_gridview_array);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.brivavex_button_layout);
            convertView.setTag(holder);
        } else {
            holder = (LabelHolder) convertView.getTag();
        }
        // The animation callbacks write back to the position bound here, not to the tag, which a
        // recycled row changes.
        holder.buttonLayout.setTag(position);
        final ListItem item = getListItem(position);
        holder.nameView.setText(item.name);
        holder.iconView.setImageResource(item.img);
        // Visibility is set from the stored flag on every bind, so a recycled row that was open
        // for another item opens or closes to match this one.
        if (item.isOpen) {
            holder.gridView.setVisibility(View.VISIBLE);
        } else {
            holder.gridView.setVisibility(View.GONE);
        }
        // The final copy lets the click and animation callbacks reach this row's views.
        final LabelHolder finalHolder = holder;
        holder.buttonLayout.setOnClickListener(new ClickAction() {
            @Override
            protected void onSingleClick(final View view) {
                // The flag is read at click time and updated by the end handlers, so the same
                // button alternates between collapsing and expanding.
                if (item.isOpen) {
                    // Collapsing scales the grid's height from 1 to 0 about its vertical centre
                    // (pivot 0.5 of itself) while the width stays at 1. The grid is set GONE only
                    // when the animation ends, so it stays laid out while it shrinks.
                    ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(300);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            finalHolder.gridView.setVisibility(View.GONE);
                            // The flag flips only when the animation ends, so until then a tap is
                            // handled as for the old state.
                            item.isOpen = false;
                            // Writes the same item object back into its slot, keyed by the
                            // position it was bound at.
                            items.set(position, item);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    finalHolder.gridView.startAnimation(anim);
                } else {
                    // Expanding makes the grid visible first so it can be drawn while its height
                    // grows from 0 to 1, pivoting on its top-left corner (0, 0), so it unrolls
                    // downward.
                    finalHolder.gridView.setVisibility(View.VISIBLE);
                    ScaleAnimation anim = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    anim.setDuration(300);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            item.isOpen = true;
                            items.set(position, item);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    finalHolder.gridView.startAnimation(anim);
                }
            }
        });
        List<String> labels = item.arrays;
        // A new sub-adapter is set on each bind, so a recycled row's grid shows only this item's
        // labels.
        SubLabelAdapter subAdapter = new SubLabelAdapter(labels);
        holder.gridView.setAdapter(subAdapter);
        return convertView;
    }

    /**
     * Adapts one category's sub-label strings to grid cells, each a single TextView whose click
     * goes to the outer adapter's listener.
     */
    class SubLabelAdapter extends BaseAdapter {
        List<String> items;

        public SubLabelAdapter(List<String> items) {
            this.items = items;
        }

        public String getLabel(int position) {
            return items.get(position);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getLabel(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SubTitleHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.brivavex_gridview_label, null);
                holder = new SubTitleHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.brivavex_title_sub);
                convertView.setTag(holder);
            } else {
                holder = (SubTitleHolder) convertView.getTag();
            }
            // An empty or null label leaves the cell INVISIBLE, so it keeps its space in the grid
            // instead of being removed.
            if (TextUtils.isEmpty(getLabel(position))) {
                holder.titleView.setVisibility(View.INVISIBLE);
            } else {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(getLabel(position));
            }
            // The position tag lets the click handler look the label back up, and it is rewritten
            // on every bind.
            holder.titleView.setTag(position);
            holder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener() != null) {
                        TextView label = (TextView) view;
                        // The listener is called only when it is set at click time and the label
                        // at that position is not null.
                        if (getLabel((Integer) label.getTag()) != null) {
                            getListener().onLabelClick(view, label.getText().toString(), getLabel((Integer) label.getTag()));
                        }
                    }
                }
            });
            return convertView;
        }

    }

}
