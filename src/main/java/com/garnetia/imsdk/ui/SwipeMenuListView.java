/*
 * Wraps the caller's adapter so every row is a RowLayout: the adapter's view at full width, with a
 * menu strip laid out past the right edge. Touch handling records where each gesture starts, and a
 * mostly horizontal leftward drag beyond the touch slop scrolls that row by the strip's width to
 * reveal the menu. At most one row is open, tracked in openRow; a touch elsewhere closes it, and a
 * menu tap closes its own row before the listener is told. The menu creator should be set before
 * rows are bound, because menus are built during binding.
 */
package com.garnetia.imsdk.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose rows slide left under a swipe to show a menu (SwipeMenuCreator); a tap on a menu
 * item goes to the OnMenuItemClickListener and closes the row.
 */
public class SwipeMenuListView extends ListView {
    /**
     * With no creator, rows get empty menus and swipes are ignored.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX, downY;
    /**
     * Position of the row under the last ACTION_DOWN, or INVALID_POSITION when the touch started
     * outside any row.
     */
    private int downPosition = INVALID_POSITION;
    /**
     * The one row scrolled open, or null.
     */
    private RowLayout openRow;

    public interface OnMenuItemClickListener {
        /**
         * position is the adapter position and index is the item's place in menu; the returned
         * boolean is not read in this class.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The wrapper forwards count, items and ids, so its positions match the caller's adapter
        // one to one.
        super.setAdapter(new BaseAdapter() {
            {
                // Relays data changes from the caller's adapter so the list redraws; registered
                // once, when the wrapper is created.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled RowLayout offers its content child back to the caller's adapter for
                // reuse.
                RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : null;
                View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
                // A new row is made when there is nothing to recycle or when the adapter returned
                // a different view from the one offered, because the content must be child 0 of
                // its row.
                if (row == null || row.getChildAt(0) != content) row = new RowLayout(getContext(), content);
                // Binding rebuilds the menu and scrolls the row shut, so a recycled row never
                // shows an old open menu at a new position.
                row.bind(position);
                return row;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is recorded here, before children see the event, so swiped has the start
        // point on both the intercept and the touch paths.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downPosition = pointToPosition((int) downX, (int) downY);
        }
        // Intercepts once a swipe is recognised, taking the rest of the gesture from the row's
        // children.
        return super.onInterceptTouchEvent(ev) || swiped(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A recognised swipe consumes the event; otherwise ListView scrolls and clicks as usual.
        if (swiped(ev)) return true;
        return super.onTouchEvent(ev);
    }

    /** Opens the row under a leftward swipe, closes an open one on the next touch. */
    private boolean swiped(MotionEvent ev) {
        // A touch on any other row, or on empty space, closes the open row; a touch on the open
        // row keeps it open, so its menu items can be tapped.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && openRow != null && openRow.position != downPosition) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
        // A swipe needs a menu creator and a gesture that began on a row.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && menuCreator != null && downPosition != INVALID_POSITION) {
            float dx = ev.getX() - downX;
            // Opens only on a leftward drag past the touch slop that is more horizontal than
            // vertical. Example with a slop of 16: down at (300, 100) and a move to (270, 110)
            // give dx = -30; 30 > 16 and 30 > 10, so the row opens, while a move to (290, 140)
            // does not.
            if (-dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                // The list holds only visible rows, so the child index is the position minus the
                // first visible position.
                View child = getChildAt(downPosition - getFirstVisiblePosition());
                if (child instanceof RowLayout) {
                    openRow = (RowLayout) child;
                    // Scrolling by the strip's measured width brings the strip, laid out just
                    // after the content, fully into view.
                    openRow.scrollTo(openRow.getChildAt(1).getMeasuredWidth(), 0);
                    // The rest of the gesture is no tap on the row.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    // ListView gets a copy marked ACTION_CANCEL, which ends its press and pending
                    // click; the copy is recycled after and the original event is untouched.
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    // Later moves of the same gesture pass the same test and return true again,
                    // scrolling the same row to the same offset.
                    return true;
                }
            }
        }
        return false;
    }

    /** A row: its content at full width, the menu to its right. */
    private class RowLayout extends LinearLayout {
        /**
         * Adapter position of the last bind, compared with the down position and reported on menu
         * taps.
         */
        private int position;
        private SwipeMenu menu;

        RowLayout(Context context, View content) {
            super(context);
            addView(content);
            // Child 1 is the menu strip, filled by bind; child 0 is always the content.
            addView(new LinearLayout(context));
        }

        void bind(final int position) {
            this.position = position;
            scrollTo(0, 0);
            LinearLayout items = (LinearLayout) getChildAt(1);
            items.removeAllViews();
            // A new menu on each bind, so items never carry over from an earlier position; the
            // creator is not told the position, so each row's menu comes from the same call.
            menu = new SwipeMenu();
            if (menuCreator != null) menuCreator.create(menu);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView view = new TextView(getContext());
                view.setText(item.getTitle());
                view.setTextSize(item.getTitleSize());
                view.setTextColor(item.getTitleColor());
                view.setGravity(Gravity.CENTER);
                view.setBackground(item.getBackground());
                // Copied into a final for the listener; the position is read from the row at tap
                // time, so a later bind updates it.
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this row and clears openRow before the listener runs.
                        scrollTo(0, 0);
                        openRow = null;
                        if (onMenuItemClickListener != null) onMenuItemClickListener.onMenuItemClick(RowLayout.this.position, menu, index);
                    }
                });
                // Each item is as wide as its width in pixels and fills the row's height.
                items.addView(view, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            View content = getChildAt(0), items = getChildAt(1);
            // The content gets exactly the row's width, so it never shares space with the menu
            // strip.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            // The strip is measured without a width limit, which gives the sum of its item widths,
            // and at exactly the content's height.
            items.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
            // The row reports only the content's size; the strip lies outside these bounds until
            // the row is scrolled.
            setMeasuredDimension(width, content.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            View content = getChildAt(0), items = getChildAt(1);
            content.layout(0, 0, r - l, b - t);
            // Places the strip just past the right edge. Example: a 1080 px row with two 200 px
            // items puts the strip from 1080 to 1480, and scrolling by 400 shows it.
            items.layout(r - l, 0, r - l + items.getMeasuredWidth(), b - t);
        }
    }
}
