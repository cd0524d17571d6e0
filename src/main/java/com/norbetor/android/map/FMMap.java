/*
 * Drives a map view that is rendered by an FMGLView and changed through native JniView and
 * JniScene calls, covering opening map data, loading themes, moving the camera, stacking groups
 * and dispatching gestures. Map and theme requests may go through download managers or the local
 * file system, and their results come back as codes posted to the handler, which calls the init
 * and theme listeners. Opening a map ends by adding its path to the renderer's queueOpenMap. A
 * theme load is requested by setting themeLoadRequested with themeDownloading clear, and
 * realLoadTheme then performs it. Native handles come from the renderer and are 0 before it exists
 * and after onDestroy. Scene edits are queued with batchExecuteInGLThread, and updateMap then
 * requests a frame.
 */
package com.norbetor.android.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.norbetor.android.FMMapSDK;
import com.norbetor.android.analysis.navi.FMNaviAnalyserCache;
import com.norbetor.android.analysis.search.FMSearchAnalyser;
import com.norbetor.android.analysis.search.FMSearchAnalyserCache;
import com.norbetor.android.data.FMDataManager;
import com.norbetor.android.data.FMMapDataManager;
import com.norbetor.android.data.FMThemeDataManager;
import com.norbetor.android.data.OnFMDownloadProgressListener;
import com.norbetor.android.exception.FMObjectException;
import com.norbetor.android.map.animator.FMAnimation;
import com.norbetor.android.map.animator.FMAnimationFactory;
import com.norbetor.android.map.animator.FMDecelerateInterpolator;
import com.norbetor.android.map.animator.FMInterpolator;
import com.norbetor.android.map.animator.FMLinearInterpolator;
import com.norbetor.android.map.animator.FMValueAnimation;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.event.FMGestureHandler;
import com.norbetor.android.map.event.OnFMCompassListener;
import com.norbetor.android.map.event.OnFMMapClickListener;
import com.norbetor.android.map.event.OnFMMapDataVersionCheckListener;
import com.norbetor.android.map.event.OnFMMapInitListener;
import com.norbetor.android.map.event.OnFMMapLongPressListener;
import com.norbetor.android.map.event.OnFMMapThemeListener;
import com.norbetor.android.map.event.OnFMMapUpdateEvent;
import com.norbetor.android.map.event.OnFMSwitchGroupListener;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.geometry.FMScreenCoord;
import com.norbetor.android.map.layer.FMGroup;
import com.norbetor.android.map.layer.FMGroupProxy;
import com.norbetor.android.map.layer.FMLayer;
import com.norbetor.android.map.layer.FMLayerProxy;
import com.norbetor.android.map.layer.FMLineLayer;
import com.norbetor.android.map.marker.FMFacility;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMLocationMarker;
import com.norbetor.android.map.marker.FMModel;
import com.norbetor.android.map.marker.FMNode;
import com.norbetor.android.map.marker.FMTextMarker;
import com.norbetor.android.utils.FMFileUtils;
import com.norbetor.android.utils.FMLog;
import com.norbetor.android.utils.FMMath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图管理控制器
 */
public class FMMap {
    // 地图渲染视图
    private final FMGLView glView;
    // 地图注记规避对象
    /** 优先显示名称 */
    public static final int AVOIDANCE_LABEL = 0;
    /** 优先显示设施 */
    public static final int AVOIDANCE_FACILITY = 1;
    /**
     * Starts in 3D. resetMapState puts back this default, and setFMViewMode replaces it and also
     * turns tilt gestures on or off.
     */
    private FMViewMode viewMode = FMViewMode.FMVIEW_MODE_3D;
    /**
     * Kept atomic because setBackgroundColor writes it on the caller's thread while the native
     * color is applied later on the GL thread. getBackgroundColor returns this stored value, not
     * one read back from native.
     */
    private AtomicInteger backgroundColor = new AtomicInteger(-920841);
    // 保存多层显示关联的图层
    private int[] displayGroupIds = null;
    // 聚焦图层在显示图层数组中的索引
    private int focus = 0;
    // 存放主题路径
    private volatile String currentThemePath = null;
    // 存放地图路径
    private String currentMapPath = null;
    // 加载的主题id
    private String currentThemeId = null;
    // 加载的地图id
    private String currentMapId = null;
    // 正在下载的地图id
    private String mapDownloadId = null;
    // 正在下载的主题id
    private String downloadingThemeId;
    // 聚焦动画标识符
    private boolean focusAnimating = false;
    /**
     * Counts the floor animations that have finished in the current animated focus switch. It is
     * reset to 0 before they start and compared with the number of displayed groups.
     */
    private int animatedGroupCount = 0;
    /**
     * A negative value means the last display call set no spacing. The setMultiDisplay overloads
     * without a space argument store -1, and applyDisplayGroups tests the sign to pick an
     * overload.
     */
    private float multiDisplaySpace = -1;
    /**
     * Null when the last display call set no per-group alphas. The overloads that take alphas
     * store the array and those that don't reset it, so applyDisplayGroups can replay the same
     * mode.
     */
    private float[] multiDisplayAlphas = null;

    // mapview 实例
    private FMMapView mapView;
    // 图层代理
    private FMLayerProxy layerProxy = null;
    // group代理
    private FMGroupProxy groupProxy = null;

    // 指北针
    private FMCompass compass;
    // 动画工厂
    private FMAnimationFactory animationFactory = null;
    // 地图单击事件
    private OnFMMapClickListener mapClickListener = null;
    // 地图长按事件
    private OnFMMapLongPressListener longPressListener = null;
    // 地图显示更新事件
    private OnFMMapUpdateEvent mapUpdateEvent = null;
    // 地图加载事件监听器
    private OnFMMapInitListener mapInitListener = null;
    // 主题加载事件监听器
    private OnFMMapThemeListener themeListener = null;
    // 指北针监听器
    private OnFMCompassListener compassListener = null;
    // 地图更新事件派发
    ArrayList<OnFMMapUpdateEvent> mapUpdateEvents = new ArrayList<OnFMMapUpdateEvent>();
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * builds FMMap, so listener callbacks run on that thread. Each listed map failure code is
     * passed to onMapInitFailure unchanged as msg.what, together with the path in msg.obj. Any
     * code not listed falls through to default and is dropped without a callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String path;
            switch (msg.what) {
                case 0:
                    // The download result arrives as a Bundle. When notification is on and an
                    // upgrade is needed, an onUpgrade that returns true stops the local open so
                    // the caller can run upgrade instead. Every other path opens the local file
                    // that belongs to MAP_ID.
                    Bundle data = msg.getData();
                    String mapId = data.getString("MAP_ID");
                    if (mapInitListener != null) {
                        boolean needNotify = data.getBoolean("MAP_NEED_NOTIFY");
                        boolean needUpgrade = data.getBoolean("MAP_NEED_UPGRADE");
                        if (needNotify) {
                            FMMapUpgradeInfo info = new FMMapUpgradeInfo();
                            info.needUpgrade = needUpgrade;
                            info.mapId = mapId;
                            info.version = data.getInt("MAP_VERSION");

                            if (needUpgrade && mapInitListener.onUpgrade(info)) {
                                break;
                            }
                            String fmMapDownloadedPath = FMMapDataManager.getFMMapFilePath(mapId);
                            openLocalMap(fmMapDownloadedPath);
                            break;
                        }
                    }
                    // Reached when there is no init listener or notification is off. The map still
                    // opens from its local file, and openLocalMap reports code 10 if that file is
                    // missing.
                    String fmMapDownloadedPath = FMMapDataManager.getFMMapFilePath(mapId);
                    openLocalMap(fmMapDownloadedPath);
                    break;
                case 1:
                    path = (String) msg.obj;
                    openLocalMap(path);
                    break;
                // openLocalMap and openMapByPath post this code when the map file is absent, with
                // the missing path as msg.obj.
                case 10://map file not exist
                    path = (String) msg.obj;
                    if (mapInitListener != null) {
                        mapInitListener.onMapInitFailure(path, 10);
                    }
                    break;
                case 11:
                    path = (String) msg.obj;
                    if (mapInitListener != null) {
                        mapInitListener.onMapInitFailure(path, 11);
                    }
                    break;
                // A failed download rolls the theme id and path back to previousThemeId, when one
                // was recorded, so that currentThemePath again names a theme that existed. Both
                // flags are cleared so no further load is attempted.
                case 20://主题下载失败
                    themeLoadRequested.set(false);
                    themeDownloading.set(false);
                    if (previousThemeId != null) {
                        currentThemeId = previousThemeId;
                        currentThemePath = FMThemeDataManager.getFMThemeFilePath(currentThemeId);
                    }
                    path = (String) msg.obj;
                    if (themeListener != null) {
                        themeListener.onFailure(path, 20);
                    }
                    break;
                // Posted by realLoadTheme when native loading fails and by loadThemeByPath when
                // the file is missing. Like code 20, it clears both flags and restores the
                // previous theme when one is known.
                case 21://主题文件不存在或加载失败
                    themeLoadRequested.set(false);
                    if (previousThemeId != null) {
                        currentThemeId = previousThemeId;
                        currentThemePath = FMThemeDataManager.getFMThemeFilePath(currentThemeId);
                    }
                    themeDownloading.set(false);
                    path = (String) msg.obj;
                    if (themeListener != null) {
                        themeListener.onFailure(path, 21);
                    }
                    break;
                // Marks a theme file as ready. realLoadTheme only loads when the request flag is
                // set and the download flag is clear, so this case sets both that way and requests
                // a frame.
                case 22://主题已就绪，请求加载
                    currentThemePath = (String) msg.obj;
                    currentThemeId = themeIdFromPath(currentThemePath);
                    themeLoadRequested.set(true);
                    themeDownloading.set(false);
                    updateMap();
                    break;
                // Posted by realLoadTheme after JniView.loadTheme succeeds. The id is derived
                // again from the path, so it matches the file that was actually loaded.
                case 23://主题加载成功
                    currentThemePath = (String) msg.obj;
                    currentThemeId = themeIdFromPath(currentThemePath);
                    themeLoadRequested.set(false);
                    themeDownloading.set(false);
                    if (themeListener != null) {
                        themeListener.onSuccess((String) msg.obj);
                    }
                    break;
                // Here msg.obj holds a map id rather than a path, so it is turned into the map
                // file path before it is reported.
                case 100:
                    path = (String) msg.obj;
                    if (mapInitListener != null) {
                        mapInitListener.onMapInitFailure(FMMapDataManager.getFMMapFilePath(path), 100);
                    }
                    break;
                case 2062:
                    path = (String) msg.obj;
                    if (mapInitListener != null) {
                        mapInitListener.onMapInitFailure(path, 2062);
                    }
                    break;
                case 2063:
                    path = (String) msg.obj;
                    if (mapInitListener != null) {
                        mapInitListener.onMapInitFailure(path, 2063);
                    }
                    break;

                case 2064:
                    path = (String) msg.obj;
                    if (mapInitListener != null) {
                        mapInitListener.onMapInitFailure(path, 2064);
                    }
                    break;

                case 2065:
                    path = (String) msg.obj;
                    if (mapInitListener != null) {
                        mapInitListener.onMapInitFailure(path, 2065);
                    }
                    break;

                case 2069:
                    path = (String) msg.obj;
                    if (mapInitListener != null) {
                        mapInitListener.onMapInitFailure(path, 2069);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 是否要加载主题的标识符
    AtomicBoolean themeLoadRequested = new AtomicBoolean(false);
    // 是否处于下载主题包阶段
    AtomicBoolean themeDownloading = new AtomicBoolean(false);
    // 用于下载失败时，回退切换到以前的主题
    private String previousThemeId = null;

    /**
     * Adds the GL view to the map view at full size and selects theme "2001" as both the current
     * and the downloading id. Because of that, the first loadThemeById download cancels any task
     * under "2001". The layer and group proxies are built through their non-public constructors.
     * If reflection throws, the error is only logged and both proxies stay null.
     */
    public FMMap(FMMapView mapView) {
        this.mapView = mapView;
        glView = new FMGLView(this.mapView.getContext(), this);
        this.mapView.addView(this.glView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        currentThemePath = FMThemeDataManager.getFMThemeFilePath("2001");
        currentThemeId = "2001";
        downloadingThemeId = "2001";
        // 设置jni中公共资源
        JniView.setAllLoadFuc();
        // 初始化动画工厂
        animationFactory = FMAnimationFactory.getFactory();

        try {
            Class<?> layerProxyClass = Class.forName("com.norbetor.android.map.layer.FMLayerProxy");
            Constructor<?> layerProxyC = layerProxyClass.getDeclaredConstructor(FMMap.class);
            layerProxyC.setAccessible(true);
            layerProxy = (FMLayerProxy) layerProxyC.newInstance(this);

            Class<?> groupProxyClass = Class.forName("com.norbetor.android.map.layer.FMGroupProxy");
            Constructor<?> groupProxyC = groupProxyClass.getDeclaredConstructor(FMMap.class);
            groupProxyC.setAccessible(true);
            groupProxy = (FMGroupProxy) groupProxyC.newInstance(this);
        } catch (Exception e) {
            FMLog.le("FMMap#Construct", e.getMessage());
        }

        // 设置日志目录
        JniView.setLogDir(FMMapSDK.getCacheDirectory());
    }

    /**
     * Stops any gesture fling and any running "anim_fm_zoom" before building a fresh 500 ms
     * decelerating animation. animateZoomLevel uses the same name, so a newer zoom of either kind
     * replaces an older one. Each frame calls JniView.zoom with the ratio of the frame's end value
     * to its start value. zoomIn animates 1 to 1.5, so that ratio moves toward 1.5.
     */
    private void animateZoom(double start, double end) {
        mapView.stopGestureAnimation();
        FMValueAnimation valueAnimation = animationFactory.getFMValueAnimation("anim_fm_zoom");
        if (valueAnimation != null) {
            valueAnimation.stop();
            animationFactory.destroyFMValueAnimation(valueAnimation.getName());
        }

        valueAnimation = animationFactory.createFMValueAnimation("anim_fm_zoom");
        valueAnimation.setInterpolator(new FMDecelerateInterpolator());
        valueAnimation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            @Override
            public void beforeAnimation(String name) {
            }

            @Override
            public void updateAnimationFrame(String name, Object startValue, Object endValue) {
                float s = ((Double) startValue).floatValue();
                float e = ((Double) endValue).floatValue();
                zoom(e / s);
                updateMap();
            }

            @Override
            public void afterAnimation(String name) {
            }
        });
        valueAnimation.ofDouble(start, end).setDuration(500L).start();
    }

    /**
     * Rebuilds the display with only the given ids in the same mode as the last setMultiDisplay
     * call. The sign of multiDisplaySpace and whether multiDisplayAlphas is null choose among the
     * four overloads. The focus methods call this when fewer than two groups are displayed.
     */
    private void applyDisplayGroups(int[] ids, int focus, final OnFMSwitchGroupListener listener) {
        if (multiDisplaySpace < 0) {
            if (multiDisplayAlphas == null) {
                setMultiDisplay(ids, focus, listener);
            } else {
                setMultiDisplay(ids, multiDisplayAlphas, focus, listener);
            }
        } else {
            if (multiDisplayAlphas == null) {
                setMultiDisplay(ids, multiDisplaySpace, focus, listener);
            } else {
                setMultiDisplay(ids, multiDisplayAlphas, multiDisplaySpace, listener);
            }
        }
    }

    /**
     * Unlike animateZoom, each frame sets the absolute zoom level from the animated value. For
     * example, zooming from 18.0 to 20 sets decelerating levels between them over 500 ms.
     */
    private void animateZoomLevel(double start, double end) {
        mapView.stopGestureAnimation();
        FMValueAnimation valueAnimation = animationFactory.getFMValueAnimation("anim_fm_zoom");
        if (valueAnimation != null) {
            valueAnimation.stop();
            animationFactory.destroyFMValueAnimation(valueAnimation.getName());
        }

        valueAnimation = animationFactory.createFMValueAnimation("anim_fm_zoom");
        valueAnimation.setInterpolator(new FMDecelerateInterpolator());
        valueAnimation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            @Override
            public void beforeAnimation(String name) {
            }

            @Override
            public void updateAnimationFrame(String name, Object startValue, Object endValue) {
                float zoom = ((Double) endValue).floatValue();
                JniView.setZoomLevel(getViewHandle(), zoom);
                updateMap();
            }

            @Override
            public void afterAnimation(String name) {
            }
        });

        valueAnimation.ofDouble(start, end).setDuration(500L).start();
    }

    /**
     * A missing file is reported through the handler as code 10 instead of throwing. An existing
     * file is added to the renderer's queueOpenMap and a frame is requested.
     */
    private void openLocalMap(String path) {
        if (!new File(path).exists()) {
            Message msg = handler.obtainMessage(10);
            msg.obj = path;
            handler.sendMessage(msg);
            return;
        }

        getRender().queueOpenMap.add(path);
        updateMap();
    }

    /**
     * Points the native theme adapter at the given path. onResume calls this so the adapter uses
     * the current theme again.
     */
    private void setThemeDirectory(String path) {
        JniView.setThemeDirectory(getRender().themeAdapter, path);
    }

    /**
     * 获取地图数据版本号
     *
     * @param path 离线数据路径
     * @return 地图数据版本号，文件不存在或读取失败时为0
     */
    public static int getVersion(String path) {
        // Returns 0 when the file is missing or any step throws, including a failure to open the
        // search analyser. openMapById therefore sends version 0 for a map that has no local file.
        int v = 0;
        if (new File(path).exists()) {
            try {
                v = JniScene.getMapDataVersion(FMSearchAnalyser.getFMSearchAnalyserByPath(path).getDBHandle(), path);
            } catch (Exception e) {
            }
        }
        return v;
    }

    /**
     * Package-private gesture hooks that pass raw deltas straight to native. Unlike
     * setRotateAngle, they do not request a frame themselves.
     */
    void rotate(float angle) {
        JniView.rotate(getViewHandle(), angle);
    }

    void translate(FMScreenCoord prev, FMScreenCoord cur) {
        JniView.translate(getViewHandle(), prev, cur);
    }

    void setCurrentMapId(String currentMapId) {
        this.currentMapId = currentMapId;
    }

    /**
     * 是否真正需要加载主题
     *
     * @return 主题加载成功返回 true
     */
    boolean realLoadTheme() {
        // Loads only when a load is requested, no download is running, and currentThemePath names
        // a regular file. Both flags are cleared before the result is reported, so a failed load
        // is not retried on later calls. Success posts 23 and failure posts 21, so listeners run
        // on the handler thread. A missing file is only logged and leaves the request flag set.
        if (themeLoadRequested.get() && !themeDownloading.get()) {
            File f = new File(currentThemePath);
            if (f.exists() && !f.isDirectory()) {
                boolean rsp = JniView.loadTheme(getViewHandle(),
                        getRender().themeAdapter, currentThemePath);
                FMLog.e("FMMap#realLoadTheme", "theme: " + currentThemePath);
                themeLoadRequested.set(false);
                themeDownloading.set(false);
                updateMap();
                if (rsp) {
                    Message msg = handler.obtainMessage(23);
                    msg.obj = currentThemePath;
                    handler.sendMessage(msg);
                    return true;
                } else {
                    Message msg = handler.obtainMessage(21);
                    msg.obj = currentThemePath;
                    handler.sendMessage(msg);
                }
            } else {
                FMLog.le("realLoadTheme", "can't find the theme file(*.theme): " + currentThemePath);
            }
        }
        return false;
    }

    /**
     * 添加图层到指定group
     *
     * @param groupId 指定group id
     * @param layer   需要添加的图层
     */
    public void addLayer(int groupId, FMLayer layer) {
        // A null layer is ignored silently, and the proxy is never called.
        if (layer == null) {
            return;
        }
        layerProxy.addLayer(groupId, layer);
    }

    /**
     * 添加图层到地图中
     *
     * @param layer 需要添加的图层
     */
    public void addLayer(FMLayer layer) {
        if (layer == null) {
            return;
        }
        layerProxy.addLayer(layer);
    }

    /**
     * 应用地图参数，包括倾斜、旋转、缩放
     *
     * @param status 地图的状态
     */
    public void applyMapStatus(FMMapStatus status) {
        // Applies tilt, then rotation, then zoom. Each setter requests a frame. The zoom is set
        // without animation and is skipped when it equals the current native level.
        setTiltAngle(status.getTiltAngle()); // 设置地图倾斜角度
        setRotateAngle(status.getRotateAngle()); //设置地图旋转角度（角度单位）
        setZoomLevel(status.zoomLevel, false); // 设置地图的缩放级别，非动画模式
    }

    void resetMapState() {
        // Does nothing while the view handle is 0. Otherwise it restores 3D mode and tilt gestures
        // in Java only, without a native projection call, and then empties the layer and group
        // proxies.
        long handle = getViewHandle();
        if (handle == 0) return;
        viewMode = FMViewMode.FMVIEW_MODE_3D;// Reset default 3D
        mapView.getFMMapGestureEnableController().setEnableMapTilt(true);
        layerProxy.clearAll();// clear data layer
        groupProxy.clear();
    }

    /**
     * 设置地图俯视角度
     *
     * @param angle 倾斜增量
     */
    void incline(float angle) {
        JniView.incline(getViewHandle(), angle);
    }

    void setCurrentMapPath(String path) {
        this.currentMapPath = path;
    }

    /**
     * Batch to perform OpenGl operations
     *
     * @param r {@link Runnable}
     */
    public void batchExecuteInGLThread(Runnable r) {
        // Native scene edits go through here so that they run on the GL thread. The runnable runs
        // later, so code after this call cannot rely on its effect having happened.
        glView.queueEvent(r);
    }

    final String themeIdFromPath(String path) {
        // Takes the last path segment and drops its last 6 characters. For example,
        // ".../2001.theme" gives "2001". A name shorter than 6 characters makes substring throw.
        String[] ss = path.split(File.separator);
        final String name = ss[ss.length - 1];
        // 去掉 ".theme" 扩展名
        return name.substring(0, name.length() - 6);
    }

    void removeLineMarkers() {
        // Paired with redrawLineMarkers around every group display change: line markers are
        // removed before group positions change and drawn again afterwards.
        FMLineLayer lineLayer = layerProxy.getFMLineLayer();
        for (FMLineMarker lm : lineLayer.getAll()) {
            lineLayer.removeLineMarkerBeforeGroupChanged(lm);
        }
    }

    void zoom(float dis) {
        JniView.zoom(getViewHandle(), dis);
    }

    /**
     * 清除地图在SharedPreferences中保存的所有状态
     */
    public void clearAllMapStatus() {
        // Clears every saved status in "fm_status", not only the current map's. commit writes
        // synchronously before the method returns.
        SharedPreferences.Editor sp = mapView.getContext().getSharedPreferences(
                "fm_status", Context.MODE_PRIVATE).edit();
        sp.clear();
        sp.commit();
    }

    /**
     * 清除地图显示效果
     */
    public void clearMapView() {
        // The native clear is queued on the GL thread, and the frame request follows right after
        // it is queued.
        this.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                JniView.clearMap(getViewHandle());
            }
        });
        updateMap();
    }

    void redrawLineMarkers() {
        FMLineLayer lineLayer = layerProxy.getFMLineLayer();
        for (FMLineMarker lm : lineLayer.getAll()) {
            lineLayer.redrawLineMarkerAfterGroupChanged(lm);
        }
    }

    public boolean dispatchGesture(FMGesture gesture, Object object,
                                   MotionEvent event, MotionEvent event2, float distanceX,
                                   float distanceY, float velocityX, float velocityY) {
        // The object must be an FMNode. For the five node types checked here, the owning group id
        // is read from the concrete marker class. Any other type keeps group 0, and that group's
        // layers are then searched.
        FMNode target = (FMNode) object;
        long type = target.getFMNodeType();
        int groupId = 0;
        long layerHandle = target.getLayerHandle();

        if (type == 524288L) {
            FMFacility fac = (FMFacility) target;
            groupId = fac.getGroupId();
        } else if (type == 16L) {
            FMModel m = (FMModel) target;
            groupId = m.getGroupId();
        } else if (type == 32768L) {
            FMImageMarker im = (FMImageMarker) target;
            groupId = im.getGroupId();
        } else if (type == 131072L) {
            FMLocationMarker lm = (FMLocationMarker) target;
            groupId = lm.getGroupId();
        } else if (type == 256L) {
            FMTextMarker tm = (FMTextMarker) target;
            groupId = tm.getGroupId();
        }

        ArrayList<FMLayer> layers = layers(groupId);
        int size = layers.size();
        boolean handled = false;
        // Walking backwards visits the last layer in the group's list first. A layer with the
        // node's handle that is hidden or has no node listener is skipped, and the scan goes on.
        for (int i = size - 1; i >= 0; i--) {
            FMLayer layer = layers.get(i);
            if (!(layer instanceof FMGestureHandler)) continue;
            if (layer.getLayerHandle() != layerHandle) continue;
            if (layer.isVisible() && layer.getOnFMNodeListener() != null) {
                handled = layer.onGesture(gesture, target, event, event2,
                        velocityX, velocityY, distanceX, distanceY);
                break;
            }
        }

        // false when no layer handled the gesture, including when none matched.
        return handled;
    }

    /**
     * 获取动画工厂
     *
     * @return 动画工厂对象 {@link FMAnimationFactory}
     */
    public FMAnimationFactory getAnimationFactory() {
        return animationFactory;
    }

    /**
     * 获取地图的背景颜色
     *
     * @return the background color of the map
     */
    public int getBackgroundColor() {
        return backgroundColor.get();
    }

    /**
     * 获取当前地图的ViewMode(视图模式)
     *
     * @return {@link FMViewMode}
     */
    public final FMViewMode getCurrentFMViewMode() {
        return viewMode;
    }

    /**
     * Get current loaded map id.
     *
     * @return current loaded map data id
     */
    public String getCurrentMapId() {
        return currentMapId;
    }

    /**
     * Get current map data path
     *
     * @return map Data Storage Path
     */
    public final String getCurrentMapPath() {
        return currentMapPath;
    }

    /**
     * 获取当前地图视角的部分状态信息
     *
     * @return {@link FMMapStatus}
     */
    public FMMapStatus getCurrentMapStatues() {
        // The native status is tagged with currentMapId, so saveMapStatus stores it under the
        // loaded map's id.
        FMMapStatus status = JniScene.getFMMapStatues(getViewHandle());
        status.mapId = currentMapId;
        return status;
    }

    /**
     * 获取当前加载的主题Id
     *
     * @return the theme id of loaded
     */
    public final String getCurrentThemeId() {
        return currentThemeId;
    }

    /**
     * 获取当前加载的主题文件路径
     *
     * @return the theme file path of loaded
     */
    public final String getCurrentThemePath() {
        return currentThemePath;
    }

    public long getDBHandle() {
        long h = 0;
        try {
            // Returns 0 when the map file is missing or the analyser cannot be built. That 0 is
            // then passed on as is, for example to getFMMapInfo.
            h = FMSearchAnalyser.getFMSearchAnalyserByPath(currentMapPath).getDBHandle();
        } catch (FileNotFoundException e) {
            FMLog.le("FMMap#getDBHandle", e.getMessage());
        } catch (FMObjectException e) {
            FMLog.le("FMMap#getDBHandle", e.getMessage());
        }
        return h;
    }

    public int[] getDisplayGroupIds() {
        // With no multi-display set, falls back to a one-element array holding the first group of
        // the map info. getFocusGroupId then needs focus to be 0.
        return displayGroupIds == null ? new int[]{getFMMapInfo().getGroups().get(0).getGroupId()} : displayGroupIds;
    }

    /**
     * 获取地图渲染视图控制类
     *
     * @return {@link FMGLView}
     */
    public FMGLView getFMGLView() {
        return glView;
    }

    /**
     * 获取 Group 代理器
     *
     * @return {@link FMGroupProxy}
     */
    public FMGroupProxy getFMGroupProxy() {
        return groupProxy;
    }

    /**
     * 获取 Layer 代理器
     *
     * @return {@link FMLayerProxy}
     */
    public FMLayerProxy getFMLayerProxy() {
        return layerProxy;
    }

    /**
     * 获取当前地图对象矩形范围坐标
     *
     * @return {@link FMMapExtent}
     */
    public FMMapExtent getFMMapExtent() {
        return JniView.getMapExtent(getViewHandle());
    }

    /**
     * 获取当前地图的信息对象{@link FMMapInfo}
     *
     * @return {@link FMMapInfo}
     */
    public FMMapInfo getFMMapInfo() {
        return JniScene.getFMMapInfo(getDBHandle());
    }

    public FMMapView getFMMapView() {
        return mapView;
    }

    public int getFocus() {
        return focus;
    }

    public int getFocusGroupId() {
        // Indexes the display list with focus, so focus has to stay inside the bounds of
        // getDisplayGroupIds.
        return getDisplayGroupIds()[focus];
    }

    /**
     * 获取地图的中心坐标
     *
     * @return 地图的中心坐标
     */

    public FMMapCoord getMapCenter() {
        return JniView.getMapCenter(getViewHandle());
    }

    /**
     * 地图是否已完成首次渲染
     *
     * @return 已完成返回 true
     */
    public boolean getMapFirstRenderCompleted() {
        // Reads the renderer's flag, which has no side effects and can be called from any thread.
        return getRender().firstRenderCompleted.get();
    }

    /**
     * Get all group ids of the map.
     *
     * @return int[] 图层Id集合
     */
    public int[] getMapGroupIds() {
        // Keeps the order of FMMapInfo.getGroups. A map with no groups gives an empty array.
        ArrayList<FMGroupInfo> groups = getFMMapInfo().getGroups();
        int length = groups.size();
        int[] groupIds = new int[length];
        for (int i = 0; i < length; i++) {
            groupIds[i] = groups.get(i).getGroupId();
        }
        return groupIds;
    }

    /**
     * 获取地图显示的比例尺范围
     *
     * @return float 比例尺范围，索引0的值为下限，索引1的值为上限
     */
    public float[] getMapScaleRange() {
        return JniScene.getSceneScaleRange(getViewHandle());
    }

    public OnFMCompassListener getOnFMCompassListener() {
        return compassListener;
    }

    public OnFMMapThemeListener getOnFMMapThemeListener() {
        return themeListener;
    }

    /**
     * 获取地图点击事件监听器{@link OnFMMapClickListener}
     *
     * @return {@link OnFMMapClickListener}
     */
    public OnFMMapClickListener getOnMapClickListener() {
        return mapClickListener;
    }

    /**
     * 获取地图加载事件监听器{@link OnFMMapInitListener}
     *
     * @return {@link OnFMMapInitListener}
     */
    public OnFMMapInitListener getOnMapInitListener() {
        return mapInitListener;
    }

    /**
     * 获取地图长按事件监听器{@link OnFMMapLongPressListener}
     *
     * @return {@link OnFMMapLongPressListener}
     */
    public OnFMMapLongPressListener getOnMapLongPressListener() {
        return longPressListener;
    }

    public OnFMMapUpdateEvent getOnMapUpdateEvent() {
        return mapUpdateEvent;
    }

    public FMGLRenderer getRender() {
        return glView.getRender();
    }

    /**
     * 获取地图旋转的角度(角度制)
     *
     * @return 旋转角度
     */
    public final float getRotateAngle() {
        return JniView.getRotateAngle(getViewHandle());
    }

    /**
     * 获取3D模型的比例尺
     *
     * @return 传入的模型的缩放比。1表示原大小
     */
    public float getRulerRatio() {
        return JniView.getRulerRatio(getViewHandle());
    }

    /**
     * 获取3D模型比例尺范围
     *
     * @return float 比例尺范围，索引0的值为下限，索引1的值为上限
     */
    public float[] getRulerRatioRange() {
        return JniView.getRulerRatioRange(getViewHandle());
    }

    /**
     * 获取地图倾斜的角度(角度制)
     *
     * @return 倾斜角度
     */
    public final float getTiltAngle() {
        return JniView.getTiltAngle(getViewHandle());
    }

    public long getViewHandle() {
        // 0 while the renderer is null or after onDestroy's GL runnable has cleared it. Most
        // methods here pass this value straight to native.
        return glView.getRender() == null ? 0l : glView.getRender().viewHandle;
    }

    /**
     * 获取地图当前的缩放级别
     *
     * @return 向下取整后的缩放级别
     */
    public int getZoomLevel() {
        // Floors the native float level. For example, 18.7 gives 18.
        return (int) Math.floor(JniView.getZoomLevel(getViewHandle()));
    }

    /**
     * 获取地图缩放级别范围
     *
     * @return int 缩放级别范围，索引0的值为下限，索引1的值为上限
     */
    public int[] getZoomLevelRange() {
        return JniView.getZoomLevelRange(getViewHandle());
    }

    public void hiddenCompass() {
        // Does nothing until the compass exists, because showCompassFromAssets assigns it only
        // when its GL runnable runs.
        if (compass == null || compass.handle == 0) return;
        JniView.setVisible(compass.handle, 0);
    }

    /**
     * 判断地图是否存在指定图层
     *
     * @param layer the specified Layer object
     * @return 返回 ture 代表地图存在指定图层；反之 false
     */
    public boolean isContainFMLayer(FMLayer layer) {
        return getFMLayerProxy().isContainFMLayer(layer);
    }

    public ArrayList<FMLayer> layers(int groupId) {
        return layerProxy.layers(groupId);
    }

    /**
     * 加载主题
     *
     * @param themeId the theme id, example: 2001
     */
    public void loadThemeById(String themeId) {
        // The current id and path switch to the requested theme at once. If a download fails,
        // handler codes 20 and 21 switch back to previousThemeId, which is only updated when the
        // file is really present. A theme file that already exists is simply flagged for
        // realLoadTheme.
        currentThemePath = FMThemeDataManager.getFMThemeFilePath(themeId);
        currentThemeId = themeId;

        File file = new File(currentThemePath);
        if (file.exists()) {
            previousThemeId = themeId;
            themeLoadRequested.set(true);
            themeDownloading.set(false);
            updateMap();
        } else {
            // Otherwise looks in the resource directory for a file named after the id. A plain
            // file there is unzipped into the theme's directory and then deleted. If the theme
            // file exists after that, it is loaded like a local theme.
            file = new File(FMDataManager.getFMThemeResourceDirectory(), themeId);
            if (file.exists()) {
                if (!file.isDirectory()) {
                    try {
                        FMFileUtils.decompressionZipFile(file, FMThemeDataManager.getFMThemeFileDirectory(themeId));
                        file.delete();
                    } catch (IOException e) {
                        FMLog.le("FMMap#loadThemeById", e.getMessage());
                    }
                }
                if (new File(currentThemePath).exists()) {
                    previousThemeId = themeId;
                    themeLoadRequested.set(true);
                    themeDownloading.set(false);
                    updateMap();
                    return;
                }
            }
            // Setting both flags makes realLoadTheme wait until the download finishes. Any earlier
            // theme download is cancelled first, so only the newest request posts results to the
            // handler.
            themeDownloading.set(true);
            themeLoadRequested.set(true);

            FMThemeDataManager dataManager = FMThemeDataManager.getDataManager();
            if (downloadingThemeId != null) {
                dataManager.cancelDownloadTask(downloadingThemeId);
            }
            dataManager.download(mapView.getContext(), themeId, handler);
            downloadingThemeId = themeId;
        }
    }


    /**
     * 加载主题
     *
     * @param path absolute path of theme file
     */
    public void loadThemeByPath(String path) {
        // An existing file is loaded at once and its id is taken from the file name. A missing
        // file is reported as code 21 and leaves the current id and path unchanged.
        File file = new File(path);
        if (file.exists()) {
            currentThemePath = path;
            currentThemeId = themeIdFromPath(currentThemePath);
            themeDownloading.set(false);
            themeLoadRequested.set(true);
            updateMap();
        } else {
            Message msg = handler.obtainMessage(21);
            msg.obj = path;
            handler.sendMessage(msg);
            previousThemeId = currentThemeId;
        }
    }

    /**
     * 按两坐标之差平移地图
     *
     * @param prev     起始坐标
     * @param cur      目标坐标
     * @param animated 是否动画方式移动
     */
    public void move(final FMMapCoord prev, final FMMapCoord cur, boolean animated) {
        // The animated path stops any earlier "anim_fm_move" and animates prev toward cur over 800
        // ms with deceleration. Each frame translates by the difference between the two values
        // that the frame receives.
        mapView.stopGestureAnimation();
        if (animated) {
            FMValueAnimation valueAnimation = animationFactory.getFMValueAnimation("anim_fm_move");
            if (valueAnimation != null) {
                valueAnimation.stop();
                animationFactory.destroyFMValueAnimation(valueAnimation.getName());
            }

            valueAnimation = animationFactory.createFMValueAnimation("anim_fm_move");
            valueAnimation.setInterpolator(new FMDecelerateInterpolator());
            valueAnimation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
                @Override
                public void beforeAnimation(String name) {
                }

                @Override
                public void updateAnimationFrame(String name, Object startValue, Object endValue) {
                    FMMapCoord start = (FMMapCoord) startValue;
                    FMMapCoord end = (FMMapCoord) endValue;
                    FMMapCoord subtract = FMMath.subtract(end, start);
                    JniView.translateWithChangedMapCoord(getViewHandle(), subtract);
                    updateMap();
                }

                @Override
                public void afterAnimation(String name) {
                }
            });

            valueAnimation.ofPosition(prev, cur).setDuration(800L).start();
        } else {
            // Applies cur minus prev in one step. For example, prev (0,0) and cur (10,5) shift the
            // map by (10,5).
            FMMapCoord subtract = FMMath.subtract(cur, prev);
            JniView.translateWithChangedMapCoord(getRender().viewHandle, subtract);
            updateMap();
        }
    }

    /**
     * 移动地图中心至指定坐标
     *
     * @param center  地图中心坐标
     * @param animate 是否动画方式移动
     */
    public void moveToCenter(FMMapCoord center, boolean animate) {
        // The animated case passes the requested center as prev and the current native center as
        // cur. The non-animated case sets the center directly with translateTo.
        if (animate) {
            FMMapCoord mapCenter = JniView.getMapCenter(getViewHandle());
            move(center, mapCenter, true);
        } else {
            JniView.translateTo(getViewHandle(), center);
            updateMap();
        }
    }

    /**
     * 地图释放
     */
    public void onDestroy() {
        // Shuts down in order: download tasks, animations, update listeners, Java layer and group
        // state, and the analyser caches. Native release is then queued on the GL thread, which
        // zeroes viewHandle and themeAdapter. Calls made after that runnable has run see a handle
        // of 0.
        FMMapDataManager.getDataManager().cancelAllDownloadTask();
        FMThemeDataManager.getDataManager().cancelAllDownloadTask();
        animationFactory.clear();
        mapUpdateEvents.clear();
        resetMapState();

        FMNaviAnalyserCache.getFMNaviAnalyserCache().clear();
        FMSearchAnalyserCache.getFMSearchAnalyserCache().clear();

        batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                JniView.release(getRender().viewHandle, getRender().themeAdapter);
                FMLog.i("onDestroy", "map is destroyed!");
                getRender().viewHandle = 0;
                getRender().themeAdapter = 0;
            }
        });
        updateMap();
    }

    /**
     * 重新设置主题
     */
    public void onResume() {
        // 重置地图使用主题路径
        setThemeDirectory(currentThemePath);
    }

    /**
     * 通过地图ID加载地图
     *
     * @param mapId       地图ID
     * @param isNotifyAll 是否通知重要信息
     */
    public void openMapById(String mapId, boolean isNotifyAll) {
        // The map id and path are recorded before any check, so getCurrentMapPath returns the new
        // path even when opening fails. An existing file must open as a search database, otherwise
        // code 2062 is posted and nothing else happens.
        String path = FMMapDataManager.getFMMapFilePath(mapId);
        currentMapPath = path;
        currentMapId = mapId;
        if (new File(path).exists()) {
            try {
                FMSearchAnalyser.getFMSearchAnalyserByPath(path);
            } catch (Exception e) {
                FMLog.le("FMMap#openMapById", e.getMessage());
                Message msg = handler.obtainMessage(2062);
                msg.obj = path;
                handler.sendMessage(msg);
                return;
            }
        }
        // Any earlier map download is cancelled. When online, the local version (0 if the file is
        // missing) goes to download with this handler. When offline, the local file is opened
        // directly.
        FMMapDataManager dataManager = FMMapDataManager.getDataManager();
        Context c = mapView.getContext();
        if (mapDownloadId != null) {
            dataManager.cancelDownloadTask(mapDownloadId);
        }

        if (dataManager.isNetworkAvailable(c)) {
            int version = getVersion(path);
            dataManager.download(c, mapId, version, isNotifyAll, handler);
        } else {
            openLocalMap(path);
        }
        mapDownloadId = mapId;
    }

    /**
     * 根据地图本地路径加载地图
     *
     * @param mapPath 地图数据绝对路径
     */
    public void openMapByPath(final String mapPath) {
        // The map id is parsed from the path. A missing file posts code 10, and a file that cannot
        // be opened as a search database posts 2062.
        currentMapPath = mapPath;
        currentMapId = FMMapRenderer.parseMapId(mapPath);
        String mapId = currentMapId;
        if (new File(mapPath).exists()) {
            try {
                FMSearchAnalyser.getFMSearchAnalyserByPath(mapPath);
            } catch (Exception e) {
                FMLog.le("FMMap#openMapById", e.getMessage());
                Message msg = handler.obtainMessage(2062);
                msg.obj = mapPath;
                handler.sendMessage(msg);
                return;
            }

            FMMapDataManager dataManager = FMMapDataManager.getDataManager();

            if (dataManager.isNetworkAvailable(mapView.getContext())) {
                dataManager.checkDataVersion(mapView.getContext(), mapPath, new OnFMMapDataVersionCheckListener() {

                    @Override
                    public void onMapDataCheck(int ec, int version) {
                        // An ec of 0 means the version check worked. A newer remote version is
                        // offered to onUpgrade, and true stops the open. Otherwise the path goes
                        // into queueOpenMap directly.
                        if (ec == 0) {
                            int localVersion = getVersion(mapPath);
                            if (localVersion < version && mapInitListener != null) {
                                FMMapUpgradeInfo info = new FMMapUpgradeInfo();
                                info.needUpgrade = true;
                                info.mapId = FMMapRenderer.parseMapId(mapPath);
                                info.version = version;
                                if (mapInitListener.onUpgrade(info)) {
                                    return;
                                }
                            }

                            getRender().queueOpenMap.add(mapPath);
                            updateMap();
                        } else {
                            // A nonzero ec becomes the message code. The handler only reports the
                            // codes it lists and drops any others.
                            Message msg = handler.obtainMessage(ec);
                            msg.obj = mapPath;
                            handler.sendMessage(msg);
                        }
                    }
                });
                mapDownloadId = mapId;
            } else {
                getRender().queueOpenMap.add(mapPath);
                updateMap();
            }
        } else {
            Message msg = handler.obtainMessage(10);
            msg.obj = mapPath;
            handler.sendMessage(msg);
        }
    }

    public Object pick(float px, float py) {
        return JniView.pick(getViewHandle(), getDBHandle(), px, py);
    }

    public FMPickMapCoordResult pickMapCoord(float px, float py) {
        return JniView.pickMapCoor(getViewHandle(), px, py);
    }

    /**
     * 读取存储在缓存中的地图信息
     *
     * @return {@link FMMapStatus}
     */
    public FMMapStatus readMapStatus() {
        // The status is found under the map id parsed from currentMapPath, and null is returned
        // when nothing is stored. The FMMapStatus exists before the keys are read, so a
        // JSONException partway returns it partly filled. For example, a missing "TILT" still
        // returns the mapId and rotation that were read.
        String path = currentMapPath;
        String mapId = FMMapRenderer.parseMapId(path);

        SharedPreferences sp = mapView.getContext().getSharedPreferences(
                "fm_status", Context.MODE_PRIVATE);
        String value = sp.getString(mapId, null);
        FMMapStatus status = null;
        if (value != null) {
            try {
                JSONObject json = new JSONObject(value);
                status = new FMMapStatus();
                status.mapId = json.getString("MAPID");
                status.rotateAngle = (float) json.getDouble("ROTATE");
                status.tiltAngle = (float) json.getDouble("TILT");
                status.zoomLevel = json.getInt("ZOOM");
            } catch (JSONException e) {
                FMLog.le("FMMap#FMMapStatus", e.getMessage());
            }
        }
        return status;
    }

    /**
     * Each listener object is added at most once; a second registration is only logged.
     */
    public void registerMapUpdateEvent(OnFMMapUpdateEvent event) {
        if (mapUpdateEvents.contains(event)) {
            FMLog.le("registerMapUpdateEvent", "register twice...");
        } else {
            mapUpdateEvents.add(event);
        }
    }

    /**
     * 移除地图中的所有图层
     */
    public void removeAll() {
        layerProxy.removeAll();
    }

    /**
     * 将{@link FMLayer} 从地图中移除
     *
     * @param layer 需要移除的图层
     * @return 返回值为 true，说明 {@link FMLayer} 对象已经正确移除；反之 false.
     */
    public boolean removeLayer(FMLayer layer) {
        return layerProxy.removeLayer(layer);
    }

    /**
     * The contains check makes removing an unregistered listener a no-op.
     */
    public void removeMapUpdateEvent(OnFMMapUpdateEvent event) {
        if (mapUpdateEvents.contains(event)) {
            mapUpdateEvents.remove(event);
        }
    }

    /**
     * Reset compass to north
     */
    public void resetCompassToNorth() {
        // Moves the start angle by 360 so that the turn to 0 takes the short way. For example, 270
        // gives to - angle = -270, so angle becomes -90 and the map turns 90 degrees instead of
        // 270. -200 becomes 160.
        FMMapStatus status = getCurrentMapStatues();
        float angle = status.rotateAngle;
        float to = 0;

        if ((to - angle) > 180) {
            angle += 360;
        } else if ((to - angle) < -180) {
            angle -= 360;
        }
        angle = angle % 360;

        mapView.stopGestureAnimation();

        FMValueAnimation valueAnimation = animationFactory.getFMValueAnimation("anim_fm_compass");
        if (valueAnimation != null) {
            valueAnimation.stop();
            animationFactory.destroyFMValueAnimation(valueAnimation.getName());
        }

        valueAnimation = animationFactory.createFMValueAnimation("anim_fm_compass");
        valueAnimation.setInterpolator(new FMLinearInterpolator());
        valueAnimation.setDuration(800L);
        valueAnimation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
            @Override
            public void beforeAnimation(String name) {
            }

            @Override
            public void updateAnimationFrame(String name, Object startValue, Object endValue) {
                Double p = (Double) endValue;
                setRotateAngle(p.floatValue());
            }

            @Override
            public void afterAnimation(String name) {
            }
        });
        // Each frame of the 800 ms linear animation passes the current value to setRotateAngle.
        // That method converts it to radians and requests a frame.
        valueAnimation.ofDouble(angle, to).start();
    }

    /**
     * 存储地图状态
     *
     * @param status {@link FMMapStatus}
     */
    public void saveMapStatus(FMMapStatus status) {
        // Uses the same four keys that readMapStatus reads. The JSON string is stored under the
        // status's own map id, so each map keeps one entry.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("MAPID", status.getMapId());
        map.put("ROTATE", status.getRotateAngle());
        map.put("TILT", status.getTiltAngle());
        map.put("ZOOM", status.getZoomLevel());

        JSONObject json = new JSONObject(map);

        SharedPreferences.Editor sp = mapView.getContext().getSharedPreferences(
                "fm_status", Context.MODE_PRIVATE)
                .edit();
        sp.putString(status.getMapId(), json.toString());
        sp.commit();
    }

    /**
     * 设置地图中模型的规避优先等级
     *
     * @param priority {@link #AVOIDANCE_LABEL}优先显示名称
     *                 <br>
     *                 {@link #AVOIDANCE_FACILITY}优先显示设施
     */
    public void setAvoidancePriority(int priority) {
        JniScene.setMarkerAvoidancePriority(getViewHandle(), priority);
    }

    /**
     * 设置地图背景颜色
     *
     * @param color 背景颜色
     */
    public void setBackgroundColor(final int color) {
        // The stored value changes at once, while the native color is applied on the GL thread.
        backgroundColor.set(color);
        batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                JniView.setBackgroundColor(getViewHandle(), color);
            }
        });
        updateMap();
    }

    /**
     * 2D turns off tilt gestures and projects at 90 degrees. 3D turns tilt back on and projects at
     * 30 degrees. Both angles are converted to radians before the native call.
     */
    public final void setFMViewMode(final FMViewMode mode) {
        this.viewMode = mode;
        float angle;
        if (viewMode == FMViewMode.FMVIEW_MODE_2D) {
            mapView.getFMMapGestureEnableController().setEnableMapTilt(false);
            angle = (float) FMMath.degreeToRad(90);
        } else {
            mapView.getFMMapGestureEnableController().setEnableMapTilt(true);
            angle = (float) FMMath.degreeToRad(30);
        }
        batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                JniView.setProjection(getViewHandle(), mode.getMode(), angle);
            }
        });
        updateMap();
    }

    /**
     * 设置显示楼层聚焦
     *
     * @param focusGroupId 需要聚焦的group id
     * @param listener     聚焦事件监听器
     */
    public void setFocusByGroupId(int focusGroupId, final OnFMSwitchGroupListener listener) {
        // With fewer than two displayed groups, the display is rebuilt around the requested group
        // alone. Otherwise the id is looked up in the current display list.
        mapView.stopGestureAnimation();

        int[] ids = getDisplayGroupIds();

        int len = ids.length;
        if (len < 2) {
            this.applyDisplayGroups(new int[]{focusGroupId}, 0, listener);
            return;
        }

        int index = focus;
        for (int i = 0; i < len; i++) {
            if (ids[i] == focusGroupId) {
                index = i;
                break;
            }
        }

        // An id that is not in the list leaves index equal to focus, so the call returns without
        // notifying the listener.
        if (focus == index) return;
        focus = index;
        removeLineMarkers();
        if (listener != null) listener.beforeGroupChanged();

        // The native target statuses come in the same order as ids, and entry i gives the height
        // and alpha for group ids[i].
        ArrayList<FMGroupStatus> statues = JniScene.getStatuesForGroups(getViewHandle(), ids, multiDisplaySpace, index);

        for (int i = 0; i < len; i++) {
            final FMGroup group = getFMGroupProxy().getFMGroup(ids[i]);
            final float zPos = (float) statues.get(i).position.z;
            final float alphaValue = statues.get(i).alpha;
            // Each group's move and alpha change is queued on the GL thread. A single frame
            // request follows after the loop.
            this.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    JniScene.groupTranslate(group.getHandle(), 0, 0, zPos);
                    JniScene.alpha(group.getHandle(), alphaValue);
                }
            });

        }
        updateMap();

        statues.clear();
        redrawLineMarkers();
        if (listener != null) listener.afterGroupChanged();
    }

    /**
     * 设置显示楼层聚焦
     *
     * @param focusGroupId 需要聚焦的group id
     * @param interpolator 动画插值器
     * @param listener     聚焦事件监听器
     */
    public void setFocusByGroupIdAnimated(final int focusGroupId, final FMInterpolator interpolator, final OnFMSwitchGroupListener listener) {
        // Same lookup as setFocusByGroupId, except that the change is animated per group. While an
        // earlier animated switch is still running, focusAnimating makes later calls return at
        // once.
        mapView.stopGestureAnimation();

        if (focusAnimating) return;

        int[] ids = getDisplayGroupIds();

        final int len = ids.length;
        if (len < 2) {
            this.applyDisplayGroups(new int[]{focusGroupId}, 0, listener);
            focusAnimating = false;
            return;
        }

        int index = focus;
        for (int i = 0; i < len; i++) {
            if (ids[i] == focusGroupId) {
                index = i;
                break;
            }
        }

        if (focus == index) {
            focusAnimating = false;
            return;
        }

        focusAnimating = true;

        // The statuses are computed for both the new and the old focus, so each group can animate
        // from where it is to where it must go.
        final ArrayList<FMGroupStatus> statuesTo = JniScene.getStatuesForGroups(getViewHandle(), ids, multiDisplaySpace, index);
        final ArrayList<FMGroupStatus> statuesFrom = JniScene.getStatuesForGroups(getViewHandle(), ids, multiDisplaySpace, focus);

        animatedGroupCount = 0;
        if (listener != null) listener.beforeGroupChanged();

        this.removeLineMarkers();
        for (int i = 0; i < len; i++) {
            final FMGroup group = getFMGroupProxy().getFMGroup(ids[i]);
            // Each group animation is named after its group id. One still present from an earlier
            // switch is reused with its old interpolator and listener. A new one is destroyed by
            // its own afterAnimation once it finishes.
            FMValueAnimation valueAnimation = animationFactory.getFMValueAnimation("anim_fm_floor_" + group.getGroupId());
            if (valueAnimation == null) {
                valueAnimation = animationFactory.createFMValueAnimation("anim_fm_floor_" + group.getGroupId());
                valueAnimation.setInterpolator(interpolator);
                valueAnimation.setOnFMAnimationListener(new FMAnimation.OnFMAnimationListener() {
                    @Override
                    public void beforeAnimation(String name) {
                    }

                    @Override
                    public void updateAnimationFrame(String name, Object startValue, Object endValue) {
                        // x 携带透明度，z 携带高度
                        FMMapCoord p = (FMMapCoord) endValue;
                        JniScene.groupTranslate(group.getHandle(), 0, 0, (float) p.z);
                        JniScene.alpha(group.getHandle(), (float) p.x);
                        updateMap();
                    }

                    @Override
                    public void afterAnimation(String name) {
                        // The switch is complete once as many animations have finished as there
                        // are displayed groups. Only then are line markers drawn again, the
                        // listener told, and the guard cleared.
                        animatedGroupCount++;
                        if (animatedGroupCount >= len) {
                            redrawLineMarkers();
                            if (listener != null) listener.afterGroupChanged();
                            focusAnimating = false;
                        }

                        animationFactory.destroyFMValueAnimation(name);
                    }
                });
            }

            // 离原聚焦层越远，动画时间越长
            valueAnimation.setDuration(Math.abs(i - focus) * 50 + 500);
            // Alpha is packed into x and height into z of the coordinate. With the duration rule
            // above, group 3 with old focus 0 takes 3*50+500 = 650 ms.
            valueAnimation.ofPosition(
                    new FMMapCoord(statuesFrom.get(i).alpha, 0, statuesFrom.get(i).position.z),
                    new FMMapCoord(statuesTo.get(i).alpha, 0, statuesTo.get(i).position.z)).start();
        }

        statuesFrom.clear();
        statuesTo.clear();
        // focus takes its new value right away, before the animations finish. The focusAnimating
        // guard blocks reentry in the meantime.
        focus = index;
    }

    /**
     * 设置地图显示为全屏
     */
    public void setFullScreen() {
        JniView.fullScreen(getViewHandle());
    }

    /**
     * 设置地图中心坐标,不带动画
     *
     * @param center 地图中心坐标
     */

    public void setMapCenter(FMMapCoord center) {
        moveToCenter(center, false);
    }

    /**
     * 设置地图显示的比例尺范围
     *
     * @param min 比例尺范围下限
     * @param max 比例尺范围上限
     */
    public void setMapScaleRange(float min, float max) {
        JniScene.setSceneScaleRange(getViewHandle(), min, max);
    }

    /**
     * Saves ids, focus and spacing, and clears the alphas, so that applyDisplayGroups later
     * repeats this spaced mode. Line markers are removed before the native change and drawn again
     * after it.
     */
    public void setMultiDisplay(int[] ids, float space, int focus, final OnFMSwitchGroupListener listener) {
        this.displayGroupIds = ids;
        this.focus = focus;
        this.multiDisplaySpace = space;
        this.multiDisplayAlphas = null;

        this.removeLineMarkers();
        if (listener != null) listener.beforeGroupChanged();
        JniView.setMultiDisplayWithSpace(getViewHandle(), ids, space, focus);
        this.redrawLineMarkers();
        if (listener != null) listener.afterGroupChanged();
        updateMap();
    }

    /**
     * Sets space to -1 and the alphas to null, marking the plain mode without spacing or alphas.
     */
    public void setMultiDisplay(int[] ids, int focus, final OnFMSwitchGroupListener listener) {
        this.displayGroupIds = ids;
        this.focus = focus;
        this.multiDisplaySpace = -1;
        this.multiDisplayAlphas = null;

        this.removeLineMarkers();
        if (listener != null) listener.beforeGroupChanged();
        JniView.setMultiDisplay(getViewHandle(), ids, focus);
        this.redrawLineMarkers();
        if (listener != null) listener.afterGroupChanged();
        updateMap();
    }

    /**
     * focus becomes the middle index, for example 2 for five ids, while native receives 0 as its
     * last argument.
     */
    public void setMultiDisplay(int[] ids, float[] alphas, float space, final OnFMSwitchGroupListener listener) {
        this.displayGroupIds = ids;
        this.focus = ids.length / 2;
        this.multiDisplaySpace = space;
        this.multiDisplayAlphas = alphas;

        this.removeLineMarkers();
        if (listener != null) listener.beforeGroupChanged();
        JniView.setMultiDisplayWithAlphaWithSpace(getViewHandle(), ids, space, alphas, 0);
        this.redrawLineMarkers();
        if (listener != null) listener.afterGroupChanged();
        updateMap();
    }

    /**
     * Same middle-index rule as the spaced alpha overload; the spacing is set to -1 because none
     * is given.
     */
    public void setMultiDisplay(int[] ids, float[] alphas, final OnFMSwitchGroupListener listener) {
        this.displayGroupIds = ids;
        this.focus = ids.length / 2;
        this.multiDisplaySpace = -1;
        this.multiDisplayAlphas = alphas;

        this.removeLineMarkers();
        if (listener != null) listener.beforeGroupChanged();
        JniView.setMultiDisplayWithAlpha(getViewHandle(), ids, alphas, 0);
        this.redrawLineMarkers();
        if (listener != null) listener.afterGroupChanged();
        updateMap();
    }

    public void setOnFMCompassListener(OnFMCompassListener listener) {
        this.compassListener = listener;
    }

    /**
     * 设置地图点击事件监听器{@link OnFMMapClickListener}
     *
     * @param listener {@link OnFMMapClickListener}
     */
    public void setOnFMMapClickListener(OnFMMapClickListener listener) {
        this.mapClickListener = listener;
    }

    /**
     * 设置地图加载事件监听器{@link OnFMMapInitListener}
     *
     * @param listener {@link OnFMMapInitListener}
     */
    public void setOnFMMapInitListener(OnFMMapInitListener listener) {
        this.mapInitListener = listener;
    }

    /**
     * 设置地图长按事件监听器{@link OnFMMapLongPressListener}
     *
     * @param listener {@link OnFMMapLongPressListener}
     */
    public void setOnFMMapLongPressListener(OnFMMapLongPressListener listener) {
        this.longPressListener = listener;
    }

    /**
     * 设置主题加载完成的监听器{@link OnFMMapThemeListener}
     *
     * @param listener {@link OnFMMapThemeListener}
     */
    public void setOnFMMapThemeListener(OnFMMapThemeListener listener) {
        this.themeListener = listener;
    }

    /**
     * 设置地图刷新事件监听器{@link OnFMMapUpdateEvent}
     *
     * @param event {@link OnFMMapUpdateEvent}
     */
    public void setOnFMMapUpdateEvent(OnFMMapUpdateEvent event) {
        this.mapUpdateEvent = event;
    }

    /**
     * 设置地图旋转角度
     *
     * @param agl 地图旋转角度（角度制）
     */
    public void setRotateAngle(float agl) {
        // Takes degrees and converts them to radians for native, so 90 becomes about 1.5708.
        float angle = (float) FMMath.degreeToRad(agl);
        JniView.setRotateAngle(getViewHandle(), angle);
        updateMap();
    }

    /**
     * 设置3D模型比例尺
     *
     * @param value 传入的模型的缩放比。1表示原大小
     */
    public void setRulerRatio(float value) {
        JniView.setRulerRatio(getViewHandle(), value);
        updateMap();
    }

    /**
     * 设置3D模型比例尺范围
     *
     * @param min 比例尺范围下限
     * @param max 比例尺范围上限
     */
    public void setRulerRatioRange(float min, float max) {
        JniView.setRulerRatioRange(getViewHandle(), min, max);
    }

    /**
     * 设置地图倾斜角度
     *
     * @param angle 地图倾斜角度
     */
    public void setTiltAngle(float angle) {
        // Takes degrees and converts them to radians for JniView.setInclineAngle.
        float a = (float) FMMath.degreeToRad(angle);
        JniView.setInclineAngle(getViewHandle(), a);
        updateMap();
    }

    /**
     * 设置地图缩放级别
     *
     * @param level   地图缩放级别
     * @param animate 放缩时是否带动画
     */

    public void setZoomLevel(int level, boolean animate) {
        // The native level is a float and is compared with an int. A current level of 18.4 never
        // equals 18, so the call goes on. Only an exact match returns early.
        final float oldLevel = JniView.getZoomLevel(getViewHandle());
        // Both paths apply the level clamped to the native range. For example, a range of
        // [16, 22] turns 25 into 22.
        if (oldLevel == level) return;
        int[] range = JniView.getZoomLevelRange(getViewHandle());
        int clamped = (int) FMMath.clamp(level, range[0], range[1]);
        if (animate) {
            animateZoomLevel(oldLevel, clamped);
        } else {
            JniView.setZoomLevel(getViewHandle(), clamped);
            updateMap();
        }
    }

    /**
     * 设置地图缩放级别范围
     *
     * @param min 缩放级别下限
     * @param max 缩放级别上限
     */
    public void setZoomLevelRange(int min, int max) {
        JniView.setZoomLevelRange(getViewHandle(), min, max);
    }

    /**
     * Show Compass
     */
    public void showCompass() {
        // Uses the default plate and needle images from the app assets.
        showCompassFromAssets("pic/plate.png", "pic/compass.png");
    }

    public void showCompassFromAssets(final String plateAsset, final String compassAsset) {
        // compass is only assigned when the queued GL runnable runs. Until then it stays null, and
        // this guard does not see the first request.
        if (compass != null) return;
        this.batchExecuteInGLThread(new Runnable() {
            @Override
            public void run() {
                compass = JniView.addCompass(getViewHandle(), plateAsset, compassAsset);
            }
        });
    }

    /**
     * hitIndex and the coordinate are passed unchanged to native.
     */
    public FMMapCoord toFMMapCoord(int hitIndex, FMScreenCoord coord) {
        return JniView.toFMMapCoord(getViewHandle(), hitIndex, coord);
    }

    public FMScreenCoord toFMScreenCoord(int hitIndex, FMMapCoordZType type, FMMapCoord coord) {
        return JniView.toFMScreenCoord(getViewHandle(), hitIndex, type.getType(), coord);
    }

    /**
     * 手动请求地图更新
     */
    public void updateMap() {
        // Only asks the GL view for a frame. The drawing itself happens later on the GL thread.
        glView.requestRender();
    }

    /**
     * 地图更新
     *
     * @param info     {@link FMMapUpgradeInfo}
     * @param listener 地图更新事件监听器
     */
    public void upgrade(FMMapUpgradeInfo info, final OnFMDownloadProgressListener listener) {
        // Offline, nothing happens and the listener is never called.
        FMMapDataManager dataManager = FMMapDataManager.getDataManager();
        Context context = mapView.getContext();
        if (dataManager.isNetworkAvailable(context)) {
            dataManager.upgrade(context, info, listener, handler);
        }
    }

    /**
     * Zoom In
     */
    public void zoomIn() {
        // Both use the animated zoom from 1: zoomIn goes to 1.5 and zoomOut to 0.5, each over 500
        // ms.
        animateZoom(1, 1.5);
    }

    /**
     * Zoom Out
     */
    public void zoomOut() {
        animateZoom(1, 0.5);
    }

}
