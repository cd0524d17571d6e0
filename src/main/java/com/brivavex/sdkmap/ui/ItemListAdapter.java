/*
 * Generic base for list adapters: subclasses pass one row layout and implement bindView. getView
 * obtains a ViewHolder for the position through ViewHolder.obtain and hands it the item, so the
 * subclass fills the row's views. Item ids are the positions themselves.
 */
package com.brivavex.sdkmap.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView适配器基类
 *
 */
public abstract class ItemListAdapter<T>  extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected final int layoutId;

    /**
     * Called from getView for every row shown, with the holder for that row and the item at its
     * position; implementations should set every view state they touch.
     */
    public abstract void bindView(ViewHolder holder, T item, int position);

    /**
     * 构造函数
     *
     * @param items   列表项集合
     * @param layoutId 层资源文件
     */
    public ItemListAdapter(Context context, List<T> items, int layoutId) {

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * 获取复用视图进行视图绑定
     */
    private ViewHolder obtainHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.obtain(context, convertView, parent, layoutId, position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = obtainHolder(position, convertView, parent);
        this.bindView(holder, getItem(position), position);
        return holder.getItemView();
    }
}
