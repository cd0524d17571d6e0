/*
 * Handles video messages. It shows a fixed text label in the bubble and opens VideoActivity on the
 * first element's video path when tapped. New messages are built from a local file path. Saving
 * does nothing.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.view.activity.VideoActivity;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMMessage;
import com.tencent.TIMVideoElem;

/** A video message; a tap plays it. */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /** The video at filePath. */
    public VideoMessage(String filePath) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setPath(filePath);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        // showText runs first because its clearView removes the row's old listener. The listener
        // set next would otherwise be wiped.
        showText(viewHolder, context, getSummary());
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first element is cast to a video element. The path is read on each tap and
                // passed under the "path" key.
                context.startActivity(new Intent(context, VideoActivity.class).putExtra("path", ((TIMVideoElem) message.getElement(0)).getPath()));
            }
        });
    }

    @Override
    public String getSummary() {
        return IMApplication.getContext().getString(R.string.summary_video);
    }

    @Override
    public void save() {
    }
}
