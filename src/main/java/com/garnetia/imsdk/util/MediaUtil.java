/*
 * Keeps at most one MediaPlayer in a singleton. play releases any earlier player and builds a new
 * one, and completion, failure or stop all release it and reset the field to null.
 */
package com.garnetia.imsdk.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/** Plays one voice message at a time. */
public class MediaUtil {
    private static final MediaUtil instance = new MediaUtil();
    private MediaPlayer player;

    public static MediaUtil getInstance() {
        return instance;
    }

    /** Plays the file at path, stopping what played before. */
    public void play(String path) {
        stop();
        player = new MediaPlayer();
        // Releasing on completion frees the player as soon as the clip ends, without the caller
        // calling stop.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.e("MediaUtil", "can't play " + path, e);
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
