/*
 * Runs the app's start once with native graphics and saves a screenshot at each stage: login, the
 * IM home tabs after a message, then the navigation home, search and map screens. Each screen is
 * built from the intent its predecessor started, so the order of clicks matters. The navigation
 * part reuses MapTestSupport for grants, data extraction and waiting.
 */
package com.drarodor.cloud2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brivavex.sdkmap.MapTestSupport;
import com.brivavex.sdkmap.ui.MapMainActivity;
import com.brivavex.sdkmap.ui.SearchActivity;
import com.brivavex.sdkmap.ui.SearchMainActivity;

import com.drarodor.cloud2.activity.personalcenter.LoginActivity;
import com.garnetia.imsdk.ImTestSupport;
import com.garnetia.imsdk.view.activity.HomeActivity;
import com.joysuch.sdk.locate.JSLocateManager;
import com.joysuch.sdk.locate.JSPosition;
import com.tencent.TIMConversationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric: RCApplication, then LoginActivity (target/screens/login.png);
 * with the user server running, logs in, opens IM and writes HomeActivity's tabs (im_*.png), after a
 * patient's message arrives; then opens hospital navigation ("院内导航") and writes its home screen, its search
 * screen and the map for its label 取药 (search_main.png, search.png, map_main.png). Run: mvn -q test -Dtest=AppStart (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        screenshot(login, "login");

        // The servers must run before signing in; signIn returns the login activity the rest of
        // the run continues from.
        ImTestSupport.startServers();
        login = ImTestSupport.signIn("10001");
        login.findViewById(R.id.im_button).performClick();
        // HomeActivity is built from the intent that the IM button started on the signed-in login
        // activity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().visible().get();
        ImTestSupport.sendText(ImTestSupport.PATIENT, TIMConversationType.C2C, ImTestSupport.DOCTOR, "张医生，我的检查报告出来了。");
        // settle is called after the send and again after each tab switch, before every
        // screenshot.
        ImTestSupport.settle();
        String[] tabs = {"conversation", "contact", "setting"};
        for (int i = 0; i < tabs.length; i++) {
            home.<android.widget.TabHost>findViewById(android.R.id.tabhost).setCurrentTab(i);
            ImTestSupport.settle();
            screenshot(home, "im_" + tabs[i]);
        }

        // Grants come before the navigation click, and map data must be extracted before the
        // navigation home is built from the started intent.
        MapTestSupport.allowAll();
        login.findViewById(R.id.login_hospital_navigation).performClick();
        MapTestSupport.awaitMapData();
        final SearchMainActivity searchMain = MapTestSupport.next(login);
        screenshot(searchMain, "search_main");
        searchMain.toSearch(null);
        final ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(searchMain).getNextStartedActivity()).setup().visible();
        // Label 1 is 取药: it starts the map and records history, which pause/resume then shows.
        // Waiting on the list height makes the search screenshot include that history.
        search.get().<GridView>findViewById(com.brivavex.sdkmap.R.id.brivavex_gridview_array).performItemClick(null, 1, 0);
        search.pause().resume();
        MapTestSupport.await(() -> search.get().findViewById(com.brivavex.sdkmap.R.id.brivavex_histry_listview).getHeight() > 0);
        screenshot(search.get(), "search");
        // The map is built from the intent that the label click started earlier.
        final MapMainActivity map = MapTestSupport.next(search.get());
        MapTestSupport.await(() -> map.findViewById(com.brivavex.sdkmap.R.id.brivavex_navigation_listview).getHeight() > 0);
        // A fix at (20, 28) metres on floor 1; the screenshot waits until the location label ends
        // in 1楼.
        JSLocateManager.getInstance().feed(new JSPosition(0, 1, 20, 28));
        MapTestSupport.await(() -> map.<TextView>findViewById(com.brivavex.sdkmap.R.id.brivavex_location_txt).getText().toString().endsWith("1楼"));
        screenshot(map, "map_main");
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero size, which createBitmap rejects, so each side is at
        // least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Resolved against the process's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        // try-with-resources closes the file even if compression fails; a screenshot with the same
        // name is overwritten.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
