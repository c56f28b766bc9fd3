/*
 * Three input modes: pinyin entry, candidate or letter entry, and pinyin editing.
 */
package com.galdevik.tvgamepad;

public enum InputMode {

	/**
	 * 拼音输入模式。
	 */
	SHOW_PINYIN,

	/**
	 * 候选词或字母输入模式。
	 */
	SHOW_STRING_LOWERCASE,

	/**
	 * 编辑拼音模式。
	 */
	EDIT_PINYIN,
}
