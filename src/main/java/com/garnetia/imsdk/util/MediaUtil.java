package com.garnetia.imsdk.util;

import android.media.MediaPlayer;

/** Plays one voice message at a time. */
public class MediaUtil {
    private static final MediaUtil instance = new MediaUtil();
    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return instance;
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
