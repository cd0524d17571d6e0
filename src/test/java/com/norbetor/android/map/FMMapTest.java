/*
 * Robolectric tests of the map view and map on map people-hospital. setUp initialises the SDK,
 * lays out a 1080-by-1920 view and registers an init listener that logs into events. Each test
 * opens a map through open, which idles the main looper so that callbacks have run. They then
 * check floors, floor switching, camera state, line cutting per floor, marker removal on layers
 * not on the map, taps on markers, keyword search, and saving and reading the map status.
 */
package com.norbetor.android.map;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchResult;
import com.norbetor.android.analysis.search.model.FMSearchModelByKeywordRequest;
import com.norbetor.android.map.animator.FMLinearInterpolator;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMNodeListener;
import com.norbetor.android.map.event.OnFMSwitchGroupListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map as the map screens use it: FMMapView, FMMap, its layers and the search analyser, on map people-hospital.
 */
@RunWith(RobolectricTestRunner.class)
public class FMMapTest {
    /**
     * Listener callbacks append strings here in call order. The tests compare whole lists, so both
     * the order and the number of callbacks matter.
     */
    private final List<String> events = new ArrayList<>();
    private FMMapView view;
    private FMMap map;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        FMMapSDK.init(app, new File(app.getFilesDir(), "BrivaVexMap_SDK").getPath());
        view = new FMMapView(app);
        map = view.getFMMap();
        // A real size is needed for touch handling. The tap test aims at the centre of this
        // layout, x 540 and y 960.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        // The listener is registered before any map opens. A success logs the opened file's name
        // and a failure logs its error code.
        map.setOnFMMapInitListener(new OnFMMapInitListener() {
            @Override
            public void onMapInitSuccess(String path) {
                events.add("success " + new File(path).getName());
            }

            @Override
            public void onMapInitFailure(String path, int errorCode) {
                events.add("failure " + errorCode);
            }

            @Override
            public boolean onUpgrade(FMMapUpgradeInfo upgradeInfo) {
                return false;
            }
        });
    }

    private void open(String mapId) {
        // Idling the main looper lets the init callback run before the test asserts.
        map.openMapById(mapId, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensMapWithItsFloors() {
        open("people-hospital");
        // Exactly one success callback arrives, naming the map's JSON file.
        assertEquals(Arrays.asList("success people-hospital.json"), events);
        List<String> names = new ArrayList<>();
        for (FMGroupInfo group : map.getFMMapInfo().getGroups()) {
            names.add(group.getGroupId() + group.getGroupName());
        }
        // Each entry is a group ID followed by its name: floors 1 to 5 named F1 to F5. Focus
        // starts on group 1.
        assertEquals(Arrays.asList("1F1", "2F2", "3F3", "4F4", "5F5"), names);
        assertEquals(1, map.getFocusGroupId());
        assertEquals("people-hospital", map.getCurrentMapId());
    }

    @Test
    public void mapIdWithNoFileFails() {
        open("no-such-map");
        // An unknown map ID gives exactly one failure callback, with code 2063.
        assertEquals(Arrays.asList("failure 2063"), events);
    }

    @Test
    public void switchesFloorPlainAndAnimated() {
        open("people-hospital");
        OnFMSwitchGroupListener listener = new OnFMSwitchGroupListener() {
            @Override
            public void beforeGroupChanged() {
                events.add("before " + map.getFocusGroupId());
            }

            @Override
            public void afterGroupChanged() {
                events.add("after " + map.getFocusGroupId());
            }
        };
        // The plain switch takes effect at once, with no looper idling needed.
        map.setFocusByGroupId(3, listener);
        assertEquals(3, map.getFocusGroupId());

        map.setMultiDisplay(map.getMapGroupIds(), 2, null);
        events.clear();
        // The animated switch calls beforeGroupChanged synchronously while focus is still 3.
        // afterGroupChanged comes only once the looper has advanced 2 seconds, by which time focus
        // is 5.
        map.setFocusByGroupIdAnimated(5, new FMLinearInterpolator(), listener);
        assertEquals(Arrays.asList("before 3"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("before 3", "after 5"), events);
        assertEquals(5, map.getFocusGroupId());
    }

    @Test
    public void viewModeZoomRotateTiltAndPan() {
        open("people-hospital");
        map.setFMViewMode(FMViewMode.FMVIEW_MODE_2D);
        map.showCompass();
        shadowOf(Looper.getMainLooper()).idle();
        // The 2D mode reports a tilt of 90 and the 3D mode a tilt of 30.
        assertEquals(90, map.getTiltAngle(), 0.01);
        map.setFMViewMode(FMViewMode.FMVIEW_MODE_3D);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, map.getTiltAngle(), 0.01);

        map.setZoomLevelRange(19, 22);
        map.setZoomLevel(25, false);
        // The plain call clamps 25 to the range top of 22.
        assertEquals(22, map.getZoomLevel());
        map.setZoomLevel(20, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(20, map.getZoomLevel());
        map.setZoomLevel(40, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms after an animated request for 40, outside the range, the level still reads 20.
        assertEquals(20, map.getZoomLevel());

        map.setRotateAngle(-270);
        // The angle is kept as given, not brought into 0 to 360.
        assertEquals(-270, map.getRotateAngle(), 0.01);

        FMMapCoord target = new FMMapCoord(12961699.8, 4861826.46);
        map.moveToCenter(target, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of animation the centre matches the target within 1e-6.
        assertEquals(0, FMMath.length(target, map.getMapCenter()), 1e-6);
    }

    @Test
    public void routeLineIsCutToTheShownFloor() throws Exception {
        open("people-hospital");
        FMLineLayer lineLayer = map.getFMLayerProxy().getFMLineLayer();
        // The line layer comes from the proxy and is added to the map before the marker is placed
        // on it.
        map.addLayer(lineLayer);
        ArrayList<FMSegment> segments = new ArrayList<>();
        segments.add(new FMSegment(1, new ArrayList<>(Arrays.asList(new FMMapCoord(1, 1), new FMMapCoord(2, 2)))));
        segments.add(new FMSegment(3, new ArrayList<>(Arrays.asList(new FMMapCoord(3, 3), new FMMapCoord(4, 4)))));
        FMLineMarker line = new FMLineMarker(segments);
        lineLayer.addMarker(line);
        map.setFocusByGroupId(3, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The private getDrawSegments is read through reflection. With floor 3 in focus, only the
        // floor-3 segment of the two is drawn.
        Method drawSegments = FMLineMarker.class.getDeclaredMethod("getDrawSegments");
        drawSegments.setAccessible(true);
        List<?> drawn = (List<?>) drawSegments.invoke(line);
        assertEquals(1, drawn.size());
        assertEquals(3, ((FMSegment) drawn.get(0)).getGroupId());
        assertNotEquals(0, line.getHandle());
    }

    @Test
    public void layersNotOnTheMapRemoveTheirMarkersAtOnce() {
        open("people-hospital");
        // This image layer and the line layer below are never added to the map. Their markers must
        // go at once, leaving both counts at 0.
        FMImageLayer imageLayer = map.getFMLayerProxy().createFMImageLayer(1);
        imageLayer.addMarker(new FMImageMarker(map.getMapCenter(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        imageLayer.addMarker(new FMImageMarker(map.getMapCenter(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        imageLayer.removeMarker(0);
        imageLayer.removeAll();
        FMLineLayer lineLayer = map.getFMLayerProxy().getFMLineLayer();
        lineLayer.addMarker(new FMLineMarker(new ArrayList<>(Arrays.asList(new FMSegment(1,
                new ArrayList<>(Arrays.asList(new FMMapCoord(1, 1), new FMMapCoord(2, 2))))))));
        lineLayer.removeAll();
        assertEquals(0, imageLayer.getCount() + lineLayer.getCount());
        // nothing is left for the GL thread, which would wait there for a handle that never comes
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void tapOnMarkerReachesItsLayersListener() {
        open("people-hospital");
        FMImageLayer layer = map.getFMLayerProxy().createFMImageLayer(1);
        map.addLayer(layer);
        final FMImageMarker marker = new FMImageMarker(map.getMapCenter(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        layer.addMarker(marker);
        layer.setOnFMNodeListener(new OnFMNodeListener() {
            @Override
            public boolean onClick(FMNode node) {
                events.add(node == marker ? "click marker" : "click other");
                return true;
            }

            @Override
            public boolean onLongPress(FMNode node) {
                return false;
            }
        });
        // Visibility is toggled with the looper idled after each change, and the layer must end
        // visible for the tap to reach it.
        layer.setVisible(false);
        shadowOf(Looper.getMainLooper()).idle();
        layer.setVisible(true);
        layer.isVisible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layer.isVisible());

        long time = SystemClock.uptimeMillis();
        // The marker sits at the map centre, which is the view's middle at 540,960. A DOWN and UP
        // 50 ms apart there make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 540, 960, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 540, 960, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap must reach the layer's listener exactly once, after the success event from
        // opening.
        assertEquals(Arrays.asList("success people-hospital.json", "click marker"), events);
    }

    @Test
    public void keywordSearchFindsModelsByName() throws Exception {
        open("people-hospital");
        FMSearchAnalyser analyser = FMSearchAnalyser.getFMSearchAnalyserById("people-hospital");
        // Searching every group for the keyword gives one hit. Its "FID" leads to a model with
        // that name on group 4.
        List<FMSearchResult> hits = analyser.executeFMSearchRequest(new FMSearchModelByKeywordRequest(map.getMapGroupIds(), "眼科"));
        assertEquals(1, hits.size());
        FMModel model = map.getFMLayerProxy().queryFMModelByFid((String) hits.get(0).get("FID"));
        assertEquals("眼科", model.getName());
        assertEquals(4, model.getGroupId());
        // Two lookups by the same FID yield objects that collapse to one entry in a HashSet.
        assertEquals(1, new HashSet<>(Arrays.asList(model, map.getFMLayerProxy().queryFMModelByFid(model.getFID()))).size());

        // An unknown keyword finds nothing, and limiting the search to groups 1 and 2 excludes the
        // group-4 model.
        assertTrue(analyser.executeFMSearchRequest(new FMSearchModelByKeywordRequest(map.getMapGroupIds(), "牙科")).isEmpty());
        assertTrue(analyser.executeFMSearchRequest(new FMSearchModelByKeywordRequest(new int[]{1, 2}, "眼科")).isEmpty());
    }

    @Test
    public void savesAndReadsMapStatus() {
        open("people-hospital");
        map.setRotateAngle(45);
        map.setZoomLevel(21, false);
        // The status is saved before the rotation is reset. readMapStatus therefore returns the
        // saved 45 degrees and zoom 21, not the live state, and applyMapStatus restores the 45.
        map.saveMapStatus(map.getCurrentMapStatues());
        map.setRotateAngle(0);
        FMMapStatus status = map.readMapStatus();
        assertEquals("people-hospital", status.getMapId());
        assertEquals(45, status.getRotateAngle(), 0.01);
        assertEquals(21, status.getZoomLevel());
        map.applyMapStatus(status);
        assertEquals(45, map.getRotateAngle(), 0.01);
    }
}
