/*
 * Represents an image message in the chat. When it sends, it can swap the picked image for a
 * smaller copy in the cache directory. The bubble holds a scaled-down bitmap, sized to a third of
 * the screen width, and opens a full preview when tapped. Save copies the image file into the
 * public Downloads directory. Every path comes from the first element, which is an image element.
 */
package com.garnetia.imsdk.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.util.BitmapUtils;
import com.garnetia.imsdk.util.FileUtil;
import com.garnetia.imsdk.view.activity.ImagePreviewActivity;
import com.garnetia.imsdk.view.adapter.ChatAdapter;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An image message: a small copy in the bubble; a tap shows the image. */
public class ImageMessage extends Message {

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /** The image at path; isOri: sent in full size rather than compressed. */
    public ImageMessage(String path, boolean isOri) {
        // The message is created first because its unique id names the cached copy.
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        // Not the original: a copy at most 480 px a side goes instead.
        Bitmap small = isOri ? null : BitmapUtils.compressImage(path);
        // Each message has its own unique id, so every message's copy has its own file name.
        String name = "img_" + message.getMsgUniqueId() + ".png";
        // The original path is kept if compression gave no bitmap or writing the copy failed. For
        // example, with isOri true, small is null and the element points at path itself.
        elem.setPath(small != null && FileUtil.createFile(small, name) ? FileUtil.getCacheFilePath(name) : path);
        message.addElement(elem);
    }

    private String getPath() {
        // Both display and save depend on this path.
        return ((TIMImageElem) message.getElement(0)).getPath();
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
        // This goes first: it empties the recycled bubble and drops its old click listener, which
        // the listener set below replaces.
        clearView(viewHolder);
        ImageView imageView = new ImageView(context);
        // On a screen 1080 px wide, the image is bounded to 360 × 360 px, and setAdjustViewBounds
        // keeps its aspect ratio.
        int side = context.getResources().getDisplayMetrics().widthPixels / 3;
        imageView.setAdjustViewBounds(true);
        imageView.setMaxWidth(side);
        imageView.setMaxHeight(side);
        // The image is compressed again each time the row is bound, and nothing caches it. A null
        // result, for example when the file is missing, shows the default_head drawable instead.
        Bitmap bitmap = BitmapUtils.compressImage(getPath());
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        else imageView.setImageResource(R.drawable.default_head);
        getBubbleView(viewHolder).addView(imageView);
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is read when the tap happens, not when the row is bound.
                context.startActivity(new Intent(context, ImagePreviewActivity.class).putExtra("path", getPath()));
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return IMApplication.getContext().getString(R.string.summary_image);
    }

    /** Copies the image into the public Downloads directory. */
    @Override
    public void save() {
        File file = new File(getPath());
        // The whole file is buffered in memory before it is written out.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the file, which ends the loop. The buffer is 8192
            // bytes, so a 20,000-byte file takes three reads: 8192, 8192 and 3616.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        } catch (IOException e) {
            // A failed read is marked with null so that the one check below handles it together
            // with a failed write.
            bytes = null;
        }
        // The copy keeps the source file's name. Failing to read and failing to write both show
        // the same save_fail toast.
        if (bytes == null || !FileUtil.createFile(bytes.toByteArray(), file.getName(), Environment.DIRECTORY_DOWNLOADS)) {
            Toast.makeText(IMApplication.getContext(), IMApplication.getContext().getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
