package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLPipReturn;

/**
 * 画中画，支持2路视频源的显示，x,y,w,h 分别为显示位置在x,y, 显示区域宽度和高度
 */
public class TTvPipPopManager {

	/**
	 * Every method in this class throws RuntimeException when called.
	 */
	public static TTvPipPopManager getInstance(Context context) {
		throw new RuntimeException("stub");
	}

	/**
	 * 关闭画中画功能
	 */
	public boolean disablePip() {
		throw new RuntimeException("stub");
	}

	/**
	 * 使能画中画，mainSource是满屏输入源， subSource是小窗口输入源
	 * @param mainSource Inputsource
	 * @param subSource Inputsource
	 * @param x 画中画显示位置
	 * @param y 画中画显示位置
	 * @param w 画中画显示宽度
	 * @param h 画中画显示高度
	 */
	public EnTCLPipReturn enablePipTV(EnTCLInputSource mainSource, EnTCLInputSource subSource, int x, int y, int w, int h) {
		// Unlike disablePip and isPipModeEnabled, this returns an EnTCLPipReturn rather than a
		// boolean, so callers check the enum for the outcome.
		throw new RuntimeException("stub");
	}

	public boolean isPipModeEnabled() {
		throw new RuntimeException("stub");
	}
}
