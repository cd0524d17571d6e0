/*
 * An image marker at a fixed coordinate whose bitmap can be swapped later; the group id is set
 * separately and is 0 until setGroupId is called.
 */
package com.norbetor.android.map.marker;

import android.graphics.Bitmap;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 图片标注
 */
public class FMImageMarker extends FMNode {
    private final FMMapCoord position;
    private Bitmap bitmap;
    private int groupId;

    public FMImageMarker(FMMapCoord position, Bitmap bitmap) {
        this.position = position;
        this.bitmap = bitmap;
        this.nodeType = 32768L;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public FMMapCoord getPosition() {
        return position;
    }

    /**
     * 更换标注图片
     */
    public void updateImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Redraws through map only when map is set; otherwise the new bitmap is only stored.
        if (map != null) map.updateMap();
    }
}
