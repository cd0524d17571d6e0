/*
 * Carries a place between screens as a Parcelable. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them. Android rebuilds instances from a Parcel through
 * CREATOR.
 */
package com.brivavex.sdkmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetor.android.map.geometry.FMMapCoord;

/**
 * 地点实体类：名称、地图坐标、楼层、导引图名称与开放时间
 */
public class MyModel implements Parcelable {
    public String name;
    public double x;
    public double y;
    public int groupId;
    public String prompt;
    public String open_time;

    public MyModel() {
    }

    /**
     * Reads name, x, y, groupId, prompt and open_time in that order; adding or moving a field here
     * without the same change in writeToParcel shifts every later value.
     */
    protected MyModel(Parcel in) {
        name = in.readString();
        x = in.readDouble();
        y = in.readDouble();
        groupId = in.readInt();
        prompt = in.readString();
        open_time = in.readString();
    }

    public String getName() {
        return name;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Markers are found again by comparing positions, so every call gives the same x and y.
     */
    public FMMapCoord getCenterMapCoord() {
        return new FMMapCoord(x, y);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(x);
        dest.writeDouble(y);
        dest.writeInt(groupId);
        dest.writeString(prompt);
        dest.writeString(open_time);
    }

    /**
     * Android looks this static field up by name when unparcelling, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Parcelable.Creator<MyModel> CREATOR = new Parcelable.Creator<MyModel>() {
        @Override
        public MyModel createFromParcel(Parcel in) {
            return new MyModel(in);
        }

        @Override
        public MyModel[] newArray(int size) {
            return new MyModel[size];
        }
    };
}
