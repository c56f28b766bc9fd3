/*
 * Maps Android key codes to display characters through a packed int table.
 */
package com.galdevik.tvgamepad;

import android.view.KeyEvent;

/**
 * 
 * 按键码对应的显示字符映射表
 * 
 */
public class KeyMapDream {
	/**
	 * Each entry is indexed by key code. Its low byte must equal that index, and the bits above it
	 * hold the character.
	 */
	private static final int[] chineseLabelTable = { 0, // [0]
			1, // [1]
			2, // [2]
			3, // [3]
			4, // [4]
			5, // [5]
			6, // [6]
			16713991, // [7]
			16711944, // [8]
			16719881, // [9]
			16712458, // [10]
			16770315, // [11]
			16712972, // [12]
			2106893, // [13]
			16713230, // [14]
			16714255, // [15]
			16713744, // [16]
			17, // [17]
			18, // [18]
			19, // [19]
			20, // [20]
			21, // [21]
			22, // [22]
			23, // [23]
			24, // [24]
			25, // [25]
			26, // [26]
			27, // [27]
			28, // [28]
			29, // [29]
			16727326, // [30]
			43295, // [31]
			3146016, // [32]
			24353, // [33]
			16735010, // [34]
			16735523, // [35]
			16718372, // [36]
			16715045, // [37]
			16718630, // [38]
			2104359, // [39]
			2103592, // [40]
			3148585, // [41]
			3148330, // [42]
			16714539, // [43]
			16719148, // [44]
			2349, // [45]
			44590, // [46]
			16735279, // [47]
			2141232, // [48]
			55089, // [49]
			16726834, // [50]
			16728115, // [51]
			52, // [52]
			63285, // [53]
			54, // [54]
			16719671, // [55]
			16715576, // [56]
			57, // [57]
			58, // [58]
			59, // [59]
			60, // [60]
			61, // [61]
			62, // [62]
			63, // [63]
			64, // [64]
			65, // [65]
			66, // [66]
			67, // [67]
			68, // [68]
			69, // [69]
			70, // [70]
			71, // [71]
			72, // [72]
			73, // [73]
			74, // [74]
			75, // [75]
			76, // [76]
			16735821, // [77]
			78, // [78]
			79, // [79]
			80, // [80]
			81, // [81]
			82, // [82]
			83, // [83]
			84, // [84]

	};

	public static char getChineseLabel(int keycode) {
		char res = 0;
		// Key code 0, negative codes and codes past the table or KeyEvent.getMaxKeyCode() all
		// return char 0.
		if (keycode > 0 && keycode < KeyEvent.getMaxKeyCode()
				&& keycode < chineseLabelTable.length) {
			assert ((chineseLabelTable[keycode] & 0xff) == keycode);
			// Shifting by 8 drops the key-code byte. For an entry that equals its own index, such
			// as 17, the result is char 0.
			res = (char) (chineseLabelTable[keycode] >> 8);
		}
		return res;
	}
}
