/*
 * Handles voice messages. It shows a label with the clip's length in seconds in the bubble and
 * plays the clip through MediaUtil when tapped. New messages are built from a recording's path and
 * its duration.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.util.MediaUtil;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

/** A voice message: its length in the bubble; a tap plays it. */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /** The recording at filePath, of duration seconds. */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // The element is final because the click listener captures it and reads its path when
        // tapped.
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        // For a 5-second clip the bubble reads the voice label, a space, then "5″", using the
        // double-prime sign.
        showText(viewHolder, context, context.getString(R.string.summary_voice) + " " + elem.getDuration() + "\u2033");
        // The listener is set after showText, because showText clears the row's listener.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtil.getInstance().play(elem.getPath());
            }
        });
    }

    @Override
    public String getSummary() {
        // Unlike the bubble, the summary leaves out the duration.
        return IMApplication.getContext().getString(R.string.summary_voice);
    }

    @Override
    public void save() {
    }
}
