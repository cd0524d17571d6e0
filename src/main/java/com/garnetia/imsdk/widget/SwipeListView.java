/*
 * Measures the swipe-menu list to its full content height.
 */
package com.garnetia.imsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.garnetia.imsdk.ui.SwipeMenuListView;

/** A swipe-menu list inside a scroll view: as tall as all its rows. */
public class SwipeListView extends SwipeMenuListView {

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height makes the list report its whole content height; shifting right by
        // two keeps the size clear of the two mode bits in a MeasureSpec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
