/*
 * Builds a full-width popup in code each time showPopupWindow runs: an optional grey title row,
 * one row per item, then a cancel row, shown at the bottom of the activity's window. Item taps
 * report their index to the listener, and cancel dismisses. Items must be set before showing,
 * since rows are built from them then; the listener is read at tap time, so it may be set later.
 */
package com.garnetia.imsdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnetia.imsdk.R;

/** A menu that rises from the bottom: an optional title, the items, and cancel. */
public class BottomPopupUtil {
    private final Context context;
    private final String title;
    /**
     * Empty by default, so only the title and the cancel row show.
     */
    private String[] items = new String[0];
    private onPopupWindowItemClickListener listener;
    private PopupWindow popupWindow;

    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }

    public BottomPopupUtil(Context context) {
        this(context, null);
    }

    public BottomPopupUtil(Context context, String title) {
        this.context = context;
        this.title = title;
    }

    public void setItemText(String[] items) {
        this.items = items;
    }

    public void setItemClickListener(onPopupWindowItemClickListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundResource(R.color.white);
        // The title uses -2, so row makes it grey and not clickable.
        if (title != null) list.addView(row(title, -2));
        // Item positions are indexes into items, from 0 to items.length - 1.
        for (int i = 0; i < items.length; i++) list.addView(row(items[i], i));
        list.addView(row(context.getString(R.string.cancel), -1));
        // The last argument makes the popup focusable; each show creates a new window and replaces
        // the reference to any earlier one.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // context must be an Activity; its decor view only serves to attach the popup to that
        // window.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** A row; position -1 is cancel, -2 the title. */
    private TextView row(String text, final int position) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.im_padding);
        row.setPadding(padding, padding, padding, padding);
        row.setTextColor(context.getResources().getColor(position == -2 ? R.color.text_gray1 : R.color.black));
        if (position != -2) row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; an item tap leaves the popup open unless the listener
                // calls dismiss.
                if (position == -1) dismiss();
                else if (listener != null) listener.onItemClick(position);
            }
        });
        return row;
    }

    public void dismiss() {
        // Does nothing before the first show.
        if (popupWindow != null) popupWindow.dismiss();
    }
}
