/*
 * Called with a new empty menu each time a row is bound; implementations add the items.
 */
package com.garnetia.imsdk.ui;

/** Fills each row's swipe menu. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
