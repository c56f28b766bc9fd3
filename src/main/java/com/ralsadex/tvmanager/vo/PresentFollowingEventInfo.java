/*
 * Parcelable wrapper holding one EpgEventInfo in a public field, with setEpgEventInfo, a
 * no-argument constructor and the Parcelable pair as its only members.
 */
package com.ralsadex.tvmanager.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class PresentFollowingEventInfo implements Parcelable {
	public static final Creator<PresentFollowingEventInfo> CREATOR = null;
	public EpgEventInfo epgEventInfo;
	
	public PresentFollowingEventInfo() {
		throw new RuntimeException("stub");
	}
	
	@Override
	public int describeContents() {
		throw new RuntimeException("stub");
	}
	
	public void setEpgEventInfo(EpgEventInfo epgEventInfo) {
		throw new RuntimeException("stub");
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		throw new RuntimeException("stub");
	}
	
}
