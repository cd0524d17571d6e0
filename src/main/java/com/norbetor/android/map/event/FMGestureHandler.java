/*
 * Receives a gesture together with the node it landed on, two motion events, and scroll and fling
 * values; returning true marks the gesture as handled.
 */
package com.norbetor.android.map.event;

import android.view.MotionEvent;

/**
 * 处理落在节点上的手势
 */
public interface FMGestureHandler {
    boolean onGesture(FMGesture gesture, Object target, MotionEvent event1, MotionEvent event2,
                      float distanceX, float distanceY, float velocityX, float velocityY);
}
