/*
 * Holds an ordered, mutable list of items; an item's index here is the index reported when it is
 * tapped.
 */
package com.garnetia.imsdk.ui;

import java.util.ArrayList;
import java.util.List;

/** The items a row shows when swiped to the left. */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        // Returns the live list, not a copy.
        return items;
    }
}
