package com.galdevik.tvgamepad;

import android.content.Context;

import com.galdevik.tvgamepad.entity.ConfigInfo;

/**
 * Input's config store: the config database, and the config that a match keeps for its package
 * (clear, save, commit), stored in the remote table, from where the next start of the game takes it.
 */
final class ConfigStore extends ConfigDatabase {
	private ConfigInfo saved;
	/** The package whose config floats (isfloat 1), when the one saved does. */
	String floatPackage;

	ConfigStore(Context context) {
		super(context);
	}

	void clear() {
		saved = null;
		floatPackage = null;
	}

	void save(ConfigInfo info) {
		saved = info;
	}

	void setPackageName(String packageName) {
		floatPackage = packageName;
	}

	void commit() {
		openDatabase();
		updateRemoteByPkgName(saved);
		closeDatabase();
	}
}
