/*
 * Turns a marker image path into a Bitmap, or into the image's pixel size. A location marker
 * inside the path picks the source. Text before the last assets marker goes to the resource
 * manager, and text before the res marker is parsed as a drawable id. Text before the sdcard
 * marker is a file path, and a path with none of them is read directly as a file. Both methods
 * repeat this lookup, then either redraw the image or read its size and drop it. The constructor
 * pulls the resource manager and its Resources from FMMapSDK, so the SDK must be set up before a
 * renderer is created.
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

class FMRenderImageMarker {
    private FMResourceManager resourceManager;
    private Resources resources;
    /**
     * One anti-aliased paint, reused for every redraw in drawMarker.
     */
    private Paint paint;

    public FMRenderImageMarker() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        resourceManager = FMMapSDK.getFMResourceManager();
        resources = resourceManager.getContext().getResources();
    }

    /**
     * 根据图片的路径获得图片的Bitmap
     */
    public Bitmap drawMarker(String imagePath) {
        if (imagePath == null || "".equals(imagePath)) return null;
        Bitmap tempBitmap = null;
        String dest;
        int subIndex;

        // Markers are tried in the order assets, res, sdcard, so a path holding several is read as
        // assets. lastIndexOf keeps only the text before the last occurrence; a 7-character key
        // followed by the marker gives subIndex 7 and dest as characters 0 to 6.
        subIndex = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_ASSETS.getValue());
        if (subIndex != -1) {
            try {
                dest = imagePath.substring(0, subIndex);
                tempBitmap = resourceManager.getBitmap(dest);
            } catch (Exception e) {
                FMLog.le("imagePath error", e.getMessage());
                tempBitmap = null;
            }
        } else {
            subIndex = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_RES.getValue());
            if (subIndex != -1) {
                // The text before the marker must be a decimal integer resource id.
                dest = imagePath.substring(0, subIndex);
                tempBitmap = BitmapFactory.decodeResource(resources,
                        Integer.parseInt(dest));
            } else {
                subIndex = imagePath.lastIndexOf(FMResourceLocation.RESOURCE_PIC_SDCARD
                        .getValue());
                if (subIndex != -1) {
                    dest = imagePath.substring(0, subIndex);
                    // A missing file leaves tempBitmap null, so the result is null.
                    if (new File(dest).exists()) {
                        tempBitmap = BitmapFactory.decodeFile(dest);
                    }
                } else {
                    if (new File(imagePath).exists()) {
                        tempBitmap = BitmapFactory.decodeFile(imagePath);
                    }
                }
            }
        }
        if (tempBitmap != null) {
            // The decoded image is copied onto a new ARGB_8888 bitmap of the same size, so callers
            // always get that pixel format; the source is recycled right after and must not be
            // used again.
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
    public int[] getImageSize(String imagePath) {
        // Uses the same lookup as drawMarker; the full image is decoded only to read its
        // dimensions.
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
                FMLog.le("user assets imagePath error", e.getMessage());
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
                    if (new File(imagePath).exists()) {
                        tempBitmap = BitmapFactory.decodeFile(imagePath);
                    }
                }
            }
        }
        if (tempBitmap != null) {
            int width = tempBitmap.getWidth();
            int height = tempBitmap.getHeight();
            // The result is {width, height}, e.g. a 64 by 48 image gives [64, 48]; it is null when
            // nothing could be decoded.
            tempBitmap.recycle();
            return new int[]{width, height};
        }
        return null;
    }

}
