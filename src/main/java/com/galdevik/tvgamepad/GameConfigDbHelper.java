/*
 * Creates and versions the SQLite file that holds game configurations. The remote and local tables
 * share one column layout (package name, keyboard and gamepad blobs, run count and mode), and the
 * intercept table holds package names only.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GameConfigDbHelper extends SQLiteOpenHelper {
	public GameConfigDbHelper(final Context context) {
		super(context, "GameConfig.db", null, 7);
	}

	@Override
	public final void onCreate(final SQLiteDatabase db) {
		db.execSQL("create table remote (id integer primary key autoincrement, pkgName text,"
				+ " keyboard blob, gamepad blob, runtimes integer default 0, mode integer default 0);");
		db.execSQL("create table local (id integer primary key autoincrement, pkgName text,"
				+ " keyboard blob, gamepad blob, runtimes integer default 0, mode integer default 0);");
		db.execSQL("create table intercept (id integer primary key autoincrement, pkgName text);");
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {
		// Any version change drops all three tables and rebuilds them, so every stored
		// configuration is lost on upgrade.
		db.execSQL("drop table remote");
		db.execSQL("drop table local");
		db.execSQL("drop table intercept");
		onCreate(db);
	}
}
