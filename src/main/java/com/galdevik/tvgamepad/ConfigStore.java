package com.galdevik.tvgamepad;

import android.content.Context;

import com.galdevik.tvgamepad.entity.ConfigInfo;

/**
 * Input's config store: the config database, and the config that a match keeps for its package
 * (clear, save, commit), stored in the remote table, from where the next start of the game takes it.
 */
final class ConfigStore extends ConfigDatabase {
	private ConfigInfo saved;

	ConfigStore(Context context) {
		super(context);
	}

	void clear() {
		saved = null;
	}

	void save(ConfigInfo info) {
		saved = info;
	}

	/** The package of a saved config that floats: nothing keeps it, as the focus view reads isfloat from the layout in use. */
	void setPackageName(String packageName) {
	}

	void commit() {
		openDatabase();
		updateRemoteByPkgName(saved);
		closeDatabase();
	}
}
