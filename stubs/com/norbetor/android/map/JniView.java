package com.norbetor.android.map;

import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.layer.JniLayer;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.JniMarker;
import com.norbetor.android.utils.FMMath;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the map engine's native renderer, view part (the engine's native library is not available).
 * It draws nothing: it hands out non-zero handles, keeps each view's state (its map data, centre, zoom,
 * angles, shown floors, size) and answers questions about it from the map data. Angles come in as
 * radians and go out as degrees. Screen and map coordinates are related as in a top-down Web Mercator
 * view of the map's metres.
 */
public final class JniView {
    static final double METRES_PER_PIXEL_AT_ZOOM_0 = 156543.03392;

    /**
     * One view: the map it shows and how it is looked at.
     */
    public static final class Scene {
        public final JSONObject data;
        double x, y;
        float zoom = 20, minZoom = 15, maxZoom = 23;
        float rotate, tilt = (float) (Math.PI / 2);
        int width = 1, height = 1;
        int[] shown = new int[0];
        int focus;
        float ruler = 1, rulerMin = 1, rulerMax = 1;
        float[] scaleRange;

        Scene(JSONObject data) {
            this.data = data;
            if (data == null) return;
            FMMapExtent extent = extent(data);
            x = (extent.minX + extent.maxX) / 2;
            y = (extent.minY + extent.maxY) / 2;
            JSONArray range = data.optJSONArray("zoomRange");
            if (range != null) {
                minZoom = (float) range.optDouble(0);
                maxZoom = (float) range.optDouble(1);
            }
            shown = new int[]{data.optJSONArray("groups").optJSONObject(0).optInt("id")};
        }

        public boolean hasGroup(int groupId) {
            JSONArray groups = data == null ? null : data.optJSONArray("groups");
            for (int i = 0; groups != null && i < groups.length(); i++) {
                if (groups.optJSONObject(i).optInt("id") == groupId) return true;
            }
            return false;
        }

        public int focusGroupId() {
            return shown.length == 0 ? 0 : shown[Math.min(focus, shown.length - 1)];
        }

        double resolution() {
            return METRES_PER_PIXEL_AT_ZOOM_0 / Math.pow(2, zoom);
        }

        public FMMapCoord toMap(float px, float py) {
            double rx = (px - width / 2.0) * resolution(), ry = (height / 2.0 - py) * resolution();
            return new FMMapCoord(x + rx * Math.cos(rotate) + ry * Math.sin(rotate),
                    y - rx * Math.sin(rotate) + ry * Math.cos(rotate));
        }

        FMScreenCoord toScreen(FMMapCoord c) {
            double dx = c.x - x, dy = c.y - y;
            double rx = dx * Math.cos(rotate) - dy * Math.sin(rotate), ry = dx * Math.sin(rotate) + dy * Math.cos(rotate);
            return new FMScreenCoord((float) (width / 2.0 + rx / resolution()), (float) (height / 2.0 - ry / resolution()));
        }

        void setZoom(double level) {
            zoom = (float) FMMath.clamp(level, minZoom, maxZoom);
        }
    }

    private static final Map<Long, Scene> scenes = new ConcurrentHashMap<>();
    private static final Map<String, Long> keyedHandles = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong();
    /**
     * Visibility of layers, nodes and compasses by handle; 1 (visible) when never set.
     */
    public static final Map<Long, Integer> visibility = new ConcurrentHashMap<>();

    private JniView() {
    }

    public static long newHandle() {
        return nextHandle.incrementAndGet();
    }

    /**
     * The same handle every time for the same key.
     */
    public static synchronized long handle(String key) {
        Long handle = keyedHandles.get(key);
        if (handle == null) {
            handle = newHandle();
            keyedHandles.put(key, handle);
        }
        return handle;
    }

    /**
     * The view's state; an empty one (no map) for handle 0 or a released view.
     */
    public static Scene scene(long view) {
        Scene scene = scenes.get(view);
        return scene != null ? scene : new Scene(null);
    }

    static FMMapExtent extent(JSONObject data) {
        JSONObject e = data.optJSONObject("extent");
        return new FMMapExtent(e.optDouble("minX"), e.optDouble("minY"), e.optDouble("maxX"), e.optDouble("maxY"));
    }

    /**
     * A new view showing the map data of the data handle (opened by FMSearchAnalyser), first floor shown,
     * centred on the map.
     */
    static long createView(long db, int width, int height) {
        long view = newHandle();
        Scene scene = new Scene(FMSearchAnalyser.getMapData(db));
        scenes.put(view, scene);
        resize(view, width, height);
        return view;
    }

    static void resize(long view, int width, int height) {
        scene(view).width = Math.max(width, 1);
        scene(view).height = Math.max(height, 1);
    }

    static void setAllLoadFuc() {
    }

    static void setLogDir(String dir) {
    }

    static void setThemeDirectory(long themeAdapter, String path) {
    }

    /**
     * A theme is a file; the stand-in only checks that it is there and not empty.
     */
    static boolean loadTheme(long view, long themeAdapter, String path) {
        File file = new File(path);
        return view != 0 && file.isFile() && file.length() > 0;
    }

    static void release(long view, long themeAdapter) {
        scenes.remove(view);
    }

    static void clearMap(long view) {
    }

    static void setBackgroundColor(long view, int argb) {
    }

    static void setProjection(long view, int mode, float angle) {
        scene(view).tilt = angle;
    }

    /**
     * Shows the whole map: centred on it, at the largest zoom that fits it in the view.
     */
    static void fullScreen(long view) {
        Scene s = scene(view);
        if (s.data == null) return;
        FMMapExtent e = extent(s.data);
        s.x = (e.minX + e.maxX) / 2;
        s.y = (e.minY + e.maxY) / 2;
        double metresPerPixel = Math.max((e.maxX - e.minX) / s.width, (e.maxY - e.minY) / s.height);
        s.setZoom(Math.log(METRES_PER_PIXEL_AT_ZOOM_0 / metresPerPixel) / Math.log(2));
    }

    static FMMapExtent getMapExtent(long view) {
        Scene s = scene(view);
        return s.data == null ? null : extent(s.data);
    }

    static FMMapCoord getMapCenter(long view) {
        return new FMMapCoord(scene(view).x, scene(view).y);
    }

    static void translateTo(long view, FMMapCoord center) {
        scene(view).x = center.x;
        scene(view).y = center.y;
    }

    /**
     * The map moves by delta, so the centre moves the other way.
     */
    static void translateWithChangedMapCoord(long view, FMMapCoord delta) {
        scene(view).x -= delta.x;
        scene(view).y -= delta.y;
    }

    /**
     * The map point under prev moves to cur.
     */
    static void translate(long view, FMScreenCoord prev, FMScreenCoord cur) {
        Scene s = scene(view);
        FMMapCoord a = s.toMap(prev.x, prev.y), b = s.toMap(cur.x, cur.y);
        s.x += a.x - b.x;
        s.y += a.y - b.y;
    }

    static void zoom(long view, float factor) {
        scene(view).setZoom(scene(view).zoom + Math.log(factor) / Math.log(2));
    }

    static void rotate(long view, float angle) {
        scene(view).rotate += angle;
    }

    static void incline(long view, float angle) {
        scene(view).tilt = (float) FMMath.clamp(scene(view).tilt + angle, Math.PI / 6, Math.PI / 2);
    }

    static float getZoomLevel(long view) {
        return scene(view).zoom;
    }

    static void setZoomLevel(long view, float level) {
        scene(view).setZoom(level);
    }

    static int[] getZoomLevelRange(long view) {
        return new int[]{(int) scene(view).minZoom, (int) scene(view).maxZoom};
    }

    static void setZoomLevelRange(long view, int min, int max) {
        Scene s = scene(view);
        s.minZoom = min;
        s.maxZoom = max;
        s.setZoom(s.zoom);
    }

    static float getRotateAngle(long view) {
        return (float) FMMath.radToDegree(scene(view).rotate);
    }

    static void setRotateAngle(long view, float angle) {
        scene(view).rotate = angle;
    }

    static float getTiltAngle(long view) {
        return (float) FMMath.radToDegree(scene(view).tilt);
    }

    static void setInclineAngle(long view, float angle) {
        scene(view).tilt = angle;
    }

    static float getRulerRatio(long view) {
        return scene(view).ruler;
    }

    static float[] getRulerRatioRange(long view) {
        return new float[]{scene(view).rulerMin, scene(view).rulerMax};
    }

    static void setRulerRatio(long view, float value) {
        Scene s = scene(view);
        s.ruler = (float) FMMath.clamp(value, s.rulerMin, s.rulerMax);
    }

    static void setRulerRatioRange(long view, float min, float max) {
        scene(view).rulerMin = min;
        scene(view).rulerMax = max;
    }

    static void setMultiDisplay(long view, int[] ids, int focus) {
        scene(view).shown = ids.clone();
        scene(view).focus = focus;
    }

    /**
     * space is ignored here and only ids and focus are kept; the native renderer also sets the
     * floors that far apart.
     */
    static void setMultiDisplayWithSpace(long view, int[] ids, float space, int focus) {
        setMultiDisplay(view, ids, focus);
    }

    /**
     * alphas are ignored here, unlike the native renderer, which fades each shown floor by its
     * alpha.
     */
    static void setMultiDisplayWithAlpha(long view, int[] ids, float[] alphas, int focus) {
        setMultiDisplay(view, ids, focus);
    }

    /**
     * space and alphas are both ignored here; the native renderer spaces and fades the shown
     * floors by them.
     */
    static void setMultiDisplayWithAlphaWithSpace(long view, int[] ids, float space, float[] alphas, int focus) {
        setMultiDisplay(view, ids, focus);
    }

    /**
     * The node within 24 pixels of the point on the focused floor: a marker first, else the nearest model.
     */
    static Object pick(long view, long db, float px, float py) {
        Scene s = scene(view);
        FMMapCoord at = s.toMap(px, py);
        double radius = 24 * s.resolution();
        FMNode node = JniMarker.nearest(s.focusGroupId(), at, radius);
        if (node != null) return node;
        FMModel best = null;
        for (FMModel model : JniLayer.getModels(view, db, s.focusGroupId())) {
            double d = FMMath.length(model.getCenterMapCoord(), at);
            if (d <= radius) {
                radius = d;
                best = model;
            }
        }
        return best;
    }

    static FMPickMapCoordResult pickMapCoor(long view, float px, float py) {
        Scene s = scene(view);
        return new FMPickMapCoordResult(s.toMap(px, py), s.focusGroupId());
    }

    static FMCompass addCompass(long view, String plateAsset, String compassAsset) {
        return new FMCompass(newHandle());
    }

    static void setVisible(long handle, int visible) {
        visibility.put(handle, visible);
    }

    static FMMapCoord toFMMapCoord(long view, int hitIndex, FMScreenCoord coord) {
        return scene(view).toMap(coord.x, coord.y);
    }

    static FMScreenCoord toFMScreenCoord(long view, int hitIndex, int zType, FMMapCoord coord) {
        return scene(view).toScreen(coord);
    }
}
