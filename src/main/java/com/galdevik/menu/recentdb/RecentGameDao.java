package com.galdevik.menu.recentdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data Access Object for looking up and persisting recent game info in the
 * database. Useful for doing CRUD operations.
 */
public final class RecentGameDao {
  // Table and columnNames
  public static final String RECENTGAMEDB = "RecentGameDB";
  // 完整的表字段
  static final String DATABASE_TABLE= "recentGameTb";
  public static final String KEY_APPNAME = "appName";
  public static final String KEY_PKGNAME = "packageName";
  public static final String KEY_FILEPATH = "filePath";
  public static final String KEY_ID = "_id";
  /**
   * SQLiteDatabase.query appends this text after ORDER BY, so the limit goes with it and the
   * cursor holds at most the ten highest ids, newest first.
   */
  private static final String ORDER_BY = "_id  DESC limit 10 ;";
  /**
   * Same trick with limit 1: at most one row, the highest id in the table.
   */
  private static final String ORDER_BY_LAST_ID = "_id  DESC limit 1 ; ";
  SQLiteDatabase database;

  // Context of page
  final Context context;

  // Helper to create/open the database
  RecentGameDbHelper dbHelper;

  /**
   * @param context
   *          content of page
   */
  public RecentGameDao(final Context context) {
	this.context = context;
	dbHelper = new RecentGameDbHelper(this.context);
  }

  /**
   * Open/Create the database
   * 
   * @return the current object of RecentGameDao
   */
  public RecentGameDao open() {
	  // Must be called before any query or update, since database stays null until then.
	  database = dbHelper.getWritableDatabase();
		return this;
	}
  /**
   * Gives the record of the given package the id after the given index.
   * 
   * @param packageName
   *          package name of the game
   * @return true if a record was updated
   */
  public boolean updateRecentGame(String packageName, long recentGameIndex) {
	ContentValues args = new ContentValues();
	// One past the current highest id makes this row sort first in queryRecentGames; with an empty
	// table the index is -1, so the id becomes 0.
	args.put(KEY_ID, recentGameIndex+1);
	return database.update(DATABASE_TABLE, args, getAppWhereCondition(KEY_PKGNAME),
			new String[] {String.valueOf(packageName)}) > 0;
  }


  /**
   * Records a game that has no record yet; autoincrement gives it the highest id, so it is listed first.
   */
  public void insertRecentGame(String appName, String packageName, String filePath) {
	ContentValues args = new ContentValues();
	args.put(KEY_APPNAME, appName);
	args.put(KEY_PKGNAME, packageName);
	args.put(KEY_FILEPATH, filePath);
	database.insert(DATABASE_TABLE, null, args);
  }

  /**
   * Close the SQLite database
   */
  public void close() {
	dbHelper.close();
  }


  /**
   * Query the ten most recent records
   * 
   * @return the most recent records
   */
  public Cursor queryRecentGames() {
	return database.query(RecentGameDao.DATABASE_TABLE, 
				new String[] {
			 KEY_ID,
			 KEY_APPNAME,
		     KEY_PKGNAME,
		     KEY_FILEPATH
		} , null,
		   null, null, null, ORDER_BY);
  }
  

  public long getLastRecentId() {
	  
	    Cursor mCursor = database.query(RecentGameDao.DATABASE_TABLE, new String[] {
			     KEY_ID
			} , null,
			   null, null, null, ORDER_BY_LAST_ID);
      // Stays -1 when the table has no rows.
      long lastId = -1;
      if (mCursor.moveToFirst()) {
          do {
        	  // The query yields at most one row, so the loop body runs at most once.
        	  lastId = Integer.parseInt(mCursor.getString(0));
          } while (mCursor.moveToNext());
      }
      // Closed whether or not it held a record.
      mCursor.close();
      return lastId;

  }


  /**
   * Builds "key = ?" so the value is bound through whereArgs rather than spliced into the SQL.
   */
  private static String getAppWhereCondition(String key) {
	  return key + " = ?"; 
  }
 
  
}
