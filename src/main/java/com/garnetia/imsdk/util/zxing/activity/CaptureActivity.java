/*
 * Runs a camera preview on a SurfaceView and decodes single preview frames for a QR code. The
 * camera is opened in onResume and released in onPause, while the surface comes and goes through
 * the holder callbacks. The preview starts only when both exist, from whichever arrives second. A
 * one-shot callback hands over one frame at a time and is re-armed only after a frame without a
 * code, so frames are never decoded at once.
 */
package com.garnetia.imsdk.util.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.base.BaseActivity;
import com.garnetia.imsdk.util.ActivityPageManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Scans a QR code with the camera: each preview frame is decoded until one holds a code. Returns
 * "result_type" 1 with its text in "result_string", or 2 when a code is seen but can't be read.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final int RESULT_SUCCESS = 1, RESULT_FAILED = 2;
    private SurfaceView sv_capture_preview;
    private Camera camera;
    private boolean hasSurface;

    @Override
    protected void loadActivityLayout() {
        // Registered so that ActivityPageManager.finishAllActivity, which
        // MBIMSdk.closeTecentService calls, closes this screen too.
        ActivityPageManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_capture);
        setShownTitle(R.string.menu_scan);
        setRightTextVisibility(false);
    }

    @Override
    protected void findId() {
        sv_capture_preview = (SurfaceView) findViewById(R.id.sv_capture_preview);
    }

    @Override
    protected void addOnListener() {
        sv_capture_preview.getHolder().addCallback(this);
    }

    @Override
    protected void processDatas() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        // A surface kept from before gets no new surfaceCreated, so the preview starts here.
        if (hasSurface) startPreview(sv_capture_preview.getHolder());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before the camera stops and is released, so no further frame
        // reaches onPreviewFrame once the camera is gone.
        camera.setOneShotPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            // Without a display the preview can't run, so the screen closes with no result set.
            finish();
            return;
        }
        camera.startPreview();
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /** A frame in the camera's preview format (NV21): its brightness plane is searched for a QR code. */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 stores the full-size brightness plane first, so the source reads width times height
        // bytes from offset 0 and ignores the colour data after it.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Intent result = new Intent();
        try {
            result.putExtra("result_string", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
            result.putExtra("result_type", RESULT_SUCCESS);
        } catch (NotFoundException e) {
            camera.setOneShotPreviewCallback(this);
            return;
        } catch (ReaderException e) {
            result.putExtra("result_type", RESULT_FAILED);
        }
        // Both outcomes return RESULT_OK; callers tell them apart by result_type.
        setResult(RESULT_OK, result);
        finish();
    }
}
