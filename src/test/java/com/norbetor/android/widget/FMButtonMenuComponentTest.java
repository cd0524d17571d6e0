/*
 * A Robolectric test of the map's button menu in every expand direction. For each direction it
 * builds a menu with two item buttons of size 30 and a listener that records clicks. It then
 * expands the menu, measures and lays it out, and checks that every child lies inside the menu's
 * bounds and that clicking an item reaches the listener.
 */
package com.norbetor.android.widget;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The map's button menu: a menu button that expands its item buttons in each direction.
 */
@RunWith(RobolectricTestRunner.class)
public class FMButtonMenuComponentTest {

    @Test
    public void expandedItemsLieInsideTheMenuAndAnswerClicks() {
        final List<View> clicked = new ArrayList<>();
        // The loop covers every int from EXPAND_DOWN to EXPAND_RIGHT inclusive.
        for (int direction = FMButtonMenuComponent.EXPAND_DOWN; direction <= FMButtonMenuComponent.EXPAND_RIGHT; direction++) {
            FMButtonMenuComponent menu = new FMButtonMenuComponent(RuntimeEnvironment.getApplication());
            menu.setExpandDirection(direction);
            for (int i = 0; i < 2; i++) {
                FMImageButton item = new FMImageButton(RuntimeEnvironment.getApplication());
                item.setSize(30);
                // The two items follow child 0, so they sit at indexes 1 and 2.
                menu.addFMButton(item);
            }
            menu.setOnFMButtonItemListener(new FMButtonMenuComponent.OnFMButtonItemListener() {
                @Override
                public void onFMButtonClick(View view) {
                    clicked.add(view);
                }
            });
            // Clicking child 0 before measuring expands the items, so the bounds check runs on the
            // expanded layout.
            menu.getChildAt(0).performClick();
            // Passing the constant UNSPECIFIED as a whole spec means mode UNSPECIFIED with size 0,
            // so the menu takes the size it wants.
            menu.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
            for (int i = 0; i < menu.getChildCount(); i++) {
                View child = menu.getChildAt(i);
                assertTrue("direction " + direction + ", child " + i, child.getLeft() >= 0 && child.getTop() >= 0
                        && child.getRight() <= menu.getWidth() && child.getBottom() <= menu.getHeight());
            }
            menu.getChildAt(2).performClick();
            // The clicked list is shared by all directions, so only its last entry belongs to this
            // menu.
            assertEquals(menu.getChildAt(2), clicked.get(clicked.size() - 1));
        }
    }
}
