/*
 * Builds the GameConfig.db schema at version 7: local and remote tables with the same columns for
 * per-package configs, and an intercept table holding package names. Whenever the stored version
 * differs from 7, onUpgrade drops all three tables and recreates them, so every stored row is lost
 * on upgrade.
 */
package com.galdevik.tvgamepad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, "GameConfig.db", null, 7);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DebugTool.warn("SqliteHelper", "[onCreate] sqlite");
		String remoteTableSql = "create table remote (id integer primary key autoincrement, pkgName text, keyboard blob, gamepad blob, runtimes integer default 0, mode integer default 0);";
		db.execSQL(remoteTableSql);
		String localTableSql = "create table local (id integer primary key autoincrement, pkgName text, keyboard blob, gamepad blob, runtimes integer default 0, mode integer default 0);";
		db.execSQL(localTableSql);
		String interceptSql = "create table intercept (id integer primary key autoincrement, pkgName text);";
		// 拦截名单
		db.execSQL(interceptSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugTool.warn("SqliteHelper", "[onUpgrade] ");
		// The names dropped here come from SqliteHelper's constants and must match the literal
		// table names in onCreate.
		db.execSQL("drop table " + SqliteHelper.TABLE_NAME_REMOTE);
		db.execSQL("drop table " + SqliteHelper.TABLE_NAME_LOCAL);
		db.execSQL("drop table " + SqliteHelper.TABLE_NAME_INTERCEPT);
		onCreate(db);
	}

}
