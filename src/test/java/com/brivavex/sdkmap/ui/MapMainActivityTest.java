/*
 * Robolectric tests drive MapMainActivity through MapTestSupport.openMap and feed position fixes
 * straight into the locate manager. They read the outcome from view text, alert dialogs,
 * broadcasts and logs. goFrom is the usual entry (search, position, then the go action on the
 * first result), and chooseNavigationMode then picks simulated navigation (negative button) or
 * real navigation (positive). The last test runs RouteAnimator on its own, away from the screen.
 */
package com.brivavex.sdkmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivavex.sdkmap.MapTestSupport;
import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.VoiceItem;
import com.brivavex.sdkmap.util.RouteAnimator;
import com.joysuch.sdk.locate.JSLocateManager;
import com.joysuch.sdk.locate.JSPosition;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The map screen: search results pinned, a route from the position fix, navigation to the arrival broadcast.
 * Fixes are fed as metres from the map's corner (12961620, 4861850); the corridor runs along y = 4861820.
 */
@RunWith(RobolectricTestRunner.class)
public class MapMainActivityTest {

    private static String text(MapMainActivity map, int id) {
        return ((TextView) map.findViewById(id)).getText().toString();
    }

    /** Opens the map for TITLE, puts the user at (X, Y) metres on floor 1 and taps "去这里" on the first result. */
    private static MapMainActivity goFrom(String title, double x, double y) throws Exception {
        final MapMainActivity map = MapTestSupport.openMap(title, 1);
        // The fix goes in at once, but the location label updates later, so the helper waits for
        // the floor text before tapping go.
        JSLocateManager.getInstance().feed(new JSPosition(0, 1, x, y));
        MapTestSupport.await(() -> text(map, R.id.brivavex_location_txt).equals("当前位置：1楼"));
        ((ListView) map.findViewById(R.id.brivavex_navigation_listview)).getChildAt(0)
                .findViewById(R.id.brivavex_action_go).performClick();
        return map;
    }

    private static void chooseNavigationMode(MapMainActivity map, int button) {
        map.findViewById(R.id.brivavex_startnagvi_txt).performClick();
        // Reads the newest alert dialog, so the mode dialog must be the last one shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    private static Intent lastArrival() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Takes the newest broadcast, so any other broadcast sent after arrival would fail the
        // action check.
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("navigation_action_filter", intent.getAction());
        return intent;
    }

    @Test
    public void simulatedNavigationWalksTheRouteToTheArrivalBroadcast() throws Exception {
        final MapMainActivity map = goFrom("取药", 20, 28);
        assertEquals("1楼-取药处", text(map, R.id.brivavex_endplace_txt));
        assertEquals(View.VISIBLE, map.findViewById(R.id.brivavex_daohan_layout).getVisibility());

        chooseNavigationMode(map, DialogInterface.BUTTON_NEGATIVE);
        // Waiting for the exit-confirmation dialog is how the test knows the simulated walk has
        // ended; everything below is asserted after it appears.
        MapTestSupport.await(() -> "确定退出此次导航?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("您已抵达目的地", text(map, R.id.brivavex_all_distance_txt));
        assertTrue(map.voiceItems.contains(new VoiceItem(1, "您已到达目的地附近")));

        Intent arrival = lastArrival();
        assertEquals("simulation", arrival.getStringExtra("navigation_type"));
        assertEquals("取药处", arrival.getStringExtra("end_address"));
        assertEquals("1", arrival.getStringExtra("end_floor"));
        assertEquals("1", arrival.getStringExtra("start_floor"));
        assertTrue(ShadowLog.getLogsForTag("BrivavexMapListen").toString().contains("模拟-导航回调：终点名称-取药处，终点楼层：1，起点楼层：1"));

        // Negative on the exit dialog ends navigation; idling the looper lets the panels switch
        // back before the visibility checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, map.findViewById(R.id.brivavex_daohan_layout).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.brivavex_drawer2).getVisibility());
        // goBack works with a null view and finishes the activity.
        map.goBack(null);
        assertTrue(map.isFinishing());
    }

    @Test
    public void realNavigationSnapsFixesToTheRouteAndReplansAfterFiveFarOnes() throws Exception {
        final MapMainActivity map = goFrom("取药", 80, 28);
        // Positive selects real navigation, which is then driven only by the fixes fed below.
        chooseNavigationMode(map, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();

        // Five fixes at (50, 10) lie 20 m off the y = 4861820 corridor, enough to trigger the
        // replan. The looper is idled after each one so every fix is handled before the next.
        for (int i = 0; i < 5; i++) {
            JSLocateManager.getInstance().feed(new JSPosition(0, 1, 50, 10));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the replan the route starts at the far fix itself: corner x 12961620 plus 50 gives
        // 12961670, and corner y 4861850 minus 10 gives 4861840.
        FMMapCoord start = map.naviAnalyser.getNaviResults().get(0).getPointList().get(0);
        assertEquals(12961670, start.x, 0.01);
        assertEquals(4861840, start.y, 0.01);

        // A fix at (22, 25) then brings arrival, and the broadcast reports the real mode.
        JSLocateManager.getInstance().feed(new JSPosition(0, 1, 22, 25));
        MapTestSupport.await(() -> text(map, R.id.brivavex_all_distance_txt).equals("您已到达目的地附近"));
        assertEquals("real", lastArrival().getStringExtra("navigation_type"));
    }

    @Test
    public void aResultShowsItsGuideImageButARouteNeedsAPositionFix() throws Exception {
        // No fix is fed here, so the go action is refused with a toast and the navigation panel
        // stays hidden, while the guide image popup still opens.
        MapMainActivity map = MapTestSupport.openMap("综合服务台", 1);
        View result = ((ListView) map.findViewById(R.id.brivavex_navigation_listview)).getChildAt(0);
        result.findViewById(R.id.brivavex_detail_img).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        result.findViewById(R.id.brivavex_action_go).performClick();
        assertEquals("目前仅支持2号楼所有楼层或正在定位中", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, map.findViewById(R.id.brivavex_daohan_layout).getVisibility());
    }

    @Test
    public void anAddressWithNoServerAndNoLocalHitIsFoundByTheMapAndPinned() throws Exception {
        // FROM_TYPE 0 with a full address: the keyword box shows only 眼科, and the single result
        // comes from the map's own search adapter, focused on group 4.
        MapMainActivity map = MapTestSupport.openMap("四楼北面眼科诊室", 0);
        assertEquals("眼科", text(map, R.id.brivavex_keyword_txt));
        ListView results = map.findViewById(R.id.brivavex_navigation_listview);
        assertTrue(results.getAdapter() instanceof FMSearchAdapter);
        assertEquals(1, results.getCount());
        assertEquals(4, map.mFMMap.getFocusGroupId());
        // The pin is in group 4's image layer; (40, 20) metres from the corner gives 12961660,
        // 4861830.
        FMImageMarker pin = map.imageLayers.get(4).getAll().get(0);
        assertEquals(12961660, pin.getPosition().x, 0.01);
        assertEquals(4861830, pin.getPosition().y, 0.01);
    }

    @Test
    public void aSearchWithNoHitAnywhereShowsTheEmptyText() throws Exception {
        // 停车场 matches nothing, so openMap's wait ends on the empty text rather than on the list
        // height.
        MapMainActivity map = MapTestSupport.openMap("停车场", 1);
        assertEquals(View.VISIBLE, map.findViewById(R.id.brivavex_empty_txt).getVisibility());
        assertEquals(0, ((ListView) map.findViewById(R.id.brivavex_navigation_listview)).getCount());
    }

    @Test
    public void theWholeMapHasFloorsAndViewModeButNoResults() throws Exception {
        // FROM_TYPE -1 opens with no search: the results drawer is hidden and the floor list holds
        // five entries.
        MapMainActivity map = MapTestSupport.openMap("", -1);
        assertEquals(View.GONE, map.findViewById(R.id.brivavex_drawer2).getVisibility());
        ListView floors = map.findViewById(R.id.brivavex_grouslistview);
        assertEquals(5, floors.getCount());
        // Position 2 is the third entry, so the hint reads 3楼. The change does not happen at once,
        // so it is awaited.
        floors.performItemClick(null, 2, 0);
        MapTestSupport.await(() -> text(map, R.id.brivavex_feek_txt).equals("正在查看：3楼"));
        map.findViewById(R.id.brivavex_btn_3d).performClick();
        assertEquals(com.norbetor.android.map.FMViewMode.FMVIEW_MODE_3D, map.mFMMap.getCurrentFMViewMode());
        assertFalse(map.isFinishing());
    }

    @Test
    public void aSecondSearchBeforeTheFirstAnswersLeavesNoProgressDialogOpen() throws Exception {
        // A bare Activity hosts the loader, and a null callback leaves the results unhandled; only
        // the progress dialogs matter here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchLoader.getInstance().setCallback(null);
        SearchLoader.getInstance().search(host, "取药");
        // The second search starts before the first one answers. The wait passes only when no
        // shown dialog is still showing, so the first search's dialog must be closed too.
        SearchLoader.getInstance().search(host, "眼科");
        MapTestSupport.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void aRouteWalkStopsForASecondPlayOrANewRoute() throws Exception {
        final List<FMMapCoord> steps = new CopyOnWriteArrayList<>();
        final AtomicInteger finishes = new AtomicInteger();
        RouteAnimator walk = new RouteAnimator();
        walk.setListener(new RouteAnimator.Listener() {
            public void onStep(FMMapCoord coord, double position, double angle) {
                steps.add(coord);
            }

            public void onAnimationStart() {
            }

            public void onFinish() {
                finishes.incrementAndGet();
            }
        });
        // A two-point route of length 2.
        ArrayList<FMMapCoord> route = new ArrayList<>(Arrays.asList(new FMMapCoord(0, 0), new FMMapCoord(2, 0)));
        walk.startAnimation(route, 1);
        // A second play must not start a second walk: after the finish and 450 ms more, finishes
        // is still 1 and the steps equal the points exactly once.
        walk.play();
        walk.play();
        MapTestSupport.await(() -> finishes.get() > 0);
        Thread.sleep(450);
        assertEquals(1, finishes.get());
        assertEquals(walk.getPoints(), steps);

        walk.play();
        // Once the steps pass the first walk's count, the route is replaced mid-walk. No step may
        // follow in the next 450 ms, so the old walk stops at once and startAnimation alone does
        // not begin the new one.
        MapTestSupport.await(() -> steps.size() > walk.getPoints().size());
        walk.startAnimation(new ArrayList<>(Arrays.asList(new FMMapCoord(0, 0), new FMMapCoord(0, 5))), 2);
        int stepped = steps.size();
        Thread.sleep(450);
        assertEquals(stepped, steps.size());
        walk.release();
    }
}
