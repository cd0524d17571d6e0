/*
 * Keeps FMPolygonMarker objects for one map group and mirrors them into a native surface layer
 * through JniSurfaceLayer once a non-zero handle is set. The public constructor always starts with
 * handle 0, so markers are only recorded in Java until setLayerHandle supplies a handle. After
 * that, adds and removes queue native calls on the GL thread and ask the map to redraw.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMPolygonMarker;

import java.util.ArrayList;

/**
 * 多边形面图层，用于管理FMPolygonMarker，可以增删比较FMPolygonMarker
 */
public class FMPolygonLayer extends FMLayer {

    /**
     * Positions in this list are what addMarker returns and what getMarker and removeMarker(int)
     * take as an index.
     */
    private ArrayList<FMPolygonMarker> markers = new ArrayList<FMPolygonMarker>();

    /**
     * 通过显示对象以及分组ID，创建面图层。
     *
     * @param map    地图显示对象
     * @param groupId 当前分组ID
     */
    public FMPolygonLayer(FMMap map, int groupId) {
        super(map, 0L);
        // This group ID is stamped onto every marker added to the layer.
        this.groupId = groupId;
    }

    /**
     * 获取FMPolygonMarker在所有面中的下标
     *
     * @param marker FMPolygonMarker
     * @return 下标
     */
    private int indexOfMarker(FMPolygonMarker marker) {
        // Compares by reference, returning the first position of that exact instance.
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
     * 将面放到当前图层上。
     *
     * @param marker FMPolygonMarker多边形面
     */
    public int addMarker(FMPolygonMarker marker) {
        ArrayList<FMPolygonMarker> list = new ArrayList<FMPolygonMarker>();
        list.add(marker);

        addMarker(list);
        // Returns the first occurrence, so re-adding an instance that was added earlier returns
        // its earlier position.
        return indexOfMarker(marker);
    }

    /**
     * 将FMPolygonMarker添加到当前图层，并直接显示。
     *
     * @param markers FMPolygonMarker列表
     */
    public void addMarker(final ArrayList<FMPolygonMarker> markers) {
        for (final FMPolygonMarker marker : markers) {
            // The marker's own group ID is replaced with the layer's before it is recorded.
            marker.setGroupId(this.groupId);

            marker.setFMMap(map);

            // 加入集合用于管理
            this.markers.add(marker);
        }

        if (handle == 0) {
            // The argument list is emptied, so the caller's list comes back empty when there is no
            // handle.
            markers.clear();
            return;
        }

        map.batchExecuteInGLThread(new Runnable() {
            public void run() {
                // 检查图层是否存在或者可用
                checkLayer();

                // The caller's list is read on the GL thread and emptied afterwards, so changes
                // made before the job runs affect the upload.
                JniSurfaceLayer.addMarkers(handle, markers);
                markers.clear();
            }
        });


        // 更新地图视图
        map.updateMap();
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o) {
        // Equality rests only on the native handle, so polygon layers built by the constructor all
        // compare equal until their handles are set.
        return o instanceof FMPolygonLayer && this.handle == (((FMPolygonLayer) o).getLayerHandle());
    }

    /**
     * 获取所有面。
     *
     * @return FMPolygonMarker列表
     */
    public ArrayList<FMPolygonMarker> getAll() {
        return markers;
    }

    /**
     * 返回当前图层上定义的面总数量。
     *
     * @return 面总数
     */
    public int getCount() {
        // Counts every recorded marker, whether or not it reached native code.
        return markers.size();
    }

    /**
     * 根据索引下标，获取FMPolygonMarker。
     *
     * @param index 下标
     * @return FMPolygonMarker
     */
    public FMPolygonMarker getMarker(int index) {
        return markers.get(index);
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object target, MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY, float velocityX, float velocityY) {
        // FMPolygonMarker 事件暂未实现，直接返回false
        return false;
    }

    /**
     * 移除当前所有的FMPolygonMarker。
     */
    public void removeAll() {
        if (!markers.isEmpty()) {
            if (handle != 0) { // 图层还未创建，面未送到图层上
                map.batchExecuteInGLThread(new Runnable() {
                    public void run() {
                        // 检查图层是否存在或者可用
                        checkLayer();

                        JniSurfaceLayer.removeAll(handle);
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
     * 移除指定下标的面。
     *
     * @param index 下标
     * @return FMPolygonMarker多边形面
     */
    public FMPolygonMarker removeMarker(int index) {
        // Throws for an out-of-range index before anything is removed.
        FMPolygonMarker marker = markers.get(index);
        removeMarker(marker);

        return marker;
    }

    /**
     * 移除指定的FMPolygonMarker。
     *
     * @param marker 需要移除的FMPolygonMarker
     */
    public void removeMarker(final FMPolygonMarker marker) {
        if (handle != 0) { // 图层还未创建，面未送到图层上
            map.batchExecuteInGLThread(new Runnable() {
                public void run() {
                    // 检查图层是否存在或者可用
                    checkLayer();

                    checkNode(marker);
                    // The marker's handle is read when the job runs, not when it is queued.
                    JniSurfaceLayer.removeMarker(handle, marker.getHandle());
                }
            });

            // 更新地图视图
            map.updateMap();
        }

        // The list entry is removed immediately, before the queued native removal has run.
        markers.remove(marker);
    }

    /**
     * 设置FMPolygonLayer的句柄。
     *
     * @param handle FMPolygonLayer句柄
     */
    protected void setLayerHandle(long handle) {
        // Markers recorded before this call are not uploaded by it; only later adds and removes
        // reach native code.
        this.handle = handle;
    }

}
