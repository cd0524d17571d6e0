package com.joysuch.sdk.locate;

import android.content.Context;

import com.joysuch.sdk.IndoorLocateListener;

/**
 * Stand-in for the indoor positioning device's manager (outside code, a device, not served). It has no radio:
 * a run feeds it the fixes the device would take ({@link #feed}), and while started it reports each one through
 * its listener, as the device would.
 */
public class JSLocateManager {
    private static JSLocateManager instance;
    private IndoorLocateListener listener;
    private boolean started;

    public static synchronized JSLocateManager getInstance() {
        if (instance == null) {
            instance = new JSLocateManager();
        }
        return instance;
    }

    public void setOfflineMode() {
    }

    public void setOnlineMode() {
    }

    public void setRootFolderName(String name) {
    }

    public void init(Context context) {
    }

    public void setOnIndoorLocateListener(IndoorLocateListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored: fixes come only when fed, not every given number of seconds as with the device.
     */
    public void setLocateTimesSecond(int seconds) {
    }

    public boolean start() {
        started = true;
        return true;
    }

    public void stop() {
        started = false;
    }

    /**
     * A fix the device takes: reported through the listener while started, else dropped.
     */
    public void feed(JSPosition position) {
        if (started && listener != null) {
            listener.onReceivePosition(position);
        }
    }
}
