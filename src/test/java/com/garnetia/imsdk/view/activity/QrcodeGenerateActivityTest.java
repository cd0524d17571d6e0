/*
 * Covers both sides of the app's QR codes. One side is the screen that draws the signed-in user's
 * id as a code with their avatar in the centre. The other is the camera scanner, which reads a
 * code and opens the matching profile. setUp writes a solid red PNG to the cache and sets it as
 * the doctor's avatar, so the centre pixel of a generated code can be checked for red. The scanner
 * tests reach into the capture screen's private camera and push preview frames to it directly.
 */
package com.garnetia.imsdk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.drarodor.cloud2.AppStart;
import com.garnetia.imsdk.FriendsTestSupport;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.R;
import com.garnetia.imsdk.util.FileUtil;
import com.garnetia.imsdk.util.QRCodeUtil;
import com.garnetia.imsdk.util.zxing.activity.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.IMServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrcodeGenerateActivityTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        ImTestSupport.startServers();
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        // A 100 by 100 bitmap filled red and saved as PNG, which keeps its colour exact.
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The avatar is passed as a file URI, with the other profile arguments null.
        IMServer.setProfile(ImTestSupport.DOCTOR, null, avatar.toURI().toString(), null, null);
        home = FriendsTestSupport.openHome();
    }

    @Test
    public void myQrCodeHoldsMyIdWithMyAvatarInItsMiddle() throws Exception {
        home.<TabHost>findViewById(android.R.id.tabhost).setCurrentTab(2);
        // The avatar is cached as the id plus .png. The code screen is opened only after that file
        // exists, so the logo is there to draw.
        ImTestSupport.waitFor(() -> FileUtil.isCacheFileExist(ImTestSupport.DOCTOR + ".png"));
        home.findViewById(R.id.iv_setting_qr).performClick();
        QrcodeGenerateActivity qr = FriendsTestSupport.next(home);
        ImageView image = qr.findViewById(R.id.img_addPatient_RichScan_qr);
        ImTestSupport.waitFor(() -> image.getDrawable() != null);

        AppStart.screenshot(qr, "qrcode_generate");
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies the bitmap's ARGB pixels row by row, with a stride equal to the width, into the
        // array the luminance source reads.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        // Decoding the drawn image must give back the account id, which shows that the centre logo
        // still leaves the code readable.
        assertEquals("10001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        int middle = code.getPixel(code.getWidth() / 2, code.getHeight() / 2);
        // The centre pixel must be clearly red, with red above 200 and green below 60, which
        // proves the avatar was drawn over the middle.
        assertTrue(Color.red(middle) > 200 && Color.green(middle) < 60);
        // Exactly one file named with the qr_ prefix is kept in the files directory.
        assertEquals(1, qr.getFilesDir().list((dir, name) -> name.startsWith("qr_")).length);

        // A logo that can't be drawn fails the code.
        Bitmap recycled = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        // A recycled bitmap can't be drawn, so createQRImage returns false.
        assertFalse(QRCodeUtil.createQRImage("10001", 100, 100, recycled, new File(qr.getCacheDir(), "qr.jpg").getPath()));
    }

    /** Opens the scanner from the title bar's menu, its preview showing. */
    private CaptureActivity openScanner() throws Exception {
        // The camera permission is granted before the scanner opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FriendsTestSupport.menu(home, "扫一扫");
        CaptureActivity capture = FriendsTestSupport.next(home);
        SurfaceView preview = capture.findViewById(R.id.sv_capture_preview);
        // The shadow surface is never created on its own, so the test calls surfaceCreated on each
        // registered callback itself, which brings up the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) callback.surfaceCreated(preview.getHolder());
        return capture;
    }

    /** The camera shows the frame of a QR code of text to the scanner. */
    private static void show(CaptureActivity capture, String text, boolean damaged) throws Exception {
        // camera is a private field of CaptureActivity, so it is read by reflection, and renaming
        // that field breaks this helper.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is built at the camera's preview size so the scanner reads it as a real
        // preview buffer.
        shadowOf(camera).invokePreviewCallback(FriendsTestSupport.frame(text, size.width, size.height, damaged));
    }

    @Test
    public void aScannedAccountOpensItsProfile() throws Exception {
        CaptureActivity capture = openScanner();
        AppStart.screenshot(capture, "capture");
        show(capture, null, false);
        // A frame with null text carries no code, and the scanner keeps running.
        assertFalse(capture.isFinishing());
        show(capture, "10003", false);
        assertTrue(capture.isFinishing());
        // The scanner's result goes back to home, which then starts the profile for the scanned
        // id.
        GroupTestSupport.answer(home, capture);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10003", profile.getStringExtra("identify"));
        assertEquals("100", profile.getStringExtra("state"));
    }

    @Test
    public void anUnreadableCodeSaysSo() throws Exception {
        CaptureActivity capture = openScanner();
        // A damaged code still ends the scan, and home then reports that it could not be parsed.
        show(capture, "10003", true);
        assertTrue(capture.isFinishing());
        GroupTestSupport.answer(home, capture);
        assertEquals("解析二维码失败", FriendsTestSupport.toast());
    }
}
