/*
 * Resolves paths in the app's cache directories through IMApplication's context, writes bitmaps
 * and raw bytes to files, and turns picked URIs into file paths. The write methods report failure
 * as false rather than throwing.
 */
package com.garnetia.imsdk.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garnetia.imsdk.app.IMApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files of the IM module: the cache (avatars), downloads, and new photos. */
public class FileUtil {
    public enum FileType {
        IMG
    }

    public static String getCacheFilePath(String name) {
        // Joins the name to the internal cache directory, so the same name always maps to the same
        // path.
        return new File(IMApplication.getContext().getCacheDir(), name).getPath();
    }

    public static boolean isCacheFileExist(String name) {
        return new File(getCacheFilePath(name)).exists();
    }

    /** Keeps the bitmap in the cache as a PNG. */
    public static boolean createFile(Bitmap bitmap, String name) {
        try (FileOutputStream out = new FileOutputStream(getCacheFilePath(name))) {
            // PNG is lossless, so the quality of 100 has no effect; the stream closes even when
            // compress fails.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bytes under name in the public directory (e.g. Downloads). */
    public static boolean createFile(byte[] data, String name, String publicDir) {
        File dir = Environment.getExternalStoragePublicDirectory(publicDir);
        // The result of mkdirs is not checked; a missing directory surfaces as the IOException
        // below.
        dir.mkdirs();
        // A file with the same name in that directory is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A new file for a photo the camera takes. */
    public static File getTempFile(FileType type) {
        // The name carries the current time in milliseconds, so two calls within the same
        // millisecond get the same file.
        return new File(IMApplication.getContext().getExternalCacheDir(), "img_" + System.currentTimeMillis() + ".jpg");
    }

    /** The path of a picked file, or null. */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) return null;
        // file URIs carry the path directly; any other URI is looked up through the content
        // resolver below.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Takes the first row of the DATA column; no cursor or an empty result gives null, and
            // the cursor closes on every path.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            // A provider that rejects the query or lacks the column ends here as null.
            return null;
        }
    }
}
