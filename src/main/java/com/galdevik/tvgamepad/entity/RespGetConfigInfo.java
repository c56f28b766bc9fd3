package com.galdevik.tvgamepad.entity;

import java.util.List;

/**
 * Reply of the config query: code 0 when configs exist, and where to download each of them.
 */
public class RespGetConfigInfo 
{
	private int code;
	private List<AddrInfo> data;

	public int getCode() { return this.code; }
	public List<AddrInfo> getData() { return this.data; }

	/**
	 * handleType 1 is a GameConfigInfo, 2 a gamepad and 4 a keyboard KeyConfigInfo.
	 */
	public static class AddrInfo 
	{
		private int handleType;
		private String downloadURL;

		public int getHandleType() { return this.handleType; }
		public String getDownloadURL() { return this.downloadURL; }
	}
}
