/*
 * Builds a settings row in code rather than from a layout: the label comes from the android:text
 * attribute and takes all free width, and the value view on the right is what setContent changes.
 */
package com.garnetia.imsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnetia.imsdk.R;

/** A settings row: its label (android:text) on the left, the current value on the right. */
public class LineControllerView extends LinearLayout {
    private final TextView content;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Asks for android:text alone, so index 0 in the TypedArray is that attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView name = new TextView(context);
        name.setText(a.getText(0));
        // Recycled right after the one read; the TypedArray must not be used after this.
        a.recycle();
        name.setTextColor(getResources().getColor(R.color.black));
        // Width 0 with weight 1 makes the label fill the free space, pushing the value to the
        // right edge.
        addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        content = new TextView(context);
        content.setTextColor(getResources().getColor(R.color.text_gray1));
        addView(content);
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
