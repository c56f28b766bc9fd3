/*
 * Parcelable value object for one ATV scan report: the current scanned channel, the number of
 * channels scanned, the percent, the frequency in kHz and an isScaning flag. The fields are
 * public, and the five-argument constructor lists them in that same order.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class AtvScanResult implements Parcelable{
	public int curScannedChannel;
	public int scannedChannelNum;
	public int percent;
	public int frequencyKHz;
	public boolean isScaning;
	
	public static final Creator<AtvScanResult> CREATOR = null;
	
	public AtvScanResult() {
		throw new RuntimeException("stub");
	}
	
	public AtvScanResult(int curScannedChannel, int scannedChannelNum, 
			int percent, int frequencyKHz, boolean isScaning) {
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
