/*
 * A ListView that measures itself to the full height of all its rows, so an outer scroll view can
 * hold it.
 */
package com.brivavex.sdkmap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、显示全部行的 ListView，可放在滚动视图中
 */
public class SimpleListView extends ListView {

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The huge AT_MOST height still fits a measure spec's size bits and places no real limit,
        // so every row is laid out at once.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
