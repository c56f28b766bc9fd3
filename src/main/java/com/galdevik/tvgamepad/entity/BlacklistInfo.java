/*
 * A mutable holder that pairs an int type with a package name.
 */
package com.galdevik.tvgamepad.entity;

public class BlacklistInfo 
{
	private int type;
	private String pkgName;

	/**
	 * Neither argument is checked; a null pkgName is printed as null by toString.
	 */
	public BlacklistInfo(int type, String pkgName) {
		super();
		this.type = type;
		this.pkgName = pkgName;
	}
	
	public String getPkgName() {
		return this.pkgName;
	}
	
	public int getType() {
		return this.type;
	}
	
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public final String toString() {
		return "BlacklistInfo [type=" + type + ", pkgName=" + pkgName + "]";
	}
	
}
