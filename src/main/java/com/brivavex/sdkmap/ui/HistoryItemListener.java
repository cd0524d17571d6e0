/*
 * A list calls this single callback to report an action on one of its rows.
 */
package com.brivavex.sdkmap.ui;

import android.view.View;

/**
 * 列表项操作回调：position 为行号，action 为操作类型
 */
public interface HistoryItemListener {
    void onItemAction(View view, int position, int action);
}
