package com.norbetor.android.map;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.utils.FMMath;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the map engine's native renderer, scene part: map information from the map data (opened
 * by FMSearchAnalyser) and the view state kept by {@link JniView}. It draws nothing.
 */
public final class JniScene {
    /**
     * Height between floors shown together when no spacing is set.
     */
    private static final float FLOOR_SPACE = 10;

    private JniScene() {
    }

    static int getMapDataVersion(long db, String path) {
        JSONObject data = FMSearchAnalyser.getMapData(db);
        return data == null ? 0 : data.optInt("version");
    }

    /**
     * Floors in the map file's order and the map's extent; null when the data handle is not open.
     */
    static FMMapInfo getFMMapInfo(long db) {
        JSONObject data = FMSearchAnalyser.getMapData(db);
        if (data == null) return null;
        ArrayList<FMGroupInfo> groups = new ArrayList<>();
        JSONArray list = data.optJSONArray("groups");
        for (int i = 0; i < list.length(); i++) {
            groups.add(new FMGroupInfo(list.optJSONObject(i).optInt("id"), list.optJSONObject(i).optString("name")));
        }
        return new FMMapInfo(groups, JniView.extent(data));
    }

    static FMMapStatus getFMMapStatues(long view) {
        JniView.Scene s = JniView.scene(view);
        FMMapStatus status = new FMMapStatus();
        status.rotateAngle = (float) FMMath.radToDegree(s.rotate);
        status.tiltAngle = (float) FMMath.radToDegree(s.tilt);
        status.zoomLevel = (int) Math.floor(s.zoom);
        return status;
    }

    /**
     * Scale denominators (96 dpi) at the largest and the smallest zoom, unless set.
     */
    static float[] getSceneScaleRange(long view) {
        JniView.Scene s = JniView.scene(view);
        if (s.scaleRange != null) return s.scaleRange.clone();
        double atZoom0 = JniView.METRES_PER_PIXEL_AT_ZOOM_0 * 96 / 0.0254;
        return new float[]{(float) (atZoom0 / Math.pow(2, s.maxZoom)), (float) (atZoom0 / Math.pow(2, s.minZoom))};
    }

    static void setSceneScaleRange(long view, float min, float max) {
        JniView.scene(view).scaleRange = new float[]{min, max};
    }

    static void setMarkerAvoidancePriority(long view, int priority) {
    }

    /**
     * Floors stacked around the focused one, space apart (FLOOR_SPACE when space is negative); the focused
     * floor opaque, the others half transparent.
     */
    static ArrayList<FMGroupStatus> getStatuesForGroups(long view, int[] ids, float space, int focusIndex) {
        ArrayList<FMGroupStatus> statuses = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            float z = (i - focusIndex) * (space < 0 ? FLOOR_SPACE : space);
            statuses.add(new FMGroupStatus(new FMMapCoord(0, 0, z), i == focusIndex ? 1f : 0.5f));
        }
        return statuses;
    }

    /**
     * Empty: no group moves or fades in this stub, unlike the native renderer, which applies the
     * offset here and the alpha in alpha().
     */
    static void groupTranslate(long group, float x, float y, float z) {
    }

    static void alpha(long group, float alpha) {
    }
}
