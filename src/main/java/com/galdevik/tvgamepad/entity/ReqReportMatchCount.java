/*
 * Filled through setters only, with no getters, so its values leave the object only through field
 * access such as reflection-based serialization. data holds one MatchInfo per game.
 */
package com.galdevik.tvgamepad.entity;

import java.util.List;

/**
 * Statistics request: how often each matched game ran on this device.
 */
public class ReqReportMatchCount 
{
	private String deviceCode;
	private String deviceId;
	private List<MatchInfo> data;

	public void setDeviceCode(String deviceCode) { this.deviceCode = deviceCode; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	/**
	 * The list is stored as given, not copied, so later changes to it show up in the request.
	 */
	public void setData(List<MatchInfo> data) { this.data = data; }

	/**
	 * Static, so an entry can be created without an outer request instance.
	 */
	public static class MatchInfo 
	{
		private String packageName;
		private int gameTimes;
		private int versionCode;
		private String versionName;

		public void setPackageName(String packageName) { this.packageName = packageName; }
		public void setGameTimes(int gameTimes) { this.gameTimes = gameTimes; }
		public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
		public void setVersionName(String versionName) { this.versionName = versionName; }
	}
}
