/*
 * Parcelable snapshot of DTV scan state that TTvScanManager's TVScanCallBack.notifyScanStatus
 * receives: the status, progress, current frequency, signal strength and quality, and the data,
 * radio and dtv counts.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class DtvScanResult implements Parcelable {
	
	/**
	 * Fields are public, and the accessors use lowercase-led names such as getcurFreq,
	 * getsigStrength and getsigQuality that differ from the field names.
	 */
	public EnTCLDtvScanStatus scanStatus;
	public int progress;
	public int curFreq;
	public int signalStrength;
	public int signalQuality;
	public int dataCount;
	public int radioCount;
	public int dtvCount;
	
	public static final Creator<DtvScanResult> CREATOR = null;
	
    /**
     * This is the only constructor and takes no arguments, so an instance is filled field by field
     * or through the setters.
     */
    public DtvScanResult() {
		throw new RuntimeException("stub");
    }

	public int describeContents() {
		throw new RuntimeException("stub");
	}

	public int getProgress() {
		throw new RuntimeException("stub");
	}

	public int getcurFreq() {
		throw new RuntimeException("stub");
	}

	public int getdataCount() {
		throw new RuntimeException("stub");
	}

	public int getdtvCount() {
		throw new RuntimeException("stub");
	}

	public int getradioCount() {
		throw new RuntimeException("stub");
	}

	public EnTCLDtvScanStatus getscanStatus() {
		throw new RuntimeException("stub");
	}

	public int getsigQuality() {
		throw new RuntimeException("stub");
	}

	public int getsigStrength() {
		throw new RuntimeException("stub");
	}

	public void setProgress(int progress) {
		throw new RuntimeException("stub");
	}

	public void setcurFreq(int freq) {
		throw new RuntimeException("stub");
	}

	public void setdataCount(int dataCount) {
		throw new RuntimeException("stub");
	}

	public void setdtvCount(int dtvCount) {
		throw new RuntimeException("stub");
	}

	public void setradioCount(int radioCount) {
		throw new RuntimeException("stub");
	}

	public void setscanStatus(EnTCLDtvScanStatus status) {
		throw new RuntimeException("stub");
	}

	public void setsigQuality(int quality) {
		throw new RuntimeException("stub");
	}

	public void setsigStrength(int strength) {
		throw new RuntimeException("stub");
	}

	public void writeToParcel(Parcel out, int flags) {
		throw new RuntimeException("stub");
	}
}
