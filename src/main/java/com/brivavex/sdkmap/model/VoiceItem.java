/*
 * Pairs a group id with a voice prompt text and can be passed through an Android Parcel; the
 * Parcel constructor reads groupId then info, the same order writeToParcel writes them.
 */
package com.brivavex.sdkmap.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音提示数据对象
 */
public class VoiceItem implements Parcelable {
    public int groupId;
    public String info;

    public VoiceItem(int groupId, String info) {
        this.groupId = groupId;
        this.info = info;
    }

    protected VoiceItem(Parcel in) {
        groupId = in.readInt();
        info = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VoiceItem voiceItem = (VoiceItem) o;

        // Both fields take part in equality; a null info equals only another null info.
        if (groupId != voiceItem.groupId) return false;
        return info != null ? info.equals(voiceItem.info) : voiceItem.info == null;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash, e.g. groupId 2 with null info gives 31 * 2 + 0 = 62; it
        // agrees with equals because both use the same two fields.
        int result = groupId;
        result = 31 * result + (info != null ? info.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groupId);
        dest.writeString(info);
    }

    public static final Creator<VoiceItem> CREATOR = new Creator<VoiceItem>() {
        @Override
        public VoiceItem createFromParcel(Parcel in) {
            return new VoiceItem(in);
        }

        @Override
        public VoiceItem[] newArray(int size) {
            return new VoiceItem[size];
        }
    };
}
