/*
 * Parcelable rectangle of public x, y, width and height ints, taken by
 * TTvPictureManager.scaleVideoWindow; the four-argument constructor takes them in that order.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoWindowRect implements Parcelable {
	public int x;
	public int y;
	public int width;
	public int height;
	
	public static final Creator<VideoWindowRect> CREATOR = null;
	
	public VideoWindowRect() {
		throw new RuntimeException("stub");
	}
	
	public VideoWindowRect(int x, int y, int w, int h) {
		throw new RuntimeException("stub");
	}
	
	@Override
	public int describeContents() {
		throw new RuntimeException("stub");
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		throw new RuntimeException("stub");
	}

}
