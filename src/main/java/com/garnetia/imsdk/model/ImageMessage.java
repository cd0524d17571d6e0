package com.garnetia.imsdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.util.BitmapUtils;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

/** An image message. */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /** The image at path; isOri: sent in full size rather than compressed. */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        ImageView imageView = new ImageView(context);
        Bitmap bitmap = BitmapUtils.compressImage(((TIMImageElem) message.getElement(0)).getPath());
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        else imageView.setImageResource(R.drawable.default_head);
        getBubbleView(viewHolder).addView(imageView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return IMApplication.getContext().getString(R.string.summary_image);
    }

    @Override
    public void save() {
    }
}
