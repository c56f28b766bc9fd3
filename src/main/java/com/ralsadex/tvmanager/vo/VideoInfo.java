/*
 * Parcelable description of a video signal: horizontal and vertical resolution, frame rate, scan
 * type, progressive and HD flags, and aspect ratio. The single constructor's parameter order
 * differs from the field order, so arguments must follow the constructor.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo implements Parcelable {
	public EnTCLSignalScanType scanType;
	public boolean bIsHD;
	public boolean bIsProgressive;
	public int frameRate;
	public int hResolution;
	public int vResolution;
	public EnTCLAspectRatio aspratio;

	public static final Creator<VideoInfo> CREATOR = null;
	
    public VideoInfo(int hResolution, int vResolution , int frameRate,
			EnTCLSignalScanType scanType, boolean bIsProgressive, boolean bIsHD, EnTCLAspectRatio aspratio) {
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
