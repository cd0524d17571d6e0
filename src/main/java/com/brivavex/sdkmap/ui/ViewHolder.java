/*
 * Inflates one list row and caches its child views, so adapters can reuse rows without looking up
 * their views again. Each new holder is stored as its row's tag, and obtain takes it back from a
 * recycled row.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {

    private View itemView;
    private final SparseArray<View> views;
    private int position;
    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position){
        this.position = position;
        this.views = new SparseArray<>();
        // The parent supplies layout params but the view is not attached, since the adapter adds
        // the row itself.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
    }
    /**
     * A recycled convertView must be a row created here, or the cast of its tag fails.
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }else{
            return (ViewHolder) convertView.getTag();
        }
    }

    public View getItemView(){
        return itemView;
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int ids) {
        View view = views.get(ids);
        if (view == null){
            view = this.itemView.findViewById(ids);
            views.put(ids, view);
        }
        return (T) view;
    }
}
