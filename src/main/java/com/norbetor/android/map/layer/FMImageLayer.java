/*
 * Keeps the image markers of one group in a Java list and mirrors additions and removals to the
 * native layer once the layer has a handle. Native work runs on the map's GL thread through
 * batchExecuteInGLThread, each task starting with checkLayer, and map.updateMap follows each post.
 * The Java list changes on the calling thread. Markers added while the handle is 0 stay only in
 * the list, and setLayerHandle just stores the handle.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMImageMarker;

import java.util.ArrayList;

/**
 * 图片标注图层
 */
public final class FMImageLayer extends FMLayer {
    /**
     * Markers in insertion order; duplicates are not rejected, and indexes here are those used by
     * getMarker and removeMarker(int).
     */
    private ArrayList<FMImageMarker> markers = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param map     - 地图对象
     * @param groupId - 分组ID
     */
    public FMImageLayer(FMMap map, int groupId) {
        // The layer starts with handle 0. Until it has a handle, adding and removing markers stays
        // on the Java side.
        super(map, 0);
        this.groupId = groupId;
    }

    protected void setLayerHandle(long handle) {
        this.handle = handle;
    }

    /*获取标注的索引*/
    private int indexOf(FMImageMarker marker) {
        // Compares by reference and returns the first position found.
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            if (marker == markers.get(i))
                return i;
        }
        return -1;
    }

    /*根据handle查找标注*/
    private FMImageMarker findMarker(long markerHandle) {
        // Matches by native handle to return the layer's own instance; null when no stored marker
        // has that handle.
        for (FMImageMarker temp : markers) {
            if (temp.getHandle() == markerHandle) {
                return temp;
            }
        }
        return null;
    }

    /**
     * 添加单个标注，并返回此标注的序列号
     *
     * @param marker - 待加入标记
     * @return 返回已加入标注的索引
     */
    public int addMarker(final FMImageMarker marker) {
        // The index is found by reference, so a marker object added earlier returns its earlier
        // position.
        ArrayList<FMImageMarker> tempMarkers = new ArrayList<>();
        tempMarkers.add(marker);
        addMarker(tempMarkers);
        return indexOf(marker);
    }

    /**
     * 添加多个标注
     *
     * @param newMarkers - 待加入标记的集合
     */
    public void addMarker(final ArrayList<FMImageMarker> newMarkers) {
        // An empty list returns without touching the map.
        if (newMarkers.isEmpty()) return;
        for (FMImageMarker marker : newMarkers) {
            // Each marker receives this layer's group id and map before it is stored.
            marker.setGroupId(groupId);
            marker.setFMMap(map);
            markers.add(marker);
        }
        if (handle != 0) {//如果没有加到地图上，不处理
            map.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    checkLayer();
                    // The caller's own list is sent to native and then cleared on the GL thread,
                    // so it ends up empty and must not be changed before the task runs.
                    JniImageMarkerLayer.addImageMarkersWithImages(handle, newMarkers);
                    newMarkers.clear();
                }
            });

            map.updateMap();
        }
    }

    /**
     * (非 javadoc)
     *
     * @see FMLayer#equals(Object)
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FMImageLayer && (handle == ((FMImageLayer) obj).getLayerHandle());
    }

    /**
     * 获取图片标注信息集合
     *
     * @return 图片标注信息集合
     */
    public ArrayList<FMImageMarker> getAll() {
        return markers;
    }

    /**
     * 获取某个分组图片标注个数
     *
     * @return 标注个数
     */
    public int getCount() {
        return markers.size();
    }


    /**
     * 根据索引获取标注对象
     *
     * @param index - 标注的索引
     * @return 返回该索引下的标注
     */
    public FMImageMarker getMarker(int index) {
        // The index must be within 0 to getCount() - 1, or ArrayList.get throws
        // IndexOutOfBoundsException.
        return markers.get(index);
    }


    /**
     * (非 javadoc)
     *
     * @see FMLayer#onGesture(FMGesture, Object, MotionEvent, MotionEvent, float, float, float, float)
     */
    @Override
    public boolean onGesture(FMGesture gesture, Object baseMarker, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        if (listener != null) {
            // Maps the marker from the gesture to the stored instance by handle; the target passed
            // to the listener may be null if no stored marker matches.
            FMImageMarker target = findMarker(((FMImageMarker) baseMarker).getHandle());
            if (gesture == FMGesture.SINGLETAP) {
                return listener.onClick(target);
            }
            if (gesture == FMGesture.LONGPRESS) {
                return listener.onLongPress(target);
            }
        }
        return false;
    }

    /**
     * 删除所有图片标注点
     */
    @Override
    public void removeAll() {
        // With an empty list nothing is posted, even if the native layer holds markers.
        if (markers.isEmpty()) return;
        if (handle != 0) {//如果没有加到地图上，标注未送到图层上
            map.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    checkLayer();
                    JniImageMarkerLayer.removeAll(handle);
                }
            });
            map.updateMap();
        }
        // The list is cleared at once on the calling thread, possibly before the posted native
        // removal runs.
        markers.clear();
    }

    /**
     * 删除一个图片标注点
     *
     * @param index - 图片标注对象索引
     * @return 已删除的图片标注对象
     */
    public FMImageMarker removeMarker(int index) {
        // An index outside the list makes ArrayList.get throw IndexOutOfBoundsException before
        // anything is removed.
        FMImageMarker marker = markers.get(index);
        removeMarker(marker);
        return marker;
    }

    /**
     * 删除一个图片标注点
     *
     * @param marker - 待删除的图片标注对象
     */
    public void removeMarker(final FMImageMarker marker) {
        if (handle != 0) {//如果没有加到地图上，标注未送到图层上
            map.batchExecuteInGLThread(new Runnable() {
                @Override
                public void run() {
                    checkLayer();
                    // Waits until the marker has a native handle so the removal targets a real
                    // node.
                    checkNode(marker);
                    JniImageMarkerLayer.removeImageMarker(handle, marker.getHandle());
                }
            });
            map.updateMap();
        }
        // ArrayList.remove drops only the first element equal to the marker.
        markers.remove(marker);
    }

}
