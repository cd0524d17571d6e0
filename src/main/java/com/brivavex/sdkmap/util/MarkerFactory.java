/*
 * Builds map markers from drawable resources and coordinates, and wraps findViewById for both
 * activities and views.
 */
package com.brivavex.sdkmap.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.view.View;

import com.brivavex.sdkmap.R;
import com.norbetor.android.map.geometry.FMMapCoord;
import com.norbetor.android.map.marker.FMImageMarker;
import com.norbetor.android.map.marker.FMLocationMarker;

/**
 * 标注与控件查找工具
 */
public class MarkerFactory {

    public static FMImageMarker createMarker(Resources resources, FMMapCoord coord, int drawableRes) {
        // Decodes the drawable into a new bitmap on every call, so each marker gets its own
        // bitmap.
        return new FMImageMarker(coord, BitmapFactory.decodeResource(resources, drawableRes));
    }

    /**
     * A search result's pin; deselecting it puts the same image back.
     */
    public static FMImageMarker createImageMarker(Resources resources, FMMapCoord coord) {
        return createMarker(resources, coord, R.drawable.ic_marker_blue);
    }

    public static FMLocationMarker createLocationMarker(int groupId, FMMapCoord coord) {
        return new FMLocationMarker(groupId, coord);
    }

    public static FMLocationMarker createLocationMarkerWithAngle(int groupId, FMMapCoord coord, float angle) {
        // The marker is built at coord, and then updateAngleAndPosition gives it the heading with
        // the same coord, so its position stays where it was.
        FMLocationMarker marker = new FMLocationMarker(groupId, coord);
        marker.updateAngleAndPosition(angle, coord);
        return marker;
    }

    /**
     * The two overloads let callers search either from an activity's window or inside one view's
     * subtree.
     */
    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findView(View view, int id) {
        return view.findViewById(id);
    }
}
