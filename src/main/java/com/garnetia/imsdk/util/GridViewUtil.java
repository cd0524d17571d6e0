/*
 * Sizes a DefineGridView so its width equals the summed measured widths of one row of cells,
 * letting a short row be centred by its parent. The column count is the item count capped at
 * maxColumn. The width is cached per column count in a static SparseIntArray shared by every grid,
 * so a later grid with the same column count reuses the first width without measuring.
 */
package com.garnetia.imsdk.util;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.garnetia.imsdk.widget.DefineGridView;

/**
 * 类描述: GridView数据加载工具类
 */
public class GridViewUtil {

    static SparseIntArray mGvWidth = new SparseIntArray();

    /**
     * 动态改变GridView的宽度，使之能够居中
     */
    public static void updateGridViewLayoutParams(DefineGridView gridView, int maxColumn) {
        // With zero items the grid is left unchanged.
        int datasCount = gridView.getAdapter().getCount();
        if (datasCount > 0) {
            int columnWidth = 0;
            int numColumns = 0;

            // 数据个数小于最大列
            if (datasCount < maxColumn) {
                // Below maxColumn the modulo equals datasCount itself, e.g. 3 items with maxColumn
                // 5 gives 3 columns.
                numColumns = datasCount % maxColumn;
            } else {
                numColumns = maxColumn;
            }
            // 设置列数
            gridView.setNumColumns(numColumns);

            //缓存中获得Gridview宽度
            columnWidth = mGvWidth.get(numColumns);
            // SparseIntArray returns 0 for a missing key, so 0 means not cached.
            if (columnWidth == 0) {//缓存中没有这个列数对应的宽度时，计算Gridview的宽度
                //少于一排的个数就用该批小按钮个数，否则用最大列数
                if (datasCount < maxColumn) {
                    maxColumn = datasCount;
                }
                //重新计算总宽度
                columnWidth = 0;
                //采取测量的方法就能准确得到一个View的宽度
                for (int i = 0; i < maxColumn; i++) {
                    View mView = gridView.getAdapter().getView(i, null, gridView);
                    // measure(0, 0) passes UNSPECIFIED specs, so each freshly built view reports
                    // its natural width.
                    mView.measure(0, 0);
                    columnWidth += mView.getMeasuredWidth();
                }
            }

            //设置Gridview宽度
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.width = columnWidth;
            gridView.setLayoutParams(params);

            //将Gridview的宽度添加到缓存中
            if (mGvWidth.get(numColumns) == 0) {//在缓存中没有这个值时才需要添加进去
                mGvWidth.append(numColumns, columnWidth);
            }
        }
    }
}
