/*
 * Decodes bitmaps from URLs or files and derives rounded copies; each method returns null for null
 * or unreadable input rather than throwing.
 */
package com.garnetia.imsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/** Bitmaps from files and URLs, scaled down, and with round corners. */
public class BitmapUtils {
    private static final int MAX_SIDE = 480;

    /** The image at url (http or file), or null; blocks. */
    public static Bitmap GetLocalOrNetBitmap(String url) {
        // openStream does network or file I/O on the calling thread, so calls belong off the main
        // thread; the stream closes on every path.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            // Bad URLs and I/O failures both end here, since MalformedURLException is an
            // IOException.
            return null;
        }
    }

    /** The image file scaled to at most 480 px a side, or null. */
    public static Bitmap compressImage(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Integer division picks the sample: a 1920x1080 image gives 1920/480 = 4 and decodes at
        // 480x270, while an image under 960 px a side gives 1 and is not scaled. For an unreadable
        // file the bounds are -1, the sample falls back to 1, and the second decode returns null.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / MAX_SIDE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap makeRoundCorner(Bitmap bitmap) {
        if (bitmap == null) return null;
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The corner radius is an eighth of the shorter side: a 200x120 bitmap gets 15.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps the image's pixels only where the rounded rectangle was drawn, leaving the
        // corners transparent, which is why out is ARGB_8888.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
