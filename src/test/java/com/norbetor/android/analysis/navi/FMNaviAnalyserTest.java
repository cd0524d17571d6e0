/*
 * Robolectric tests of the navigation analyser on map people-hospital. setUp initialises the map
 * SDK under the app's files directory, downloads the map data and only then fetches the analyser
 * for that map ID. The tests plan routes with analyzeNavi and read back the route pieces, floors,
 * step texts and total length. They also check that a failed plan leaves nothing behind, and that
 * naviConstraint snaps a position onto a route.
 */
package com.norbetor.android.analysis.navi;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Routes on map people-hospital as the map screens plan them (BaseActivity, NaviUtils).
 */
@RunWith(RobolectricTestRunner.class)
public class FMNaviAnalyserTest {
    /**
     * START lies on floor 1 and END on floor 3 in the first test, and the same coordinates are
     * reused as endpoints for the other floors.
     */
    private static final FMMapCoord START = new FMMapCoord(12961647.57679659996917, 4861814.63807117994351);
    private static final FMMapCoord END = new FMMapCoord(12961699.7982379496935, 4861826.46384645998478);
    private FMNaviAnalyser analyser;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialising the SDK must come before the download and the analyser lookup, which both
        // use it.
        FMMapSDK.init(app, new File(app.getFilesDir(), "BrivaVexMap_SDK").getPath());
        FMMapDataManager.getDataManager().download(app, "people-hospital", 0, false, new Handler(Looper.getMainLooper()));
        analyser = FMNaviAnalyser.getFMNaviAnalyserById("people-hospital");
    }

    @Test
    public void routeAcrossFloorsHasPiecesStepsAndLength() {
        // The tests treat a return of 1 as a planned route; any other value means no route.
        assertEquals(1, analyser.analyzeNavi(1, START, 3, END, FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST));
        // The route visits floor 1 and then floor 3, with one entry in the results per floor.
        assertArrayEquals(new int[]{1, 3}, analyser.getNaviGroupIds());

        ArrayList<FMNaviResult> results = analyser.getNaviResults();
        // Summing each piece's segment lengths gives the route length. For example, the points
        // (0,0),(3,4),(3,10) add 5 + 6 = 11. getSceneRouteLength must match that sum within 1e-6.
        double length = 0;
        for (FMNaviResult result : results) {
            ArrayList<FMMapCoord> points = result.getPointList();
            for (int i = 1; i < points.size(); i++) length += FMMath.length(points.get(i - 1), points.get(i));
        }
        assertEquals(length, analyser.getSceneRouteLength(), 1e-6);
        // The first piece starts at START, and the last point of the second piece is END.
        assertEquals(0, FMMath.length(START, results.get(0).getPointList().get(0)), 1e-6);
        ArrayList<FMMapCoord> last = results.get(1).getPointList();
        assertEquals(0, FMMath.length(END, last.get(last.size() - 1)), 1e-6);

        // Step 0 starts on floor 1 and ends at the last point of the floor-1 piece with the
        // escalator-to-F3 text. Step 1 is the arrival.
        ArrayList<FMNaviDescriptionData> steps = analyser.getNaviDescriptionData();
        assertEquals("手扶电梯至F3", steps.get(0).getEndDirection());
        assertEquals(1, steps.get(0).getStartGroupId());
        assertEquals(0, FMMath.length(steps.get(0).getEndCoord(), results.get(0).getPointList().get(results.get(0).getPointList().size() - 1)), 1e-6);
        assertEquals("到达终点", steps.get(1).getEndDirection());
    }

    @Test
    public void escalatorEndsOnF3SoF5IsReachedByLiftOrStairs() {
        // The endpoint is on floor 5, so the first step must name the lift or the stairs, not the
        // escalator.
        assertEquals(1, analyser.analyzeNavi(1, START, 5, new FMMapCoord(12961650, 4861830), FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST));
        String step = analyser.getNaviDescriptionData().get(0).getEndDirection();
        assertTrue(step, step.equals("直升电梯至F5") || step.equals("步行梯至F5"));
    }

    @Test
    public void floorWithoutPathsHasNoRoute() {
        // Floor 9 has no paths. The results are empty and the length is 0, so no route from an
        // earlier plan is left behind.
        assertNotEquals(1, analyser.analyzeNavi(1, START, 9, END, FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST));
        assertTrue(analyser.getNaviResults().isEmpty());
        assertEquals(0, analyser.getSceneRouteLength(), 0);
    }

    @Test
    public void positionIsSnappedOntoTheRouteAheadOfTheLastOne() {
        // The route runs round three sides of a 10-by-10 square. naviConstraint moves coord onto
        // the route in place and returns the distance in result[0].
        ArrayList<FMMapCoord> route = new ArrayList<>(Arrays.asList(
                new FMMapCoord(0, 0), new FMMapCoord(10, 0), new FMMapCoord(10, 10), new FMMapCoord(0, 10)));
        FMMapCoord coord = new FMMapCoord(2, 4);
        float[] result = analyser.naviConstraint(1, route, null, coord);
        // Without a last position, (2,4) snaps to (2,0) on the first segment, at distance 4.
        assertEquals(4, result[0], 1e-6);
        assertEquals(0, FMMath.length(new FMMapCoord(2, 0), coord), 1e-6);

        coord = new FMMapCoord(2, 4);
        result = analyser.naviConstraint(1, route, new FMMapCoord(9, 9), coord);
        // With last position (9,9), the first segment lies behind it. The second segment would be
        // 8 away, so (2,4) snaps to (2,10) on the third segment, at distance 6.
        assertEquals(6, result[0], 1e-6);
        assertEquals(0, FMMath.length(new FMMapCoord(2, 10), coord), 1e-6);
    }
}
