/*
 * Opens the recent-games SQLite database for RecentGameDao and creates or resets its single table,
 * which holds one row per game with an id, app name, package name and file path.
 */
package com.galdevik.menu.recentdb;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLITE database settings
 */
final class RecentGameDbHelper extends SQLiteOpenHelper {
  /**
   * @param context
   *          content of page
   */
  RecentGameDbHelper(final Context context) {
	super(context, RecentGameDao.RECENTGAMEDB, null, 1);
  }


  @Override
public void onCreate(final SQLiteDatabase database) {
    try {
        // Autoincrement gives each inserted row an id above any used before, so the newest
        // inserted row sorts first under id descending.
        database.execSQL("create table recentGameTb"
          + "( _id integer primary key autoincrement, appName text not null,"
          + "packageName text not null,filePath text not null);");
    } catch (SQLException e) {
        // A failed create is only printed, so the table may be missing afterwards.
        e.printStackTrace();

    }
  }


@Override
public void onUpgrade(final SQLiteDatabase database, final int oldVersion,
      final int newVersion) {
	// Upgrading discards every stored record and recreates the empty table.
	database.execSQL("DROP TABLE IF EXISTS recentGameTb "); //$NON-NLS-1$
   onCreate(database);
  }

}
