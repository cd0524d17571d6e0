/*
 * Inflates a row layout once and attaches itself as the row's tag, so a recycled row gives back
 * its holder with the views it has already looked up. The setter helpers find a view by id through
 * that cache and return this for chaining.
 */
package com.garnetia.imsdk.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnetia.imsdk.util.GlideUtil;

/** A list row's views, looked up once and kept as the row's tag. */
public class ViewHolder {
    private final Context context;
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        // attachToRoot is false: the parent supplies the layout params, but the list adds the row
        // itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // position is unused. A given convertView must have been made here with the same layout,
        // because its tag is cast back to ViewHolder.
        return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // Only the first lookup of an id walks the view tree; later calls read the cache.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The unchecked cast trusts the caller: asking for a TextView where the id names an
        // ImageView fails with a ClassCastException at the call site.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public ViewHolder setTextColorRes(int viewId, int colorRes) {
        ((TextView) getView(viewId)).setTextColor(context.getResources().getColor(colorRes));
        return this;
    }

    public ViewHolder setVisibility(int viewId, boolean visible) {
        // false hides the view with GONE, so it takes no space; use the int overload for
        // INVISIBLE.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ViewHolder setImageView(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public ViewHolder setImageView(int viewId, String url, int defaultRes) {
        // Hands the loading from url to GlideUtil, passing defaultRes along.
        GlideUtil.setImageView(context, url, (ImageView) getView(viewId), defaultRes);
        return this;
    }

    public ViewHolder setImageView(int viewId, String url, int defaultRes, String identify) {
        GlideUtil.setImageView(context, url, (ImageView) getView(viewId), defaultRes, identify);
        return this;
    }

    public ViewHolder setBackground(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public ViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(tag);
        return this;
    }
}
