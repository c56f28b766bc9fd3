/*
 * A plain bean for one package's config. The mode bitmask decides which of the three nested
 * configs apply, and each is...Enable helper tests a single bit of it.
 */
package com.galdevik.tvgamepad.entity;

/**
 * One package's stored configs, a row of the remote or local table. An id of -100 means the row
 * has no id yet. Mode bits: 1 emulate (gameConfigInfo), 2 gamepad, 4 keyboard, 16 launcher.
 */
public class ConfigInfo 
{
	/**
	 * The -100 default lasts until setId is called, so an object built without an id keeps the
	 * no-id marker.
	 */
	private int id = -100;
	private String pkgName;
	private int mode;
	private int runtimes;
	private GameConfigInfo gameConfigInfo;
	private KeyConfigInfo keyboardConfigInfo;
	private KeyConfigInfo gamepadConfigInfo;

	public int getId() { return this.id; }
	public void setId(int id) { this.id = id; }
	public String getPkgName() { return this.pkgName; }
	public void setPkgName(String pkgName) { this.pkgName = pkgName; }
	public int getMode() { return this.mode; }
	public void setMode(int mode) { this.mode = mode; }
	public int getRuntimes() { return this.runtimes; }
	public void setRuntimes(int runtimes) { this.runtimes = runtimes; }
	public GameConfigInfo getGameConfigInfo() { return this.gameConfigInfo; }
	public void setGameConfigInfo(GameConfigInfo gameConfigInfo) { this.gameConfigInfo = gameConfigInfo; }
	public KeyConfigInfo getKeyboardConfigInfo() { return this.keyboardConfigInfo; }
	public void setKeyboardConfigInfo(KeyConfigInfo keyboardConfigInfo) { this.keyboardConfigInfo = keyboardConfigInfo; }
	public KeyConfigInfo getGamepadConfigInfo() { return this.gamepadConfigInfo; }
	public void setGamepadConfigInfo(KeyConfigInfo gamepadConfigInfo) { this.gamepadConfigInfo = gamepadConfigInfo; }

	/**
	 * Any overlap counts, so isModeEnable(6) is true for mode 2, 4 or 6, and a bit of 0 is always
	 * false.
	 */
	public boolean isModeEnable(int bit) {
		return (this.mode & bit) != 0;
	}

	public boolean isEmulateEnable() {
		return isModeEnable(1);
	}

	public boolean isGamepadEnable() {
		return isModeEnable(2);
	}

	public boolean isKeyboardEnable() {
		return isModeEnable(4);
	}

	public boolean isLauncher() {
		return isModeEnable(16);
	}

	/**
	 * This tests the whole mask. A mode with only bit 8, or only the launcher bit 16, counts as an
	 * existing config even though no enable helper is true.
	 */
	public boolean isExistConfig() {
		return this.mode != 0;
	}
}
