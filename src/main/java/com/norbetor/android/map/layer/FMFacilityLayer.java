/*
 * Wraps the native facility layer of one group and keeps a Java list of its facilities. The static
 * factory asks the native side for the group's layer handle and returns null when that handle is
 * 0. The list is filled from native data on the first getAll call made while it is empty, and each
 * facility is bound to the map. Until then getCount reads the native count. Single taps and long
 * presses on facilities go to the layer listener.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMFacility;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

public final class FMFacilityLayer extends FMLayer {
    /**
     * Cache of facilities; empty means not yet loaded from native, or added to only through add.
     */
    private ArrayList<FMFacility> facilities = new ArrayList<>();

    protected FMFacilityLayer(long handle) {
        super(null, handle);
        facilities.clear();
    }

    protected FMFacilityLayer(long layerHandle, FMMap map, int groupId) {
        super(map, layerHandle);
        this.groupId = groupId;
    }

    protected static FMFacilityLayer getFMFacilityLayer(FMMap map, int groupId) {
        long layerHandle = JniFacilityLayer.getFacilityLayer(map.getViewHandle(), groupId);
        if (layerHandle != 0)
            return new FMFacilityLayer(layerHandle, map, groupId);
        else
            return null;
    }

    protected void add(FMFacility facility) {
        // Skips a facility already in the list as judged by its equals, so adding it twice keeps
        // one entry.
        if (!facilities.contains(facility)) {
            facility.setFMMap(map);
            facilities.add(facility);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof FMFacilityLayer) && handle == ((FMFacilityLayer) obj).getLayerHandle();
    }


    /**
     * 返回所有设施点
     */
    public ArrayList<FMFacility> getAll() {
        // Loads only while the cache is empty, so a layer with no facilities asks native on every
        // call; the returned list is the cache itself, so changes by the caller affect it.
        if (facilities.isEmpty()) {
            ArrayList<FMFacility> tempFacilities = JniFacilityLayer.getFacilityMarkers(map.getDBHandle(), handle);
            for (FMFacility facility : tempFacilities) {
                facility.setFMMap(map);
                facilities.add(facility);
            }
        }
        return facilities;
    }

    /**
     * 获取设施点个数
     */
    public int getCount() {
        if (handle == 0) return 0;
        // A layer without a handle reports 0; otherwise the native count is used until the cache
        // has entries.
        return facilities.isEmpty() ? JniFacilityLayer.getCount(handle) : facilities.size();
    }


    @Override
    public boolean onGesture(FMGesture gesture, Object baseMarker, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        if (listener != null) {
            // The marker is cast to FMNode and bound to the map before reaching the listener; only
            // single tap and long press are forwarded, and every other case returns false.
            FMNode target = (FMNode) baseMarker;
            target.setFMMap(map);
            if (gesture == FMGesture.SINGLETAP) {
                return listener.onClick(target);
            }
            if (gesture == FMGesture.LONGPRESS) {
                return listener.onLongPress(target);
            }
        }
        return false;
    }

}
