/*
 * Keeps a Java list of FMLineMarker objects for one map and mirrors it into a native line layer
 * through JniLineLayer once the layer has a non-zero handle. Every add goes through
 * redrawLineMarkerAfterGroupChanged, which rebuilds the marker's draw segments from the map's
 * currently displayed groups and then calls attachLineMarker. That method validates the mode/type
 * pair, records the marker and queues the native upload. Native work is queued with
 * batchExecuteInGLThread, and updateMap follows on the calling thread. Removal reads the marker's
 * native line handles through reflection, deletes them on the GL thread, and then clears the
 * marker.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMLineMarker;
import com.norbetor.android.map.marker.FMSegment;
import com.norbetor.android.utils.FMLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 线图层，用于管理线对象集合，可以添加和删除线段，并进行显示。
 */
public final class FMLineLayer extends FMLayer {

    /**
     * Defaults to 1; getFMLineLayer(map, groupId) overwrites it with the group ID.
     */
    protected int layerId = 1;

    /**
     * Positions in this list are what addMarker returns and what getMarker and removeMarker(int)
     * take as an index.
     */
    private ArrayList<FMLineMarker> markers = new ArrayList<>();

    /**
     * 创建FMLineLayer图层。
     *
     * @param layerHandle 图层句柄
     */
    protected FMLineLayer(long layerHandle) {
        super(null, layerHandle);
    }

    protected FMLineLayer(long layerHandle, FMMap map) {
        super(map, layerHandle);
    }

    protected FMLineLayer(long layerHandle, FMMap map, int layerId) {
        super(map, layerHandle);
        this.layerId = layerId;
    }

    /**
     * 获取FMLineMarker在所有线段中的下标
     *
     * @param marker Line
     * @return 下标
     */
    private int indexOfMarker(FMLineMarker marker) {
        // Compares by reference rather than equals, so an equal but distinct marker yields -1.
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
     * 验证FMLineMarker设置的属性值，
     * 如果无效则抛出异常
     *
     * <p><pre>
     * 支持以下验证规则:
     *  1. FMLineMode.FMLINE_PIXEL不可以是FMLineType.FMLINE_TEXTURE和FMLineType.FMLINE_TEXTURE_DEFAULT
     *  2. FMLineMode.FMLINE_CIRCLE不可以是FMLineType.FMLINE_TEXTURE_DEFAULT
     *
     * @param line line
     */
    private void validateLineMarker(FMLineMarker line) {
        boolean valid = false;
        // Pixel mode rejects both texture types; for example, FMLINE_PIXEL with FMLINE_TEXTURE
        // leaves valid false and throws.
        if (line.getLineMode() == FMLineMarker.FMLineMode.FMLINE_PIXEL) {
            valid = (line.getLineType() != FMLineMarker.FMLineType.FMLINE_TEXTURE);
            valid = (valid && (line.getLineType() != FMLineMarker.FMLineType.FMLINE_TEXTURE_DEFAULT));

            if (!valid) {
                FMLog.le("FMLineLayer#addMarker", "FMLineMode.FMLINE_PIXEL can't use FMLineType.FMLINE_TEXTURE*");
                // The throw stops attachLineMarker before the marker reaches markers or native
                // code; redrawLineMarkerAfterGroupChanged catches it and only logs.
                throw new IllegalArgumentException("FMLineMode#FMLINE_PIXEL can't use FMLineType.FMLINE_TEXTURE*");
            }
        } else if (line.getLineMode() == FMLineMarker.FMLineMode.FMLINE_CIRCLE) {
            // Circle mode rejects only the default texture; any other mode skips validation
            // entirely.
            valid = (line.getLineType() != FMLineMarker.FMLineType.FMLINE_TEXTURE_DEFAULT);
            if (!valid) {
                FMLog.le("FMLineLayer#addMarker", "FMLineMode.FMLINE_CIRCLE can't use FMLineType.FMLINE_TEXTURE_DEFAULT");
                throw new IllegalArgumentException("FMLineMode#FMLINE_CIRCLE can't use FMLineType.FMLINE_TEXTURE_DEFAULT");
            }
        }

    }

    /**
     * 获取FMLineLayer图层，默认为floor 1。
     *
     * @param map 地图显示对象
     * @return FMLineLayer图层
     */
    protected static FMLineLayer getFMLineLayer(FMMap map) {
        // Group 1 is used when no group is given.
        return getFMLineLayer(map, 1);
    }

    /**
     * <p/>
     * 创建线图层，并指定所属的楼层。
     *
     * @param map     地图显示对象
     * @param groupId 地图当前的组ID
     * @return 线图层
     */
    protected static FMLineLayer getFMLineLayer(FMMap map, int groupId) {
        // Handle 0 means no native layer is known yet, so markers are only kept in the list until
        // setLayerHandle supplies a real handle.
        return new FMLineLayer(0, map, groupId);
    }

    void attachLineMarker(final FMLineMarker marker) {
        // The marker must point at this layer's map before validation and before the native
        // upload.
        marker.setFMMap(map);

        // 验证FMLineMarker属性值
        validateLineMarker(marker);

        // 如果不包含，则加入到FMLine集合
        if (!markers.contains(marker)) {
            // Every redraw ends here, so this check keeps a marker that is already present from
            // being listed twice.
            markers.add(marker);
        }
        // With a zero handle the marker is only recorded; nothing is sent and the map is not
        // refreshed.
        if (handle != 0) { // 图层还未创建，不能进行数据操作
            map.batchExecuteInGLThread(new Runnable() {
                public void run() {
                    // 检查图层是否存在或者可用
                    checkLayer();
                    // A one-item list is built because JniLineLayer.addLines takes a list; it is
                    // built inside the runnable, on the GL thread.
                    ArrayList<FMLineMarker> list = new ArrayList<FMLineMarker>(1);
                    list.add(marker);

                    JniLineLayer.addLines(map.getViewHandle(), handle, list);
                    list.clear();
                }
            });

            // 更新地图视图
            map.updateMap();
        }
    }

    /**
     * <p/>
     * 将FMLineMarker添加到当前线图层，并添加到当前的图层之上。
     *
     * @param marker FMLineMarker
     * @return 在线段集合中的下标
     */
    public int addMarker(FMLineMarker marker) {
        // Wrapping the single marker sends it down the same redraw path as the list form.
        ArrayList<FMLineMarker> list = new ArrayList<FMLineMarker>();
        list.add(marker);

        addMarker(list);
        // Returns -1 when validation rejected the marker, since that exception is only logged and
        // the marker never enters markers.
        return indexOfMarker(marker);
    }

    /**
     * 按当前显示的分组绘制列表中的FMLineMarker。
     *
     * @param lineMarkers 需要绘制的FMLineMarker。
     */
    public void addMarker(ArrayList<FMLineMarker> lineMarkers) {
        // Each marker is redrawn on its own, so one that fails is logged and the rest still go
        // through.
        for (FMLineMarker marker : lineMarkers) {
            redrawLineMarkerAfterGroupChanged(marker);
        }
    }

    @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
    @Override
    public boolean equals(Object o) {
        // Equality rests only on the native handle, so all line layers still at handle 0 equal one
        // another.
        return o instanceof FMLineLayer && this.handle == (((FMLineLayer) o)
                .getLayerHandle());
    }

    /**
     * 设置FMLineLayer操作句柄。
     *
     * @param handle FMLineLayer句柄
     */
    protected void setLayerHandle(long handle) {
        // Once this is non-zero, attachLineMarker, removeAll and the removal jobs start talking to
        // native code; markers attached earlier are not uploaded by this call.
        this.handle = handle;
    }

    /**
     * 获取所有的FMLineMarker。
     *
     * @return FMLineMarker列表
     */
    public ArrayList<FMLineMarker> getAll() {
        // Returns the live list rather than a copy; changing it bypasses the native sync.
        return markers;
    }

    /**
     * 获取线段总量。
     *
     * @return 所有线段的总量
     */
    public int getCount() {
        return markers.size();
    }

    /**
     * 获取集合中指定下标的线段。
     *
     * @param index 下标
     * @return FMLineMarker线段
     */
    public FMLineMarker getMarker(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to getCount()-1.
        return markers.get(index);
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object target, MotionEvent motionEvent,
                             MotionEvent motionEvent2, float distanceX, float distanceY, float velocityX, float velocityY) {
        // 线对象暂未实现 事件，直接返回false
        return false;
    }

    /**
     * 重新绘制由于分组变换而消失的线
     *
     * @param marker 需要重新绘制的线
     */
    public void redrawLineMarkerAfterGroupChanged(FMLineMarker marker) {
        if (marker != null) {
            // 先清空该FMLineMarker的绘制分段，再按显示中的分组重新收集分段并绘制
            try {
                // getDeclaredMethod only sees methods declared on the marker's exact runtime
                // class; a lookup failure lands in the catch below.
                Method method = marker.getClass().getDeclaredMethod("getDrawSegments");
                method.setAccessible(true);
                ArrayList<FMSegment> drawSegments = (ArrayList<FMSegment>) method.invoke(marker);
                // The draw segments are rebuilt from scratch on every call, so an earlier redraw
                // leaves nothing behind.
                drawSegments.clear();

                // Only segments whose group is currently displayed are copied.
                int[] groupIds = map.getDisplayGroupIds();
                // Index of the last copied source segment; -1 means none has been copied yet.
                int previousIndex = -1;
                for (int index = 0; index < marker.getSegments().size(); index++) {
                    FMSegment segment = marker.getSegments().get(index);
                    for (int groupId : groupIds) {
                        if (segment.getGroupId() == groupId) {
                            if (previousIndex != -1) {
                                // 当两个可见分段不相邻时，需要在两个分段之间插入一个空分段，用于断开连接
                                if (Math.abs(index - previousIndex) > 1) {
                                    // Example: with segments in groups [1, 2, 1] and only group 1
                                    // displayed, indexes 0 and 2 are copied; since 2 - 0 > 1, an
                                    // empty segment goes between them so the two pieces are not
                                    // joined across the hidden one.
                                    FMSegment s = new FMSegment(groupId, new ArrayList<>());
                                    drawSegments.add(s);
                                }
                            }
                            // Cloned so the draw list does not share segment objects with
                            // getSegments.
                            FMSegment fmSegment = segment.clone();
                            drawSegments.add(fmSegment);
                            previousIndex = index;
                            // Stops scanning group IDs after a match, so a group listed twice in
                            // getDisplayGroupIds does not copy the segment twice.
                            break;
                        }
                    }
                }
                // Re-attaching sends the rebuilt draw segments to native code when the handle is
                // set.
                attachLineMarker(marker);
            } catch (Exception e) {
                // Any failure in reflection, validation or upload is only logged, and the marker
                // may then be missing from markers.
                FMLog.le("FMLineLayer#redrawLineMarkerAfterGroupChanged", e.getMessage());
            }
        }
    }

    /**
     * 移除线图层上的所有线。
     */
    public void removeAll() {
        // An empty list does nothing, not even updateMap.
        if (!markers.isEmpty()) {
            if (handle != 0) { // 图层还未创建，线未送到图层上
                map.batchExecuteInGLThread(new Runnable() {
                    public void run() {
                        // 检查图层是否存在或者可用
                        checkLayer();

                        // One native call drops every line in the layer.
                        JniLineLayer.removeAll(handle);
                    }
                });

                // 更新地图视图
                map.updateMap();
            }

            for (FMLineMarker marker : markers) {
                // The markers are cleared even when the handle is 0 and nothing was ever sent.
                marker.clear();
            }
            markers.clear();
        }
    }

    /**
     * 分组发生变化,可见处于不可见,或者反之,需要重新绘制线
     * 将FMLineMarker从Gaode地图上移除，但是未从FMLineLayer中的markers中移除
     *
     * @param marker 需要从Gaode地图上移除的FMLineMarker
     */
    public void removeLineMarkerBeforeGroupChanged(final FMLineMarker marker) {
        if (marker != null) {
            // The empty default means a failed reflective read queues no native deletion.
            long[] handles = new long[0];
            try {
                Method method = marker.getClass().getDeclaredMethod("getHandlesInGaodeMarker");
                method.setAccessible(true);
                handles = (long[]) method.invoke(marker);
            } catch (Exception ignored) {
            }
            // With no handles the GL job is skipped, but updateMap below still runs.
            if (handles.length != 0) {
                // Copied now so that later changes to the array the marker returned do not alter
                // the queued job.
                final long[] temp = new long[handles.length];
                System.arraycopy(handles, 0, temp, 0, temp.length);

                map.batchExecuteInGLThread(new Runnable() {
                    public void run() {
                        // 检查图层是否存在或者可用
                        checkLayer();

                        checkNode(marker);
                        for (long lineHandle : temp) {
                            // A zero handle is never passed to native code.
                            if (lineHandle == 0) {
                                continue;
                            }
                            // The marker stays in markers and is not cleared, so a later
                            // redrawLineMarkerAfterGroupChanged can send it again.
                            JniLineLayer.deleteLine(handle, lineHandle);
                        }
                    }
                });
            }
            map.updateMap();
        }
    }

    /**
     * 移除FMLineMarker。
     *
     * @param index FMLineMarker下标
     * @return 指定下标的FMLineMarker
     */
    public FMLineMarker removeMarker(int index) {
        // Throws for an out-of-range index before anything is removed.
        FMLineMarker marker = markers.get(index);
        removeMarker(marker);

        return marker;
    }

    /**
     * 移除FMLineMarker。
     *
     * @param marker 需要移除的FMLineMarker
     */
    public void removeMarker(final FMLineMarker marker) {
        // Same reflective read as removeLineMarkerBeforeGroupChanged; a failure leaves the array
        // empty and skips the native job.
        long[] handles = new long[0];
        try {
            Method method = marker.getClass().getDeclaredMethod("getHandlesInGaodeMarker");
            method.setAccessible(true);
            handles = (long[]) method.invoke(marker);
        } catch (Exception ignored) {
        }
        if (handles.length != 0) {
            final long[] temp = new long[handles.length];
            System.arraycopy(handles, 0, temp, 0, temp.length);
            map.batchExecuteInGLThread(new Runnable() {
                public void run() {
                    // 检查图层是否存在或者可用
                    checkLayer();

                    checkNode(marker);
                    for (long lineHandle : temp) {
                        if (lineHandle == 0) {
                            continue;
                        }
                        JniLineLayer.removeLine(handle, lineHandle);
                    }
                }
            });
        }

        // Runs even when no native line handles were found.
        map.updateMap();
        // Runs on the calling thread right after the job is queued; the job only uses the copied
        // handles.
        marker.clear();

        // Removal uses List.remove(Object), which relies on equals rather than identity.
        markers.remove(marker);
    }
}
