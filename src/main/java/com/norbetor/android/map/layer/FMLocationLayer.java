/*
 * Holds FMLocationMarker objects for one map and sends them to a native location layer through
 * JniLocationLayer once setLayerHandle has supplied a non-zero handle. Adding records the markers
 * in a Java list, queues the native upload on the GL thread, then asks for a redraw. Removal
 * queues the native call and drops the Java entry at once. When a gesture arrives with a target
 * marker, the stored instance with the same handle is looked up and passed to the listener.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMLocationMarker;

import java.util.ArrayList;

/**
 * 位置图层，用于管理FMLocationMarker.
 */
public final class FMLocationLayer extends FMLayer {

    /**
     * Sent with every upload to addLoactionMarkers; getFMLocationLayer sets it to 1.
     */
    protected int layerId = 1;

    /**
     * The Java-side record, kept even while the layer has no handle.
     */
    private ArrayList<FMLocationMarker> markers = new ArrayList<FMLocationMarker>();

    /**
     * 构造一个位置图层
     *
     * @param layerHandle 图层句柄
     */
    protected FMLocationLayer(long layerHandle) {
        super(null, layerHandle);
    }

    /**
     * 构造一个点图层，以图层ID来指定所属分组ID
     *
     * @param layerHandle 图层句柄
     * @param map         地图显示对象
     * @param layerId     当前图层Id
     */
    protected FMLocationLayer(long layerHandle, FMMap map, int layerId) {
        super(map, layerHandle);
        this.layerId = layerId;
    }

    /**
     * 获取FMLocationMarker在所有点标记中的下标
     *
     * @param marker FMLocationMarker
     * @return 下标
     */
    private int indexOfMarker(FMLocationMarker marker) {
        // Compares by reference, so only the exact instance that was added is found.
        int index = -1, count = markers.size();
        for (int i = 0; i < count; i++) {
            if (marker == markers.get(i)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 使用句柄查找集合中的FMLocationMarker
     *
     * @param handle 点标记句柄
     * @return 找到的FMLocationMarker，没有则为null
     */
    private FMLocationMarker findMarkerByHandle(long handle) {
        // Null when no stored marker has this handle, and onGesture passes that null on to the
        // listener as is.
        FMLocationMarker result = null;

        for (FMLocationMarker item : markers) {
            if (item.getHandle() == handle) {
                result = item;
                break;
            }
        }

        return result;
    }

    /**
     * 获取FMLocationLayer图层，默认为floor 1。
     *
     * @param map 地图显示对象
     * @return FMLocationLayer图层
     */
    protected static FMLocationLayer getFMLocationLayer(FMMap map) {
        // 使用默认分组ID
        return new FMLocationLayer(0L, map, 1);
    }

    /**
     * 将点标记添加到当前图层上。
     *
     * @param marker FMLocationMarker
     */
    public int addMarker(FMLocationMarker marker) {
        ArrayList<FMLocationMarker> list = new ArrayList<FMLocationMarker>();
        list.add(marker);

        addMarker(list);
        return indexOfMarker(marker);
    }

    /**
     * 将集合中的点标记送到显示层上，并添加该图层的之上，上层会覆盖先加入的点。
     *
     * @param markers FMLocationMarker列表
     */
    public void addMarker(final ArrayList<FMLocationMarker> markers) {
        // Each marker is bound and recorded before the handle check, so getAll includes it even
        // when nothing is sent.
        for (FMLocationMarker marker : markers) {
            marker.setFMMap(map);

            // 加入集合用于管理
            this.markers.add(marker);
        }

        if (handle == 0) { // 图层还未创建，不能进行数据操作
            // The argument list is emptied, not this.markers, so the caller's list comes back
            // empty.
            markers.clear();
            return;
        }

        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                // 检查图层是否存在或者可用
                checkLayer();

                // The caller's list is read here on the GL thread and emptied afterwards, so
                // changes made to it before the job runs change what is uploaded.
                JniLocationLayer.addLoactionMarkers(handle, layerId, markers);

                markers.clear();
            }
        });

        // 更新地图视图
        map.updateMap();
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o) {
        // Equality rests only on the native handle, so every unbound location layer equals every
        // other.
        return o instanceof FMLocationLayer && this.handle == (((FMLocationLayer) o).getLayerHandle());
    }

    /**
     * 获取所有的FMLocationMarker。
     *
     * @return 所有FMLocationMarker
     */
    public ArrayList<FMLocationMarker> getAll() {
        // Returns the live list rather than a copy.
        return markers;
    }

    /**
     * 获取图层中FMLocationMarker的数量。
     *
     * @return 数量
     */
    public int getCount() {
        // Reports 0 while the handle is 0; for example, two markers added before setLayerHandle
        // give getCount() 0 but getAll().size() 2.
        return handle == 0 ? 0 : markers.size();
    }

    /**
     * 获取当前图层Id。
     */
    protected int getLayerId() {
        return layerId;
    }

    /**
     * 获取集合中指定下标的FMLocationMarker。
     *
     * @param index 下标
     * @return FMLocationMarker
     */
    public FMLocationMarker getMarker(int index) {
        return markers.get(index);
    }


    @Override
    public boolean onGesture(FMGesture gesture, Object target, MotionEvent motionEvent,
                             MotionEvent motionEvent2, float distanceX, float distanceY, float velocityX, float velocityY) {
        boolean ret = false;
        if (this.listener != null) {
            // The target must be an FMLocationMarker; the stored instance with the same handle is
            // passed on, so the listener gets the object the app added.
            FMLocationMarker marker = findMarkerByHandle(((FMLocationMarker) target).getHandle());
            if (gesture == FMGesture.SINGLETAP) {
                // Only single tap and long press reach the listener; any other gesture returns
                // false.
                ret = listener.onClick(marker);
            } else if (gesture == FMGesture.LONGPRESS) {
                ret = listener.onLongPress(marker);
            }
        }
        return ret;
    }

    /**
     * 移除当前指定图层上的所有FMLocationMarker。
     */
    public void removeAll() {
        if (!markers.isEmpty()) {
            if (handle != 0) { // 图层还未创建，点标记未送到图层上
                map.batchExecuteInGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // 检查图层是否存在或者可用
                        checkLayer();

                        JniLocationLayer.removeAll(handle);
                    }
                });

                // 更新地图视图
                map.updateMap();
            }

            // The Java list is emptied whether or not a native layer exists.
            markers.clear();
        }
    }

    /**
     * 从当前图层上移除当前点标记。
     *
     * @param marker FMLocationMarker
     */
    public void removeMarker(final FMLocationMarker marker) {
        // With a zero handle only the Java entry is removed.
        if (handle != 0) { // 图层还未创建，点标记未送到图层上
            map.batchExecuteInGLThread(new Runnable() {
                public void run() {
                    // 检查图层是否存在或者可用
                    checkLayer();

                    checkNode(marker);
                    // The marker's handle is read when the job runs, not when it is queued.
                    JniLocationLayer.removeMarker(handle, marker.getHandle());
                }
            });

            // 更新地图视图
            map.updateMap();
        }

        // The list entry is removed immediately, before the queued native removal has run.
        markers.remove(marker);
    }

    /**
     * 设置FMLocationLayer的句柄。
     *
     * @param handle FMLocationLayer句柄
     */
    protected void setLayerHandle(long handle) {
        this.handle = handle;
    }

}
