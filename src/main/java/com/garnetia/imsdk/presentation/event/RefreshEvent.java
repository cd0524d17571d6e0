/*
 * Tells observing views to reload their conversations. The notification carries no data, so every
 * observer reloads completely.
 */
package com.garnetia.imsdk.presentation.event;

import java.util.Observable;

/** The conversations changed (read, deleted): views showing them reload. */
public class RefreshEvent extends Observable {
    private static final RefreshEvent instance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return instance;
    }

    public void onRefresh() {
        // Without setChanged, notifyObservers would notify no one.
        setChanged();
        notifyObservers();
    }
}
