/*
 * A square image button. setSize turns dp into pixels with the device density, and onMeasure then
 * forces both sides to that size. setButtonEffectResource shows the second drawable while the
 * button is pressed or selected.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

import com.norbetor.android.FMDevice;

/**
 * 方形图片按钮，按下或选中时显示第二张图
 */
public class FMImageButton extends ImageButton {
    private int sizePx;

    public FMImageButton(Context context) {
        super(context);
        // Clears ImageButton's default background so only the drawable shows.
        setBackground(null);
    }

    /**
     * @param dp 边长（dp）
     */
    public void setSize(int dp) {
        // For example, 40 dp at density 2.0 gives 80 px; the cast drops any fraction.
        sizePx = (int) (dp * FMDevice.getDeviceDensity());
        requestLayout();
    }

    public void setButtonEffectResource(Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{android.R.attr.state_selected}, pressed);
        // The empty state set matches every state, so it is added last; StateListDrawable uses the
        // first matching entry.
        states.addState(new int[0], normal);
        setImageDrawable(states);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until setSize gives a positive size, normal measurement applies.
        if (sizePx > 0) {
            setMeasuredDimension(sizePx, sizePx);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
