/*
 * Holds how one swipe menu button looks; SwipeMenuListView reads it when it binds a row. Number
 * fields left unset stay 0, so an item with no width set gets zero width.
 */
package com.garnetia.imsdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** An item of a swipe menu: title, its size and colour, background, width (px). */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private String title;
    /**
     * titleSize goes to TextView.setTextSize, which takes scaled pixels (sp); width becomes a
     * layout width in pixels.
     */
    private int titleSize, titleColor, width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setBackground(int resId) {
        // Uses the context given to the constructor and replaces any drawable set before.
        background = context.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
