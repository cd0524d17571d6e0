/*
 * Wraps Glide calls that load a URL, resource ID, file, bitmap or thumbnail pair into an
 * ImageView. It also keeps an avatar cache of PNG files named by ID plus ".png" through FileUtil.
 * The cached variant of setImageView shows the cached file at once, then loadImage fetches the
 * image on a new thread and posts it to a Handler, which writes it to the cache for the next call.
 * isExsitAvatar and getBitmapByTencentId read the same file names, and clearMemory and
 * clearDiskCache empty Glide's caches.
 */
package com.garnetia.imsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.garnetia.imsdk.app.IMApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 类描述: Glide的加载工具类
 */
public class GlideUtil {

    /**
     * 加载网络图片，失败时显示错误图片
     *
     * @param context        上下文
     * @param url            网络URL
     * @param imageView      展示ImageView
     * @param defaultResID 错误图片
     */
    public static void setImageView(Context context, String url,
                                    ImageView imageView, int defaultResID) {
        // No placeholder is set, so the view keeps its old content while loading; defaultResID
        // shows only on failure.
        Glide.with(context).load(url).error(defaultResID)
                .into(imageView);
    }
    /**
     * 带本地缓存的图片加载：先显示缓存，再下载并写入缓存
     *
     * @param context        上下文
     * @param url            网络URL
     * @param imageView      展示ImageView
     * @param errorResId 错误图片
     */
    public static void setImageView(Context context, String url,
                                    ImageView imageView, int errorResId,final String tempFileName) {
        Bitmap bitmap = null;
        // With an empty or null name the view is not touched here, but the download below still
        // runs.
        if(!TextUtils.isEmpty(tempFileName)){
            String filePath = FileUtil.getCacheFilePath(tempFileName + ".png");
            boolean isExist = FileUtil.isCacheFileExist(tempFileName + ".png");
            if(isExist){
                bitmap = BitmapUtils.compressImage(filePath);
            }else{
                // The bitmap stays null on this path, so the check below sets errorResId again.
                imageView.setImageResource(errorResId);
            }
            // A cache file that exists but decodes to null also falls back to errorResId.
            if(bitmap!=null){
                imageView.setImageBitmap(bitmap);
            }else{
                imageView.setImageResource(errorResId);
            }
        }
        // new Handler() binds to the calling thread's Looper, so this method needs a Looper thread
        // such as the UI thread, and handleMessage, including the file write, runs there rather
        // than on the download thread.
        loadImage(url,new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The downloaded image is not put into the view here; it only reaches the cache,
                // so a later call with the same name displays it.
                Bitmap bitmap= (Bitmap) msg.obj;
                if(bitmap!=null){
                    // A null bitmap from a failed download skips the write.
                    FileUtil.createFile(bitmap, tempFileName + ".png");
                }
            }
        });
    }

    /**
     * Returns true only when tencentId is non-empty and tencentId + ".png" exists in the cache.
     */
    public static boolean isExsitAvatar(String tencentId){
        boolean ret = false;
        if(!TextUtils.isEmpty(tencentId)){
            String filePath = FileUtil.getCacheFilePath(tencentId + ".png");
            boolean isExist = FileUtil.isCacheFileExist(tencentId + ".png");
            if(isExist){
                ret = true;
            }
        }else{
            ret = false;
        }
        return ret;
    }
    /**
     * Returns the cached avatar decoded through BitmapUtils.compressImage, as the cached
     * setImageView does, or null when the ID is empty or no file exists.
     */
    public static Bitmap getBitmapByTencentId(String tencentId){
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(tencentId)){
            String filePath = FileUtil.getCacheFilePath(tencentId + ".png");
            boolean isExist = FileUtil.isCacheFileExist(tencentId + ".png");
            if(isExist){
                bitmap = BitmapUtils.compressImage(filePath);
            }
        }
        return bitmap;
    }

    /**
     * Each call starts a new thread. Exceptions from BitmapUtils.GetLocalOrNetBitmap are
     * swallowed, so the handler still gets a message, with obj null on failure.
     */
    private static void loadImage(final String url, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapUtils.GetLocalOrNetBitmap(url);
                } catch (Exception e) {}
                // 发消息通知Handler
                Message msg = handler.obtainMessage();
                msg.obj = bitmap;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 设置网络图片
     */
    public static void setImageView(Context context, String url,
                                    ImageView imageView) {
        Glide.with(context).load(url).into(imageView);

    }

    /**
     * 设置本地图片
     */
    public static void setImageView(Context context, int resID,
                                    ImageView imageView) {
        Glide.with(context).load(resID).into(imageView);
    }

    /**
     * 设置文件
     */
    public static void setImageView(Context context, File file,
                                    ImageView imageView) {
        // The File is turned into a file-scheme Uri before Glide loads it.
        Uri uri = Uri.fromFile(file);
        Glide.with(context).load(uri).into(imageView);
    }

    /**
     * 设置缩略图
     */
    public static void setImageView(Context context, String bigUrl,
                                    String smallUrl, ImageView imageView) {

        // The small image is built as a separate request and shown until the big one is ready.
        DrawableTypeRequest<String> thumbnailRequest = Glide.with(context)
                .load(smallUrl);

        Glide.with(context).load(bigUrl).thumbnail(thumbnailRequest)
                .into(imageView);
    }

    /**
     * 设置缩略图
     */
    public static void setImageView(Context context, String bigUrl,
                                    int smallResId, ImageView imageView) {

        // Same as the URL pair above, but the thumbnail comes from a drawable resource.
        DrawableTypeRequest<Integer> thumbnailRequest = Glide.with(context)
                .load(smallResId);

        Glide.with(context).load(bigUrl).thumbnail(thumbnailRequest)
                .into(imageView);

    }

    /**
     * 设置GIF图片
     */
    public static void setGif(Context context, String url, ImageView imageView) {
        // This URL form does not call asGif(), while the resource form below does, which asks
        // Glide to decode the resource as a GIF.
        Glide.with(context).load(url).into(imageView);
    }

    public static void setGif(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).asGif().into(imageView);
    }

    /**
     * 设置Bitmap图片
     */
    public static void setImageView(Context context, Bitmap bitmap,
                                    ImageView target, int defaultImag) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        baos.toByteArray();

        // Glide loads the Bitmap directly; defaultImag shows only if that load fails.
        Glide.with(context).load(bitmap).error(defaultImag).into(target);
    }

    public static void clearMemory(Context context) {
        // Clears only Glide's memory cache; Glide requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * Uses the application context, not a caller's context. Called on the UI thread, it clears the
     * memory cache there, then the disk cache on a thread of its own.
     */
    public static void clearDiskCache() {
        Glide.get(IMApplication.getContext()).clearMemory();// 必须在UI线程中调用
        // 清除图片磁盘缓存，必须在后台线程中调用
        new Thread() {
            @Override
            public void run() {
                // The thread is not joined, so clearDiskCache returns before the disk cache is
                // empty.
                Glide.get(IMApplication.getContext()).clearDiskCache();
            }
        }.start();
    }

}
