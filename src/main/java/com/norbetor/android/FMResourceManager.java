/*
 * Loads bitmaps and drawables from the app's assets through the application Context that
 * FMMapSDK.init passes in.
 */
package com.norbetor.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取引擎图片资源（assets 中的路径，如 pic/compass.png）
 */
public class FMResourceManager {
    private final Context context;

    FMResourceManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Bitmap getBitmap(String assetPath) throws IOException {
        InputStream in = context.getAssets().open(assetPath);
        try {
            // decodeStream returns null when the data is not an image; the finally closes the
            // asset stream on success and failure alike.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    public Drawable getDrawable(String assetPath) throws IOException {
        return new BitmapDrawable(context.getResources(), getBitmap(assetPath));
    }
}
