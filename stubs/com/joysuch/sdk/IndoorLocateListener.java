package com.joysuch.sdk;

import com.joysuch.sdk.locate.JSPosition;

/**
 * Stand-in for the indoor positioning device's listener (outside code, a device, not served).
 */
public interface IndoorLocateListener {
    void onReceivePosition(JSPosition position);
}
