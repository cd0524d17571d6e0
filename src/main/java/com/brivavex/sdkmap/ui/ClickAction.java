/*
 * Sends every click to three overridable hooks, each a no-op by default.
 */
package com.brivavex.sdkmap.ui;

import android.view.View;

/**
 * 点击事件：子类按所在界面实现其中一个方法，点击的控件原样传入
 */
public abstract class ClickAction implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // All three hooks run on each click in this order, so a subclass that overrides two of
        // them gets both called.
        performAction(view);
        onSingleClick(view);
        onViewClick(view);
    }

    protected void performAction(View view) {
    }

    protected void onSingleClick(View view) {
    }

    protected void onViewClick(View view) {
    }
}
