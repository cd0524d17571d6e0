/*
 * Turns an SDK marker image path into a Bitmap or into its pixel size. The path's location marker
 * chooses the source: assets text goes to the resource manager, res text is a drawable id, sdcard
 * text is a file path. The assets, res and sdcard branches match FMRenderImageMarker. A path with
 * none of these markers is instead handed whole to the resource manager as a built-in asset, not
 * read from the filesystem. Both methods share this lookup; one redraws the image into a new
 * bitmap, the other reads its size and releases it.
 */
package com.norbetor.android.map.callback;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.FMResourceManager;
import com.norbetor.android.utils.FMLog;

import java.io.File;

class FMRenderSDKMarker {
    private FMResourceManager resourceManager;
    private Resources resources;
    /**
     * Anti-aliased paint shared by every redraw in drawSDKMarker.
     */
    private Paint paint;

    public FMRenderSDKMarker() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resourceManager = FMMapSDK.getFMResourceManager();
        resources = resourceManager.getContext().getResources();
    }

    /**
     * 根据图片的路径获得图片的Bitmap
     */
    public Bitmap drawSDKMarker(String imagePath) {
        if (imagePath == null || "".equals(imagePath)) return null;
        Bitmap tempBitmap = null;
        String dest;
        int subIndex;
        // Checked in the order assets, res, sdcard, then fallback; only the text before the last
        // occurrence of the matching marker is used as the key.
        subIndex = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_ASSETS.getValue());
        if (subIndex != -1) {
            try {
                dest = imagePath.substring(0, subIndex);
                tempBitmap = resourceManager.getBitmap(dest);
            } catch (Exception e) {
                // Asset lookup failures are logged and turned into a null result rather than
                // thrown.
                FMLog.e("user assets imagePath error", e.getMessage());
                tempBitmap = null;
            }
        } else {
            subIndex = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_RES.getValue());
            if (subIndex != -1) {
                // The prefix must be a decimal integer drawable resource id.
                dest = imagePath.substring(0, subIndex);
                tempBitmap = BitmapFactory.decodeResource(resources, Integer.parseInt(dest));
            } else {
                subIndex = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_SDCARD.getValue());
                if (subIndex != -1) {
                    dest = imagePath.substring(0, subIndex);
                    // If the file is absent nothing is decoded and the method returns null.
                    if (new File(dest).exists()) {
                        tempBitmap = BitmapFactory.decodeFile(dest);
                    }
                } else {
                    // With no location marker the whole path is given to the resource manager; a
                    // failure there is logged and yields null.
                    try {
                        tempBitmap = resourceManager.getBitmap(imagePath);
                    } catch (Exception e) {
                        FMLog.e("sdk assets imagePath error", e.getMessage());
                        tempBitmap = null;
                    }
                }
            }
        }

        if (tempBitmap != null) {
            // Redraws onto a fresh ARGB_8888 bitmap of equal size so the returned image has a
            // fixed format; the decoded source is recycled and is invalid afterwards.
            Bitmap backBitmap = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(backBitmap);
            canvas.drawBitmap(tempBitmap, 0, 0, paint);
            tempBitmap.recycle();
            return backBitmap;
        }
        return null;
    }

    /**
     * 根据图片的路径获得图片的width和height
     */
    public int[] getSDKImageSize(String imagePath) {
        // Same source selection as drawSDKMarker, but the image is decoded only to learn its size.
        if (imagePath == null || "".equals(imagePath)) return null;
        Bitmap tempBitmap = null;
        String dest;
        int subIndex;
        subIndex = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_ASSETS.getValue());
        if (subIndex != -1) {
            try {
                dest = imagePath.substring(0, subIndex);
                tempBitmap = resourceManager.getBitmap(dest);
            } catch (Exception e) {
                FMLog.e("user assets imagePath error", e.getMessage());
                tempBitmap = null;
            }
        } else {
            subIndex = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_RES.getValue());
            if (subIndex != -1) {
                dest = imagePath.substring(0, subIndex);
                int res = Integer.parseInt(dest);
                tempBitmap = BitmapFactory.decodeResource(resources, res);
            } else {
                subIndex = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_SDCARD.getValue());
                if (subIndex != -1) {
                    dest = imagePath.substring(0, subIndex);
                    if (new File(dest).exists()) {
                        tempBitmap = BitmapFactory.decodeFile(dest);
                    }
                } else {
                    // The marker-free fallback goes through the resource manager here too,
                    // matching drawSDKMarker.
                    try {
                        tempBitmap = resourceManager.getBitmap(imagePath);
                    } catch (Exception e) {
                        FMLog.e("sdk assets imagePath error", e.getMessage());
                        tempBitmap = null;
                    }
                }
            }
        }
        if (tempBitmap != null) {
            int width = tempBitmap.getWidth();
            int height = tempBitmap.getHeight();
            // Returns {width, height}, for example [32, 32] for a 32 by 32 icon, or null when no
            // bitmap was obtained.
            tempBitmap.recycle();
            return new int[]{width, height};
        }
        return null;
    }

}
