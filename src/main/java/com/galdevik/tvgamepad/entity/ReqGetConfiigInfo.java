/*
 * A mutable request holder with a package name, a version, a width stored as wide, a height, a
 * density and a device code. Every value is set and read through plain accessors with no checks.
 * Ints default to zero and strings to null until they are set.
 */
package com.galdevik.tvgamepad.entity;

public class ReqGetConfiigInfo 
{
	private String packageName;
	private int version;
	private int wide;
	private int height;
	private int density;
	private String deviceCode;
	
	public int getDensity() {
		return this.density;
	}
	
	public String getDeviceCode() {
		return this.deviceCode;
	}
	
	public int getHeight() {
		return this.height;
	}
	
	public String getPackageName() {
		return this.packageName;
	}
	
	public int getVersion() {
		return this.version;
	}
	
	public int getWide() {
		return this.wide;
	}
	
	public void setDensity(int density) {
		this.density = density;
	}
	
	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public void setWide(int wide) {
		this.wide = wide;
	}
	
	@Override
	public final String toString() {
		// String concatenation prints null for a packageName or deviceCode that was never set.
		return "ReqGetConfiigInfo [packageName=" + packageName + ", version="
				+ version + ", wide=" + wide + ", height=" + height
				+ ", density=" + density + ", deviceCode=" + deviceCode + "]";
	} 
	
}
