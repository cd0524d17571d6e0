/*
 * Encodes text as a QR code with ZXing, paints it as an opaque black-and-white ARGB bitmap,
 * optionally draws a logo scaled into its center, and writes the result as a JPEG file.
 * createQRImage drives the whole path and calls addLogo only when a logo is given; it returns
 * false for empty content, a null logo result, or any encode or IO failure.
 */
package com.garnetia.imsdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 功能描述：生成二维码相关的工具类
 */

public class QRCodeUtil {

    /**
     * 生成二维码方法
     * @param content 需要生成二维码的内容
     * @param QR_WIDTH 二维码宽度
     * @param QR_HEIGHT 二维码高度
     * @param addlogo 二维码中心添加logo
     * @param filePath 保存二维码图片的路径
     * @return 成功返回true 失败为false
     */
    public static boolean createQRImage(String content, int QR_WIDTH, int QR_HEIGHT, Bitmap addlogo, String filePath){
        Bitmap bitmap = null;
        FileOutputStream out = null;
        try {
            // Null or empty content returns false before any encoding, so no file is created.
            if (content == null || "".equals(content)) {
                return false;
            }

            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置编码
            // Level H lets a QR reader recover about 30% damaged codewords, leaving room for the
            // logo that covers the center.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH*QR_HEIGHT];
            for (int y=0;y<QR_HEIGHT;y++){
                for (int x=0;x<QR_WIDTH;x++){
                    if (bitMatrix.get(x, y)){
                        // Pixels are stored row-major: with width 200, module (3, 2) goes to index
                        // 2*200+3 = 403; set modules are opaque black, others opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    }else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(QR_WIDTH,QR_HEIGHT,Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            // logo
            if (addlogo != null) {
                bitmap = addLogo(bitmap, addlogo);
            }
            // The file is opened only once the bitmap exists, so earlier failures leave no file
            // behind.
            out = new FileOutputStream(filePath);
            // JPEG at quality 100; false when addLogo returned null or compress reports failure.
            return  bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out) ? true : false;
        } catch(WriterException | IOException e){
            e.printStackTrace();
            if (bitmap != null){
                bitmap.recycle();
                bitmap = null;
            }
            return false;
        } finally {
            // Recycles the bitmap on every exit path after writing; the catch block nulls it first
            // so it is not recycled twice.
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在二维码中心添加logo
     * @param mBitmap 原生的二维码
     * @param avatar logo
     * @return 添加logo成功则返回带logo的二维码；logo为空或尺寸为0时返回原生二维码；其余失败返回null
     */
    private static Bitmap addLogo(Bitmap mBitmap, Bitmap avatar){
        if(mBitmap == null){
            return null;
        }else if(avatar == null) {
            return mBitmap;
        } else {
            int w = mBitmap.getWidth();
            int h = mBitmap.getHeight();
            int avatarW = avatar.getWidth();
            int avatarH = avatar.getHeight();
            // A zero-sized QR bitmap gives null, while a zero-sized logo leaves the QR bitmap
            // unchanged.
            if(w != 0 && h != 0) {
                if(avatarW != 0 && avatarH != 0) {
                    // Scales the logo to one fifth of the QR width, keeping its aspect ratio:
                    // w=500 with a 200-pixel logo gives 500/5/200 = 0.5, a 100-pixel logo wide.
                    float scaleFactor = w * 1.0F / 5.0F / avatarW;
                    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    try {
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(mBitmap, 0.0F, 0.0F, null);
                        // Scaling around the bitmap center, then drawing the logo centered in
                        // unscaled coordinates, keeps the shrunken logo centered.
                        canvas.scale(scaleFactor, scaleFactor, w / 2, h / 2);
                        canvas.drawBitmap(avatar, (w - avatarW) / 2, (h - avatarH) / 2, null);
                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                    } catch (Exception e) {
                        // Any drawing failure returns null, which createQRImage treats as failure.
                        bitmap = null;
                        e.printStackTrace();
                    }
                    return bitmap;
                } else {
                    return mBitmap;
                }
            } else {
                return null;
            }
        }
    }
}
