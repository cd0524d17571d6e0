/*
 * Builds a vertical list of text rows in code, one per ItemPopupEntity, and hands the tapped row's
 * entity to the ItemClickTrickListener. The popup takes focus and closes on outside touches; show
 * drops it below the anchor view.
 */
package com.garnetia.imsdk.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.ui.model.ItemPopupEntity;
import com.garnetia.imsdk.ui.util.ItemClickTrickListener;

import java.util.List;

/** The title bar's popup menu: one row per item, under the anchor. */
public class TitlePopup extends PopupWindow {

    public TitlePopup(Context context, List<ItemPopupEntity> items, ItemClickTrickListener listener) {
        // Defaults to wrap-content size on both axes.
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, items, listener);
    }

    /**
     * listener must not be null; it is called on every row tap.
     */
    public TitlePopup(Context context, int width, int height, List<ItemPopupEntity> items, final ItemClickTrickListener listener) {
        super(width, height);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.titlebar_popup_bg);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.im_padding);
        // Rows keep the order of items; an empty list gives an empty popup.
        for (final ItemPopupEntity item : items) {
            TextView row = new TextView(context);
            row.setText(item.getName());
            row.setTextColor(context.getResources().getColor(R.color.white));
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is not dismissed here; closing it is up to the listener.
                    listener.OnClick(item);
                }
            });
            list.addView(row);
        }
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
        // An empty ColorDrawable is transparent; PopupWindow needs some background for outside
        // touches and the back key to dismiss it on some Android versions.
        setBackgroundDrawable(new ColorDrawable());
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
