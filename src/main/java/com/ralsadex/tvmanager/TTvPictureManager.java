/*
 * Exposes the TV's picture controls as getter and setter pairs on an instance obtained from
 * getInstance(Context). The settings cover numeric levels such as backlight, graphic backlight,
 * brightness, contrast, hue, saturation, sharpness and gamma, and enum-typed choices such as
 * aspect ratio, colour temperature, panel mode and picture mode, type and view. It also covers the
 * Pc clock, phase and horizontal and vertical position values. Some setters return a boolean and
 * others return nothing, so only the boolean ones let a caller detect a refused change. As
 * written, each method body throws a RuntimeException.
 */
package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.EnTCLAspectRatio;
import com.ralsadex.tvmanager.vo.EnTCLColorTemperature;
import com.ralsadex.tvmanager.vo.EnTCLInputSource;
import com.ralsadex.tvmanager.vo.EnTCLMsgToDBC;
import com.ralsadex.tvmanager.vo.EnTCLPanelMode;
import com.ralsadex.tvmanager.vo.EnTCLPictureMode;
import com.ralsadex.tvmanager.vo.EnTCLPictureType;
import com.ralsadex.tvmanager.vo.EnTCLPictureView;
import com.ralsadex.tvmanager.vo.EnTCLWindow;
import com.ralsadex.tvmanager.vo.PanelProperty;
import com.ralsadex.tvmanager.vo.VideoWindowRect;
import com.ralsadex.tvmanager.vo.EnTCLVgaAutoAdjustResult;

public class TTvPictureManager {
	/**
	 * Static factory that takes an Android Context; every other member is an instance method, so a
	 * caller gets an instance here before using them.
	 */
	public static TTvPictureManager getInstance(Context context) {
		throw new RuntimeException("stub");
	}

	// 自动调整VGA状态
	public void autoPc() {
		throw new RuntimeException("stub");
	}

	// 获取图像纵横比
	public EnTCLAspectRatio getAspectRatio() {
		throw new RuntimeException("stub");
	}

	// 获取背光
	public int getBacklight() {
		throw new RuntimeException("stub");
	}

	// 获取图像亮度
	public int getBrightness() {
		throw new RuntimeException("stub");
	}

	// 获取颜色温度
	public EnTCLColorTemperature getColorTemperature() {
		throw new RuntimeException("stub");
	}

	// 获取图像对比度
	public int getContrast() {
		throw new RuntimeException("stub");
	}

	// 获取图像动态调光对比度状态Dynamic Contrast Control
	public boolean getDccEnabled() {
		throw new RuntimeException("stub");
	}

	// 获取图像伽马状态
	public int getGamma() {
		throw new RuntimeException("stub");
	}
	
	// 获取图形背光
	public int getGraphicBacklight() {
		throw new RuntimeException("stub");
	}

	public int getHue() {
		throw new RuntimeException("stub");
	}

	/**
	 * Read side of setMemcEnabled; the setter reports success through its boolean, while this
	 * returns the current on or off state.
	 */
	public boolean getMemcEnabled() {
		throw new RuntimeException("stub");
	}

	// 是否打开自然光
	public boolean getNatureLightEnabled() {
		throw new RuntimeException("stub");
	}

	public EnTCLPanelMode getPanelMode() {
		throw new RuntimeException("stub");
	}

	/**
	 * Returns one PanelProperty rather than two ints, so the panel width and height come back
	 * together from a single call.
	 */
	public PanelProperty getPanelWidthHeight() {
		throw new RuntimeException("stub");
	}

	/**
	 * The four Pc getters mirror setPcClock, setPcPhase, setPcHPos and setPcVPos; of those setters
	 * only the clock and phase ones return a boolean, and the two position setters return nothing.
	 */
	public int getPcClock() {
		throw new RuntimeException("stub");
	}

	public int getPcHPos() {
		throw new RuntimeException("stub");
	}

	public int getPcPhase() {
		throw new RuntimeException("stub");
	}

	public int getPcVPos() {
		throw new RuntimeException("stub");
	}

	// 获取图像模式
	public EnTCLPictureMode getPictureMode() {
		throw new RuntimeException("stub");
	}

	public EnTCLPictureType getPictureType() {
		throw new RuntimeException("stub");
	}

	public EnTCLPictureView getPictureView() {
		throw new RuntimeException("stub");
	}

	// 获取图像饱和度
	public int getSaturation() {
		throw new RuntimeException("stub");
	}

	// 获取图像清晰度
	public int getSharpness() {
		throw new RuntimeException("stub");
	}

	public boolean is4k2kMode() {
		throw new RuntimeException("stub");
	}

	/**
	 * Takes the target window as an EnTCLWindow and the geometry as a VideoWindowRect holding x,
	 * y, width and height; it returns nothing, so no failure reaches the caller.
	 */
	public void scaleVideoWindow(EnTCLWindow window, VideoWindowRect rect) {
		throw new RuntimeException("stub");
	}

	/**
	 * Sends one EnTCLMsgToDBC value and returns a boolean; unlike most settings here it has no
	 * matching getter.
	 */
	public boolean sendMsgToDBC(EnTCLMsgToDBC msg) {
		throw new RuntimeException("stub");
	}

	// 设置图像纵横比
	public void setAspectRatio(EnTCLAspectRatio ratio) {
		throw new RuntimeException("stub");
	}

	// 设置背光
	public void setBacklight(int backlight) {
		throw new RuntimeException("stub");
	}

	// 设置背光功能开关
	public boolean setBacklightEnabled(boolean enabled) {
		throw new RuntimeException("stub");
	}

	// 设置图像亮度
	public void setBrightness(int brightness) {
		throw new RuntimeException("stub");
	}

	// 设置颜色温度
	public void setColorTemperature(EnTCLColorTemperature temperature) {
		throw new RuntimeException("stub");
	}

	// 设置图像对比度
	public void setContrast(int contrast) {
		throw new RuntimeException("stub");
	}
	
	public void setDccEnabled(boolean enabled) {
		throw new RuntimeException("stub");
	}

	// 设置gamma
	public boolean setGamma(int gamma) {
		throw new RuntimeException("stub");
	}

	public boolean setGraphicBacklight(int backlight) {
		throw new RuntimeException("stub");
	}

	public void setHue(int hue) {
		throw new RuntimeException("stub");
	}

	public boolean setMemcEnabled(boolean enabled) {
		throw new RuntimeException("stub");
	}

	// 设置自然光
	public void setNatureLightEnabled(boolean enabled) {
		throw new RuntimeException("stub");
	}

	public boolean setPanelMode(EnTCLPanelMode mode) {
		throw new RuntimeException("stub");
	}

	public boolean setPcClock(int clock) {
		throw new RuntimeException("stub");
	}

	public void setPcHPos(int hPos) {
		throw new RuntimeException("stub");
	}

	public boolean setPcPhase(int phase) {
		throw new RuntimeException("stub");
	}

	public void setPcVPos(int vPos) {
		throw new RuntimeException("stub");
	}

	// 设置图像模式
	public void setPictureMode(EnTCLPictureMode mode) {
		throw new RuntimeException("stub");
	}

	public boolean setPictureType(EnTCLPictureType type) {
		throw new RuntimeException("stub");
	}

	public boolean setPictureView(EnTCLPictureView view) {
		throw new RuntimeException("stub");
	}

	public void setSaturation(int saturation) {
		throw new RuntimeException("stub");
	}
	
	// 设置sharpness
	public void setSharpness(int sharpness) {
		throw new RuntimeException("stub");
	}

	/**
	 * Sets the input source and its display window in one call, with the window passed as separate
	 * x, y, width and height ints rather than the VideoWindowRect that scaleVideoWindow takes;
	 * returns a boolean.
	 */
	public boolean setSourceAndDisplayWindow(EnTCLInputSource source, int x, int y, int width, int height) {
		throw new RuntimeException("stub");
	}

	/**
	 * Package-private static nested callback whose onAdjust receives an EnTCLVgaAutoAdjustResult;
	 * only code in com.ralsadex.tvmanager can create it.
	 */
	static class VgaAutoAdjustCallback extends IVgaAutoAdjustCallback.Stub {
		public void onAdjust(EnTCLVgaAutoAdjustResult result) {
			throw new RuntimeException("stub");
		}
	}
}
