/*
 * Reads and sets TV audio settings on the instance from getInstance(Context): mute, LR balance,
 * master volume, sound mode, sound scene, digital audio output mode and the Avc and SRS switches.
 * The mute, SRS, scene and output-mode setters return a boolean, while the volume, balance, sound
 * mode and Avc setters return nothing. As written, each method body throws a RuntimeException.
 */
package com.ralsadex.tvmanager;

import android.content.Context;

import com.ralsadex.tvmanager.vo.EnTCLSoundMode;
import com.ralsadex.tvmanager.vo.EnTCLSoundScene;
import com.ralsadex.tvmanager.vo.EnTCLSpdifType;

public class TTvSoundManager {
	public static TTvSoundManager getInstance(Context context) {
		throw new RuntimeException("stub");
	}

	// 获取mute状态
	public boolean getAudioMuteEnabled() {
		throw new RuntimeException("stub");
	}
	
	/**
	 * Pairs with setAvcEnabled, which returns nothing, so within this class this getter is the
	 * only way to see the resulting state.
	 */
	public boolean getAvcEnabled() {
		throw new RuntimeException("stub");
	}

	// 获取LR声音平衡
	public int getBalance() {
		throw new RuntimeException("stub");
	}

	public boolean getSRSEnabled() {
		throw new RuntimeException("stub");
	}

	// 获取声音模式
	public EnTCLSoundMode getSoundMode() {
		throw new RuntimeException("stub");
	}
	
	// 获取声音场景
	public EnTCLSoundScene getSoundScene() {
		throw new RuntimeException("stub");
	}
	
	// 获取数字音频输出模式
	public EnTCLSpdifType getSpdifOutMode() {
		throw new RuntimeException("stub");
	}
	
	// 获取主音量
	public int getVolume() {
		throw new RuntimeException("stub");
	}

	// 设置mute状态
	public boolean setAudioMuteEnabled(boolean enabled) {
		throw new RuntimeException("stub");
	}
	
	public void setAvcEnabled(boolean enabled) {
		throw new RuntimeException("stub");
	}
	
	// 设置LR声音平衡
	public void setBalance(int balance) {
		throw new RuntimeException("stub");
	}

	public boolean setSRSEnabled(boolean enabled) {
		throw new RuntimeException("stub");
	}
	
	// 设置声音模式
	public void setSoundMode(EnTCLSoundMode mode) {
		throw new RuntimeException("stub");
	}
	
	// 设置声音场景
	public boolean setSoundScene(EnTCLSoundScene scene) {
		throw new RuntimeException("stub");
	}
	
	// 设置数字音频输出模式
	public boolean setSpdifOutMode(EnTCLSpdifType type) {
		throw new RuntimeException("stub");
	}

	// 设置主音量
	public void setVolume(int volume) {
		throw new RuntimeException("stub");
	}
}
