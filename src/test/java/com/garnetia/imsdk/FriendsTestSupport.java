/*
 * Helpers for the friend-screen tests. openHome signs in through ImTestSupport, switches on every
 * message and contact menu item, then presses the IM button. next builds whatever activity the
 * previous screen started, from its recorded intent, so tests can step from screen to screen. menu
 * and swipeMenu drive the title-bar popup and a row's swipe menu as a finger would, toast reads
 * the latest toast, and frame paints a QR code into a synthetic NV21 preview buffer for scanner
 * tests.
 */
package com.garnetia.imsdk;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.garnetia.imsdk.app.IMApplication;
import com.garnetia.imsdk.sdk.config.EnumDefineConfig;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** For the friend screens' tests: the home screen with every menu item, the next screen, menus, toasts, camera frames. */
public class FriendsTestSupport {

    /** Signs in as the seeded doctor and opens IM, its menus offering every item (as a host may configure them). */
    public static HomeActivity openHome() throws Exception {
        LoginActivity login = ImTestSupport.signIn("10001");
        // Both menu lists are set before the IM button is clicked, so HomeActivity is created with
        // the full menus.
        IMApplication.getInstance().getSdkConfig().getMenuConfig().setMessgeMenu(Arrays.asList(EnumDefineConfig.MBIMMessageMenu.values()));
        IMApplication.getInstance().getSdkConfig().getMenuConfig().setContactMenu(Arrays.asList(EnumDefineConfig.MBIMContactMenu.values()));
        login.findViewById(com.drarodor.cloud2.R.id.im_button).performClick();
        return next(login);
    }

    /** Shows the screen that from started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's component, and the unchecked cast lets the caller
        // assign the activity to whatever type it expects.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // Built with the intent so the activity sees its extras, and made visible so its views lay
        // out and can be clicked. settle then lets its server calls answer.
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        ImTestSupport.settle();
        return activity;
    }

    /** Clicks the item of the title bar's menu. */
    public static void menu(HomeActivity home, String label) {
        home.findViewById(R.id.iv_right).performClick();
        // The menu is the application's latest popup window, whose content view holds one TextView
        // per item.
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every item whose text equals label is clicked; if none matches, nothing happens.
            if (label.equals(((TextView) items.getChildAt(i)).getText().toString())) items.getChildAt(i).performClick();
        }
    }

    /** Swipes the list's row left, as a finger does (which opens no screen), then clicks item index of its menu. */
    public static void swipeMenu(ListView list, int row, int index) throws Exception {
        // getChildAt indexes only visible children, so the adapter position is shifted by the
        // first visible position.
        ViewGroup child = (ViewGroup) list.getChildAt(row - list.getFirstVisiblePosition());
        // The swipe starts 10 px from the list's right edge, at the row's vertical middle, and the
        // moves below carry it 200 px left.
        float x = list.getWidth() - 10, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
        // Advances the main looper clock by one second, so anything the swipe posted with a delay
        // has run before the menu is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The swipe must not have been taken as a row click.
        assertNull(shadowOf((Activity) list.getContext()).getNextStartedActivity());
        ((ViewGroup) child.getChildAt(1)).getChildAt(index).performClick();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A camera preview frame (NV21) showing a QR code of text (null: none), dark on light; damaged, its middle is inverted. */
    public static byte[] frame(String text, int width, int height, boolean damaged) throws Exception {
        // With null text, an empty BitMatrix gives a frame with no code. The encoder is asked for
        // exactly width by height, so code.get covers every pixel.
        BitMatrix code = text == null ? new BitMatrix(width, height) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full-size luma plane followed by chroma at half its size, so width * height *
        // 3 / 2 bytes; 640x480 needs 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 makes the chroma neutral; the luma plane is overwritten pixel by pixel below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // In a damaged frame, the square within 50 px of the centre in both directions is
                // flagged as the middle.
                boolean middle = damaged && Math.abs(x - width / 2) < 50 && Math.abs(y - height / 2) < 50;
                // A set module is dark (0) and a clear one light (255). Comparing with middle
                // through != inverts every pixel of the damaged square.
                frame[y * width + x] = (byte) (code.get(x, y) != middle ? 0 : 255);
            }
        }
        return frame;
    }
}
