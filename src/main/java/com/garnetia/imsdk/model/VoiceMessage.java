package com.garnetia.imsdk.model;

import android.content.Context;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

/** A voice message. */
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
        showText(viewHolder, context, ((TIMSoundElem) message.getElement(0)).getDuration() + "\u2033");
    }

    @Override
    public String getSummary() {
        return IMApplication.getContext().getString(R.string.summary_voice);
    }

    @Override
    public void save() {
    }
}
