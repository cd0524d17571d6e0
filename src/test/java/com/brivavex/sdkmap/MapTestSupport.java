/*
 * openMap runs the helpers in the order the screen needs: grants, SDK init, then waiting for
 * extraction to finish before the activity is built. await drives the Robolectric main looper
 * forward in 100 ms steps while really sleeping 50 ms each round, so threads outside the looper
 * can progress. After at most 400 rounds it asserts the condition. next builds whichever activity
 * was started last, from its intent's component name.
 */
package com.brivavex.sdkmap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.brivavex.sdkmap.services.BrivaVexMapSdkAdapi;
import com.brivavex.sdkmap.ui.MapMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the hospital navigation's tests and the start share: the host's grants, starting the next screen, and
 * waiting for work that runs on other threads (map data extraction, the search request, the route walk).
 */
public class MapTestSupport {

    /** As a user who allows everything: storage, phone state, location, Bluetooth on; the map SDK initialised. */
    public static void allowAll() throws Exception {
        // The grants are made on the application's shadow, so every activity built afterwards sees
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Waits for the map SDK's start-up extraction (a background thread) to finish. */
    public static void awaitMapData() throws Exception {
        // Extraction counts as finished only when the SDK's istalledofMap flag is set and this
        // location file exists, so both are checked.
        final File locate = new File(Environment.getExternalStorageDirectory(),
                "BrivaVex_Joysuch/LocateDatas/IndoorLocation/100147100147.jslp");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BrivaVexMapSdkAdapi.getInstance().istalledofMap && locate.exists();
            }
        });
    }

    /** Opens the map screen as a search for TITLE would (FROM_TYPE 1), or the whole map (-1), and waits for it to show. */
    public static MapMainActivity openMap(String title, final int fromType) throws Exception {
        allowAll();
        BrivaVexMapSdkAdapi.getInstance().init(RuntimeEnvironment.getApplication());
        awaitMapData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapMainActivity.class)
                .putExtra("title", title).putExtra("fromtype", fromType);
        final MapMainActivity map = Robolectric.buildActivity(MapMainActivity.class, intent).setup().visible().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The map is ready when the loading view is gone and, for a search, either the
                // result list has been laid out or the empty text shows; the whole map (-1) needs
                // neither.
                return map.findViewById(R.id.brivavex_loading_map).getVisibility() == View.GONE && (fromType == -1
                        || map.findViewById(R.id.brivavex_navigation_listview).getHeight() > 0
                        || map.findViewById(R.id.brivavex_empty_txt).getVisibility() == View.VISIBLE);
            }
        });
        return map;
    }

    /** Starts the screen that ACTIVITY started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity activity) throws Exception {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Unchecked cast: the caller's T must match the started activity's class, or a
        // ClassCastException follows at the call site.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Runs the main looper, letting the clock and other threads go on, until CONDITION holds (at most 20 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each round advances looper time by 100 ms and then really sleeps 50 ms, so background
        // threads can run; the loop stops early as soon as the condition holds.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checks one last time, so a timeout fails the test instead of returning quietly.
        assertTrue(condition.call());
    }
}
