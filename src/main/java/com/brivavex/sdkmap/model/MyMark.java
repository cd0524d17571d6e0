/*
 * Holds one search result, the keyword and the models matched for it, and can be sent through an
 * Android Parcel. The Parcel constructor must read in the order writeToParcel writes: key first,
 * then the typed model list through MyModel.CREATOR.
 */
package com.brivavex.sdkmap.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 搜索结果实体类
 */
public class MyMark implements Parcelable{
	/**
	 * 搜索的关键字
	 */
	public String key;
	/**
	 * 匹配到的所有模型信息
	 */
	public List<MyModel> modelList;

	public MyMark() {
	}

	protected MyMark(Parcel in) {
		key = in.readString();
		modelList = in.createTypedArrayList(MyModel.CREATOR);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MyMark myMark = (MyMark) o;

		// Equality and hashCode use only key, so two results for the same keyword are equal even
		// when their model lists differ.
		return key != null ? key.equals(myMark.key) : myMark.key == null;

	}

	@Override
	public int hashCode() {
		return key != null ? key.hashCode() : 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeTypedList(modelList);
	}

	public static final Parcelable.Creator<MyMark> CREATOR = new Parcelable.Creator<MyMark>() {
		@Override
		public MyMark createFromParcel(Parcel in) {
			return new MyMark(in);
		}

		@Override
		public MyMark[] newArray(int size) {
			return new MyMark[size];
		}
	};
}
