/*
 * A text view whose three methods set the recording message, set the release-to-cancel message,
 * and clear the text once recording ends.
 */
package com.garnetia.imsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garnetia.imsdk.R;

/** Shown while a voice message records: "recording", or "release to cancel". */
public class VoiceSendingView extends TextView {

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showRecording() {
        setText(R.string.chat_voice_recording);
    }

    public void cancelRecording() {
        setText(R.string.chat_voice_cancel);
    }

    public void release() {
        // Empties the text but leaves the view's visibility as it is.
        setText("");
    }
}
