/*
 * Builds a collapsible floating button menu: one menu button shows or hides a row or column of
 * extra image buttons when tapped. The menu button is the first child, and every child after it is
 * an item. Items start out GONE and become VISIBLE on expand. The expand direction decides both
 * onMeasure and onLayout: the collapsed view measures only the menu button, while the expanded
 * view stacks the visible children along one axis with density-scaled spacing between them.
 * Listeners hear about expand and collapse events and about item clicks.
 */
package com.norbetor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norbetor.android.FMDevice;
import com.norbetor.android.FMMapSDK;

/**
 * Visible only inside this package.
 */
class FMButtonMenuComponent extends ViewGroup {

    public static final int EXPAND_DOWN = 0;
    public static final int EXPAND_UP = 1;
    public static final int EXPAND_LEFT = 2;
    public static final int EXPAND_RIGHT = 3;
    /**
     * Expected to be one of the four EXPAND_ constants; any other value matches no case, so
     * onLayout places no children and an expanded onMeasure reports 0 by 0.
     */
    private int mExpandDirection = EXPAND_DOWN;
    private FMImageButton mMenuButton;
    private boolean mIsExpanded;
    /**
     * Base spacing between buttons; it is multiplied by device density each time it is used.
     */
    private int mButtonSpacing = 5;
    private OnFMButtonMenuListener mListener;
    private OnFMButtonItemListener mItemListener;
    /**
     * Becomes true after the first expand, so item click listeners are installed only once.
     */
    private boolean mIsMonitorItem = false;

    public interface OnFMButtonMenuListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    public interface OnFMButtonItemListener {
        void onFMButtonClick(View view);
    }

    public enum FMExpandDirection {
    }

    FMButtonMenuComponent(Context context) {
        super(context);
        createMenuButton(context);
    }

    FMButtonMenuComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        createMenuButton(context);
    }

    /**
     * Runs from both constructors before any other button can be added, so the menu button is
     * always child 0, which onMeasure and the loops starting at 1 rely on.
     */
    private void createMenuButton(Context context) {
        mMenuButton = new FMImageButton(context);
        addFMButton(mMenuButton);
        mMenuButton.setSize(42);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });
        // Any failure loading the two images is swallowed; the button is still created and still
        // toggles, just without those images.
        try {
            mMenuButton.setButtonEffectResource(
                    FMMapSDK.getFMResourceManager().getDrawable("pic/menu_normal.png"),
                    FMMapSDK.getFMResourceManager().getDrawable("pic/menu_press.png")
            );
        } catch (Exception ex) {
        }

        mMenuButton.setSelected(false);
    }

    private void expand() {
        if (!mIsExpanded) {
            mIsExpanded = true;
            mMenuButton.setSelected(true);
            int childCount = getChildCount();
            // Starts at 1 to skip the menu button at index 0, so only the items become visible.
            for (int i = 1; i < childCount; i++) {
                View child = getChildAt(i);
                child.setVisibility(View.VISIBLE);
                if (!mIsMonitorItem) {
                    // Each item's click goes to whichever item listener is set at the moment of
                    // the click, so setting the listener after the first expand still works.
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mItemListener != null) {
                                mItemListener.onFMButtonClick(view);
                            }
                        }
                    });
                }
            }
            mIsMonitorItem = true;

            if (mListener != null) {
                mListener.onMenuExpanded();
            }
        }
    }

    private void collapse() {
        if (mIsExpanded) {
            mIsExpanded = false;
            mMenuButton.setSelected(false);
            int childCount = getChildCount();
            // Items go to GONE rather than INVISIBLE, so layout skips them and they take up no
            // space.
            for (int i = 1; i < childCount; i++) {
                View child = getChildAt(i);
                child.setVisibility(View.GONE);
            }

            if (mListener != null) {
                mListener.onMenuCollapsed();
            }
        }
    }

    public void addFMButton(FMImageButton button) {
        // Items begin hidden until the next expand; the menu button itself stays visible.
        if (button != mMenuButton) {
            button.setVisibility(View.GONE);
        }
        addView(button);
    }

    public void removeFMButton(FMImageButton button) {
        removeView(button);
    }

    /**
     * Called from the menu button's click; expand and collapse each check mIsExpanded again, so
     * repeated calls cannot fire a listener twice for the same state.
     */
    private void toggle() {
        if (!mIsExpanded) {
            expand();
        } else {
            collapse();
        }
    }

    public void setExpandDirection(int direction) {
        mExpandDirection = direction;
    }

    public void setOnFMButtonMenuListener(OnFMButtonMenuListener listener) {
        mListener = listener;
    }

    public void setOnFMButtonItemListener(OnFMButtonItemListener listener) {
        mItemListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        // Example: with base spacing 5 and density 2.0 the gap is 10 pixels; the cast drops any
        // fraction.
        int spacing = (int) (mButtonSpacing * FMDevice.getDeviceDensity());

        switch (mExpandDirection) {
            case EXPAND_DOWN:
            case EXPAND_UP:
                boolean reverse = mExpandDirection == EXPAND_UP;
                // In vertical modes the menu button sits at the right edge, and each item is
                // centered horizontally on it. For UP it sits at the bottom edge.
                int menuLeft = r - l - mMenuButton.getMeasuredWidth();
                // Example: in a container 200 high with a 42-high menu button, UP puts the button
                // at y=158 and DOWN puts it at y=0.
                int menuY = reverse ? b - t - mMenuButton.getMeasuredHeight() : 0;
                mMenuButton.layout(menuLeft, menuY,
                        menuLeft + mMenuButton.getMeasuredWidth(),
                        menuY + mMenuButton.getMeasuredHeight());
                // For UP the cursor starts one spacing above the menu button and moves upward.
                int top = reverse ? menuY - spacing :
                        0 + mMenuButton.getMeasuredHeight() + spacing;

                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child == mMenuButton || child.getVisibility() == View.GONE) {
                        continue;
                    }
                    // Example: with menuLeft 58, a menu 42 wide and an item 30 wide, left = 58 + 6
                    // = 64, which centers the item under the menu.
                    int left = menuLeft + (mMenuButton.getMeasuredWidth() -
                            child.getMeasuredWidth()) / 2;
                    if (reverse) {
                        // For UP the cursor marks the item's bottom edge, so the height is
                        // subtracted first; with cursor 148 and an item 30 high, the item takes
                        // 118 to 148.
                        top -= child.getMeasuredHeight();
                    }
                    child.layout(left, top,
                            left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

                    if (reverse) {
                        // Continuing that example, the next item's bottom edge is at 108.
                        top -= spacing;
                    } else {
                        // For DOWN, with a 42-high menu and a 10-pixel gap, the first item starts
                        // at 52; a 30-high item moves the cursor to 92.
                        top = top + child.getMeasuredHeight() + spacing;
                    }
                }
                break;
            case EXPAND_LEFT:
            case EXPAND_RIGHT:
                boolean r2l = mExpandDirection == EXPAND_LEFT;
                // In horizontal modes the menu button sits at the bottom edge, and items are
                // centered vertically on it. For LEFT it sits at the right edge.
                int menuTop = b - t - mMenuButton.getMeasuredHeight();
                // For RIGHT the menu button sits at x=0 and items run to its right; for LEFT it
                // sits at the right edge.
                int menuX = r2l ? r - l - mMenuButton.getMeasuredWidth() : 0;
                mMenuButton.layout(menuX, menuTop,
                        menuX + mMenuButton.getMeasuredWidth(),
                        menuTop + mMenuButton.getMeasuredHeight());

                // For LEFT the cursor starts one spacing left of the menu button and moves leftward.
                int left = r2l ? menuX - spacing :
                        0 + mMenuButton.getMeasuredWidth() + spacing;

                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child == mMenuButton || child.getVisibility() == View.GONE) {
                        continue;
                    }
                    if (r2l) {
                        // For LEFT the cursor marks the item's right edge, so the width is taken
                        // off before layout, like the UP case.
                        left -= child.getMeasuredWidth();
                    }
                    // center vertical children
                    int childTop = menuTop + (mMenuButton.getMeasuredHeight() - child.getMeasuredHeight()) / 2;
                    child.layout(left, childTop,
                            left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight()
                    );

                    if (r2l) {
                        left -= spacing;
                    } else {
                        // For RIGHT, each item starts one gap after the right edge of the previous
                        // one.
                        left = left + child.getMeasuredWidth() + spacing;
                    }
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int childCount = getChildCount();
        int spacing = (int) (mButtonSpacing * FMDevice.getDeviceDensity());

        // Collapsed, only child 0, the menu button, is measured, so hidden items never add to the
        // size.
        if (!mIsExpanded) {
            View child = getChildAt(0);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                // The incoming specs go to each child unchanged, and the totals below ignore this
                // view's own padding.
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                switch (mExpandDirection) {
                    case EXPAND_DOWN:
                    case EXPAND_UP:
                        width = Math.max(width, child.getMeasuredWidth());
                        height += child.getMeasuredHeight();
                        break;
                    case EXPAND_LEFT:
                    case EXPAND_RIGHT:
                        width += child.getMeasuredWidth();
                        height = Math.max(height, child.getMeasuredHeight());
                        break;
                }
            }

            // Adds one gap for each child after the first, counted from childCount. Example with
            // DOWN: a menu 42 high, two items 30 high and a gap of 10 give a height of 42 + 30 +
            // 30 + 20 = 122.
            if (childCount > 1) {
                switch (mExpandDirection) {
                    case EXPAND_DOWN:
                    case EXPAND_UP:
                        height += (childCount - 1) * spacing;
                        break;
                    case EXPAND_LEFT:
                    case EXPAND_RIGHT:
                        width += (childCount - 1) * spacing;
                        break;
                }
            }
        }

        // The sum is reported as it is, without being resolved against the parent's measure specs.
        setMeasuredDimension(width, height);
    }
}
