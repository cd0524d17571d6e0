package com.drarodor.cloud2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.tencent.TIMConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric: RCApplication, then LoginActivity (target/screens/login.png);
 * with the user server running, logs in, opens IM and writes HomeActivity's tabs (im_*.png), after a
 * patient's message arrives. Run: mvn -q test -Dtest=AppStart (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        screenshot(login, "login");

        ImTestSupport.startServers();
        login = ImTestSupport.signIn("10001");
        login.findViewById(R.id.im_button).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().visible().get();
        ImTestSupport.sendText(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR, "张医生，我的检查报告出来了。");
        ImTestSupport.settle();
        String[] tabs = {"conversation", "contact", "setting"};
        for (int i = 0; i < tabs.length; i++) {
            home.<android.widget.TabHost>findViewById(android.R.id.tabhost).setCurrentTab(i);
            ImTestSupport.settle();
            screenshot(home, "im_" + tabs[i]);
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
