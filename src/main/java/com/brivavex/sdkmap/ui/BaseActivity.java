/*
 * Base screen for showing a planned route on an indoor map. mFMMap, naviAnalyser, lineLayer and
 * routeHelper are used here but never assigned, and imageLayers must be filled, so a subclass must
 * set them up before planRoute. The analyser result is split into per-group point lists in
 * groupIds and routePoints, with routeIndex as a shared cursor. startRoute focuses the first group
 * and animates its segment; each RouteAnimator onFinish moves on to the next group until
 * isRouteFinished, and then onRouteComplete runs. Separately, accelerometer and magnetic sensors,
 * registered in onResume and removed in onPause, keep azimuth updated.
 */
package com.brivavex.sdkmap.ui;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norbetor.android.analysis.navi.FMNaviAnalyser;
import com.norbetor.android.analysis.navi.FMNaviResult;
import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.FMMapView;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.layer.FMImageLayer;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.layer.FMTextLayer;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMMath;
import com.iflytek.cloud.SpeechSynthesizer;
import com.loopj.android.http.AsyncHttpClient;
import com.brivavex.sdkmap.R;
import com.brivavex.sdkmap.model.MapCoord;
import com.brivavex.sdkmap.model.VoiceItem;
import com.brivavex.sdkmap.util.MarkerFactory;
import com.brivavex.sdkmap.util.RouteAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseActivity extends Activity implements RouteAnimator.Listener {
    protected FMMap mFMMap;
    protected FMMapView mapView;
    protected FMLineLayer lineLayer;////////////////////////////////////////////////繪制連綫地圖容器
    protected FMNaviAnalyser naviAnalyser;//////////////////////////////////////////分析導航器
    protected RouteAnimator routeHelper;
    protected MapCoord startCoord = new MapCoord(1, new FMMapCoord(12961647.57679659996917, 4861814.63807117994351));
    protected MapCoord endCoord = new MapCoord(3, new FMMapCoord(12961699.7982379496935, 4861826.46384645998478));
    protected int selectedIndex = -1;
    protected HashMap<Integer, String> groupNames = new HashMap<>();////////////////////////层名
    protected List<VoiceItem> voiceItems = new ArrayList<>();///////////////////////////音响条目
    protected boolean isNavigating = false;
    protected boolean isSpeechEnabled = false;
    /**
     * Null until startNavigation fills it.
     */
    protected double[] anglesBetweenCoords = null;
    private SensorManager sensorManager;
    private Sensor magnetometerSensor;
    private Sensor accelerometerSensor;
    /**
     * One point list per run of consecutive results on the same group, index-aligned with
     * groupIds; routeIndex points at the entry nextRoute will return.
     */
    protected ArrayList<ArrayList<FMMapCoord>> routePoints = new ArrayList<>();
    protected SpeechSynthesizer speechSynthesizer;
    protected ArrayList<Integer> groupIds = new ArrayList<>();
    protected int routeIndex = 0;
    protected HashMap<Integer, FMImageLayer> imageLayers = new HashMap<>();//////////////////////////图像地图容器
    protected HashMap<Integer, FMTextLayer> textLayers = new HashMap<>();///////////////////////////文本地图容器

    float[] accelerometerValues = new float[3];
    float[] magnetometerValues = new float[3];
    protected int azimuth = 0;

    protected AsyncHttpClient httpClient = null;

    /**
     * Keeps the latest reading of each sensor and recomputes azimuth on every event of either
     * type.
     */
    final SensorEventListener sensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
                magnetometerValues = event.values;
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
                accelerometerValues = event.values;
            updateAzimuth();
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Message 1 calls onRouteUpdated on the thread that created the activity; focusGroup and
     * startNavigation send it after changing the focused group.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    onRouteUpdated();
                    break;
            }
        }
    };

    public abstract void onRouteUpdated();

    /**
     * Builds a rotation matrix from the stored accelerometer and magnetic readings, takes the yaw
     * in degrees and truncates it to an int. E.g. 47.9 stays 47, while 88.3 becomes 90 and -178.0
     * becomes -180 in the branches below.
     */
    private void updateAzimuth() {
        float[] values = new float[3];
        float[] R = new float[9];
        SensorManager.getRotationMatrix(R, null, accelerometerValues,
                magnetometerValues);
        SensorManager.getOrientation(R, values);
        values[0] = (float) Math.toDegrees(values[0]);

        azimuth = (int) values[0];

        // 方位角在正方向附近时取整到该方向
        if (values[0] >= -5 && values[0] < 5) {
            azimuth = 0;
        } else if (values[0] >= 5 && values[0] < 85) {
        } else if (values[0] >= 85 && values[0] <= 95) {
            azimuth = 90;
        } else if (values[0] >= 95 && values[0] < 175) {
        } else if ((values[0] >= 175 && values[0] <= 180)
                || (values[0] >= -180 && values[0] < -175)) {
            if (values[0] > 0) {
                azimuth = 180;
            } else {
                azimuth = -180;
            }
        } else if (values[0] >= -175 && values[0] < -95) {
        } else if (values[0] >= -95 && values[0] < -85) {
            azimuth = -90;
        } else if (values[0] >= -85 && values[0] < -5) {
        }
    }

    private void resetRoute() {
        routeIndex = 0;
        routePoints.clear();
        groupIds.clear();
    }

    /**
     * Only a result of 1 leads to parsing and drawing, and any exception thrown there turns the
     * result into -100; every other code is returned unchanged.
     */
    protected int analyzeRoute(int startGroupId, FMMapCoord startCoord, int endGroupId, FMMapCoord endCoord) {
        int result = naviAnalyser.analyzeNavi(startGroupId, startCoord, endGroupId, endCoord, FMNaviAnalyser.FMNaviModule.MODULE_SHORTEST);
        if (result == 1) {
            try {
                parseNaviResults();
                drawRouteLine();
            } catch (Exception e) {
                result = -100;
            }
        }
        return result;
    }

    protected int planRoute(MapCoord start, MapCoord end) {
        // Markers from an earlier plan are removed first. imageLayers must already hold a layer
        // for both group ids, because get is used without a check.
        clearImageLayers();
        FMImageMarker startMarker = MarkerFactory.createMarker(getResources(), start.getMapCoord(), R.drawable.start);
        imageLayers.get(start.getGroupId()).addMarker(startMarker);//////////////////////////////////启点标志

        FMImageMarker endMarker = MarkerFactory.createMarker(getResources(), end.getMapCoord(), R.drawable.end);
        imageLayers.get(end.getGroupId()).addMarker(endMarker);////////////////////////////////////终点标志

        return analyzeRoute(start.getGroupId(), start.getMapCoord(), end.getGroupId(), end.getMapCoord());
    }
    protected void rotateMap(float angle) {
        // Changes of 2 degrees or less are ignored, e.g. current 90 and target 91.5 leave the map
        // as it is.
        if (Math.abs(mFMMap.getRotateAngle() - angle) > 2) {
            mFMMap.setRotateAngle(angle);
        }
    }

    protected void focusGroup(int groupId) {
        // Refocusing and the update message happen only on a group change, but the next segment is
        // animated either way.
        if (groupId != mFMMap.getFocusGroupId()) {
            mFMMap.setFocusByGroupId(groupId, null);////////////////////////////////////////总群组映射
            handler.sendEmptyMessage(1);/////////////////////////////////////////////////onRouteUpdated
        }
        showGroupRoute(groupId);
    }

    protected void centerMapOn(final FMMapCoord coord) {
        // Moves only when the centre is more than 1 map unit away, and posts the move to the
        // handler.
        if (FMMath.length(mFMMap.getMapCenter(), coord) > 1) {////////////////////////////////getMapCenter计算映射到图中心
            handler.post(new Runnable() {
                public void run() {
                    mFMMap.moveToCenter(coord, false);
                }
            });
        }
    }
    @Override
    public void onAnimationStart() {

    }

    /**
     * nextRoute also advances routeIndex, so after this call getCurrentGroupId already refers to
     * the following group.
     */
    protected void showGroupRoute(int groupId) {
        ArrayList<FMMapCoord> route = nextRoute();
        routeHelper.startAnimation(route, groupId);
        routeHelper.play();
    }

    @Override
    public void onFinish() {
        // Called by RouteAnimator when a segment ends: either the route is complete or the group
        // of the next segment is focused and animated.
        if (isRouteFinished()) {
            onRouteComplete();
        } else {
            focusGroup(getCurrentGroupId());
        }
    }

    protected abstract void onRouteComplete();

    protected void clearImageLayers() {
        if (imageLayers != null) {
            for (FMImageLayer layer : imageLayers.values()) {
                layer.removeAll();
            }
        }
    }

    protected void parseNaviResults() {
        // Rebuilds groupIds and routePoints from scratch. Results with fewer than 2 points are
        // dropped and consecutive results on one group are merged, e.g. groups 1, 1, 2 yield
        // groupIds [1, 2] and two point lists, the first holding both group 1 lists.
        resetRoute();
        int preGroupId = Integer.MIN_VALUE;
        for (FMNaviResult result : naviAnalyser.getNaviResults()) {
            int groupId = result.getGroupId();
            ArrayList<FMMapCoord> list = result.getPointList();
            if (list.size() >= 2) {
                if (preGroupId != groupId || preGroupId == Integer.MIN_VALUE) {
                    groupIds.add(groupId);
                    routePoints.add(list);
                    preGroupId = groupId;
                } else {
                    routePoints.get(routePoints.size() - 1).addAll(list);
                }
            }
        }
    }

    protected int getCurrentGroupId() {
        // Past the last segment, the currently focused group is returned instead of failing.
        if (routeIndex > groupIds.size() - 1) {
            return mFMMap.getFocusGroupId();
        }
        return groupIds.get(routeIndex);
    }

    protected ArrayList<FMMapCoord> nextRoute() {
        // Returns null once every segment has been handed out; otherwise returns the current one
        // and advances routeIndex.
        if (routeIndex > groupIds.size() - 1) {
            return null;
        }
        return routePoints.get(routeIndex++);
    }

    /**
     * Restarts from the first segment; the animation chain then continues through onFinish.
     */
    public void startRoute() {
        routeIndex = 0;
        zoomToRouteLevel();//////////////////////////////////////////////////////////ZoomLevel設置為20
        focusGroup(getCurrentGroupId());////////////////////////////////////////////////focusGroup為當前總群組ID
    }

    /**
     * Unlike startRoute, this loads the first segment into routeHelper without calling play, and
     * stores FMMath.getAnglesBetweenCoords of its points in anglesBetweenCoords.
     */
    public void startNavigation() {
        routeIndex = 0;
        zoomToRouteLevel();

        int currentGroupId = getCurrentGroupId();
        if (currentGroupId != mFMMap.getFocusGroupId()) {///////////////////////////////////為當前總群組ID
            mFMMap.setFocusByGroupId(currentGroupId, null);/////////////////////////////////將map設置為取當前groupId
            handler.sendEmptyMessage(1);//////////////////////////////////////////////////onRouteUpdated
        }
        ArrayList<FMMapCoord> route = nextRoute();
        routeHelper.startAnimation(route, currentGroupId);
        anglesBetweenCoords = FMMath.getAnglesBetweenCoords(routeHelper.getPoints());
    }

    /**
     * True once routeIndex has passed the last group, which happens after nextRoute hands out the
     * final segment.
     */
    protected boolean isRouteFinished() {
        return routeIndex > groupIds.size() - 1;
    }


    protected void zoomToRouteLevel() {
        // Zoom 20 is set, with animation, only when the map is at another level.
        if (mFMMap.getZoomLevel() != 20) {
            mFMMap.setZoomLevel(20, true);
        }
    }

    protected void clearLineLayer() {////////////////////////////////////////////////////////////////////清空連綫地圖
        if (lineLayer != null) {
            lineLayer.removeAll();
        }
    }

    protected void drawRouteLine() {
        clearLineLayer();

        // Draws every analyser result as one segment of a single line marker, including results
        // that parseNaviResults skips for having fewer than 2 points.
        ArrayList<FMNaviResult> flist = naviAnalyser.getNaviResults();
        ArrayList<FMSegment> list = new ArrayList<>();
        for (FMNaviResult r : flist) {
            int groupId = r.getGroupId();
            list.add(new FMSegment(groupId, r.getPointList()));
        }
        FMLineMarker line = new FMLineMarker(list);
        line.setLineWidth(3);
        lineLayer.addMarker(line);////////////////////////////////////////////////////////添加連綫地圖
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sensors are only looked up here; listening starts in onResume and stops in onPause, so
        // readings are not taken while the screen is hidden.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);/////////////////////////////加速度感應
        magnetometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//////////////////////////////微地感應
        updateAzimuth();
        httpClient = new AsyncHttpClient();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);/////////////////////////////////////////////////////////////取消監聽
    }

    @Override
    protected void onResume() {
        super.onResume();

        sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);////////////監聽加速度感應
        sensorManager.registerListener(sensorListener, magnetometerSensor, SensorManager.SENSOR_DELAY_NORMAL);////////////監聽微地感應
    }
}
