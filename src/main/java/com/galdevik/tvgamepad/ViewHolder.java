package com.galdevik.tvgamepad;

import android.widget.TextView;

import com.galdevik.tvgamepad.entity.ConfigInfo;

/**
 * Row of GameAdapter; the row view carries it as its tag.
 */
final class ViewHolder {
	TextView textView;
	ConfigInfo configInfo;

	ViewHolder(GameAdapter adapter) {
	}
}
