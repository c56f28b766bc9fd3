/*
 * Stores per-package key-mapping configurations in the local and remote tables and package names
 * in the intercept table, using the database opened through DatabaseHelper. toContentValues
 * flattens a ConfigInfo, and its mode decides which JSON blob goes into the keyboard and gamepad
 * columns. fillFromCursor rebuilds it with the same mode checks. open() must run before any other
 * call, because every query uses the database field it sets. Local rows are looked up by id and
 * remote rows by package name, and the save methods update a matching row or else insert one.
 */
package com.galdevik.tvgamepad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdevik.tvgamepad.entity.ConfigInfo;
import com.galdevik.tvgamepad.entity.GameConfigInfo;
import com.galdevik.tvgamepad.entity.KeyConfigInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SqliteHelper {

	/**
	 * Reserved ids for special local rows. getAllFromLocal filters on id>0, so rows with these ids
	 * never appear in its list.
	 */
	public static final int DEFAULT_CONFIG_ID = -110;
	public static final int LAST_CONFIG_ID = -111;

	// 本地表
	public static final String TABLE_NAME_LOCAL = "local";
	// 远程表
	public static final String TABLE_NAME_REMOTE = "remote";

	public static final String TABLE_NAME_INTERCEPT = "intercept";

	// 字段
	public static final String TABLE_COL_ID = "id";
	public static final String TABLE_COL_PACKAGE_NAME = "pkgName";
	public static final String TABLE_COL_KEYBOARD = "keyboard";
	public static final String TABLE_COL_GAMEPAD = "gamepad";
	public static final String TABLE_COL_MODE = "mode";
	public static final String TABLE_COL_RUNTIMES = "runtimes";

	// 字段数组
	private static final String[] columns = { TABLE_COL_ID,
			TABLE_COL_PACKAGE_NAME, TABLE_COL_KEYBOARD, TABLE_COL_GAMEPAD,
			TABLE_COL_RUNTIMES, TABLE_COL_MODE };


	private static final String[] idAndPkgColumns = { TABLE_COL_ID,
		TABLE_COL_PACKAGE_NAME };

	/**
	 * Used by getDefaultConfig to reach raw resources, assets and the database file path.
	 */
	private Context context;

	/**
	 * Null until open() runs. close() and the reopen in getDefaultConfig replace it.
	 */
	private SQLiteDatabase database;

	private DatabaseHelper dbHelper;

	public SqliteHelper(Context ctx) {
		this.context = ctx;
		this.dbHelper = new DatabaseHelper(ctx);
	}

	private static ContentValues toContentValues(ConfigInfo info) {
		ContentValues values = new ContentValues();
		if (info.getId() != -100) {
			values.put(TABLE_COL_ID, info.getId());
		}
		values.put(TABLE_COL_PACKAGE_NAME, info.getPkgName());
		values.put(TABLE_COL_MODE, info.getMode());
		values.put(TABLE_COL_RUNTIMES, info.getRuntimes());
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		if (info.isModeEnable(1)) {
			values.put(TABLE_COL_KEYBOARD, gson
					.toJson(info.getGameConfigInfo()).getBytes());
		} else if (info.isModeEnable(4)) {
			values.put(TABLE_COL_KEYBOARD, gson.toJson(
					info.getKeyboardConfigInfo()).getBytes());
		}
		if (info.isModeEnable(2)) {
			values.put(TABLE_COL_GAMEPAD, gson.toJson(
					info.getGamepadConfigInfo()).getBytes());
		}
		return values;
	}

	/**
	 * The mode is read before the blobs, and the blobs are decoded with the same mode rules as
	 * toContentValues, so the two methods must change together. A null info gets a new object.
	 * Otherwise the caller's object is overwritten in place and returned.
	 */
	private static ConfigInfo fillFromCursor(Cursor cursor, ConfigInfo info) {
		int nId = cursor.getColumnIndex(TABLE_COL_ID);
		int nPkgName = cursor.getColumnIndex(TABLE_COL_PACKAGE_NAME);
		int nKeyboard = cursor.getColumnIndex(TABLE_COL_KEYBOARD);
		int nGamepad = cursor.getColumnIndex(TABLE_COL_GAMEPAD);
		int nRunTimes = cursor.getColumnIndex(TABLE_COL_RUNTIMES);
		int nMode = cursor.getColumnIndex(TABLE_COL_MODE);
		if (info == null) {
			info = new ConfigInfo();
		}
		info.setId(cursor.getInt(nId));
		info.setPkgName(cursor.getString(nPkgName));
		info.setMode(cursor.getInt(nMode));
		info.setRuntimes(cursor.getInt(nRunTimes));
		GsonBuilder builder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
		Gson gson = builder.create();
		if (info.isModeEnable(1)) {
			// The bytes are decoded with the platform default charset, the same one getBytes()
			// used when writing.
			byte[] content = cursor.getBlob(nKeyboard);
			info.setGameConfigInfo(gson.fromJson(new String(content),
					GameConfigInfo.class));
		} else if (info.isModeEnable(4)) {
			byte[] content = cursor.getBlob(nKeyboard);
			info.setKeyboardConfigInfo(gson.fromJson(new String(content),
					KeyConfigInfo.class));
		}
		if (info.isModeEnable(2)) {
			byte[] content = cursor.getBlob(nGamepad);
			info.setGamepadConfigInfo(gson.fromJson(new String(content),
					KeyConfigInfo.class));
		}
		return info;
	}

	/**
	 * Returns rows with the highest id first. Any error is printed and the rows read so far are
	 * returned, so an empty list may mean no match or a failure. The cursor is closed in every
	 * case.
	 */
	private List<ConfigInfo> queryConfigs(String table, String where) {
		List<ConfigInfo> infos = new ArrayList<ConfigInfo>();
		Cursor cursor = null;
		try {
			cursor = this.database.query(table, columns, where, null, null,
					null, TABLE_COL_ID + " desc");
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				for (int i = 0; i < count; i++) {
					cursor.moveToPosition(i);
					ConfigInfo info = new ConfigInfo();
					fillFromCursor(cursor, info);
					infos.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}

	private void addConfig(String table, ConfigInfo info) {
		if (info == null) {
			DebugTool.warn("SqliteHelper", "[add] invalid argument:ConfigInfo null");
			return;
		}
		ContentValues values = toContentValues(info);
		// Insert returns -1 on failure, which is only logged, so callers cannot tell whether the
		// row was added.
		if (database.insert(table, null, values) != -1) {
			DebugTool.info("SqliteHelper", "[add] success:" + info.getPkgName() + " in:" + table);
		} else {
			DebugTool.info("SqliteHelper", "[add] fail:" + info.getPkgName() + " in:" + table);
		}
	}

	private boolean existsByPkgName(String table, ConfigInfo info,
			boolean fillAll) {
		Cursor cursor = null;
		if (info != null) {
			try {
				// The package name is bound as a parameter. A null name becomes the text "null"
				// through String.valueOf.
				String where = TABLE_COL_PACKAGE_NAME + "=?";
				cursor = this.database.query(table, columns, where,
						new String[] { String.valueOf(info.getPkgName()) }, null,
						null, null);
				if (cursor != null && cursor.getCount() > 0) {
					// With fillAll, the first matching row overwrites the fields of info. Without
					// it, info is left untouched.
					if (fillAll) {
						cursor.moveToFirst();
						fillFromCursor(cursor, info);
					}
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
				DebugTool.warn("SqliteHelper", "[getByPkgName] invalid argument:ConfigInfo null");
		}
		return false;
	}

	private boolean existsById(String table, ConfigInfo info, boolean fillAll) {
		boolean exist = false;
		Cursor cursor = null;
		if (info == null) {
			DebugTool.warn("SqliteHelper", "[getById] invalid argument:GameConfigInfo null");
			return exist;
		}
		try {
			// The int id is written into the where text as a number.
			String where = TABLE_COL_ID + "=" + info.getId();
			cursor = this.database.query(table, columns, where, null, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (fillAll) {
					cursor.moveToFirst();
					fillFromCursor(cursor, info);
				}
				exist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// a failed query is reported as found
			exist = true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}

	private void deleteById(String table, ConfigInfo info) {
		if (info == null) {
			DebugTool.warn("SqliteHelper", "[deleteById] invalid argument:ConfigInfo null");
			return;
		}
		// The count of deleted rows is ignored, so an id that is not present changes nothing and
		// reports nothing.
		this.database.delete(table, TABLE_COL_ID + "=" + info.getId(), null);
	}

	public void addToLocal(ConfigInfo info) {
		addConfig(TABLE_NAME_LOCAL, info);
	}

	public void addToRemote(ConfigInfo info) {
		addConfig(TABLE_NAME_REMOTE, info);
	}

	public void clearRunCount() {
		DebugTool.info("SqliteHelper", "[clearRunCount] ");
		// Resets every remote row with a positive id. Afterwards getAllRunFromRemote returns
		// nothing until counts are raised again.
		String sql = "update remote set runtimes = 0 where id>0;";
		database.execSQL(sql);
	}

	public void close() {
		// After this call, open() must run again before any other method is used.
		this.database.close();
	}

	/**
	 * Removes the reserved default row, so the next getDefaultConfig call imports it again.
	 */
	public void deleteDefaultConfig() {
		ConfigInfo configInfo = new ConfigInfo();
		configInfo.setId(DEFAULT_CONFIG_ID);
		deleteFromLocalById(configInfo);
	}

	public void deleteFromLocalById(ConfigInfo info) {
		deleteById(TABLE_NAME_LOCAL, info);
	}

	public void deleteFromRemoteById(ConfigInfo info) {
		deleteById(TABLE_NAME_REMOTE, info);
	}

	public void deleteFromRemoteByPkgName(ConfigInfo info) {
		if (info == null) {
			DebugTool.warn("SqliteHelper", "[deleteByPkgName] invalid argument:ConfigInfo null");
			return;
		}
		// Removes every remote row with that package name, not just one.
		String where = TABLE_COL_PACKAGE_NAME + "=?";
		this.database.delete(TABLE_NAME_REMOTE, where,
				new String[] { String.valueOf(info.getPkgName()) });
	}

	public List<ConfigInfo> getAllFromLocal() {
		return queryConfigs(TABLE_NAME_LOCAL, TABLE_COL_ID + ">0");
	}

	public List<ConfigInfo> getAllRunFromRemote() {
		return queryConfigs(TABLE_NAME_REMOTE, TABLE_COL_RUNTIMES + ">0");
	}

	/**
	 * 得到默认TVG配置文件
	 */
	public GameConfigInfo getDefaultConfig() {
		// When the row is found, getFromLocalById fills configInfo in place, and that is the
		// object the final return reads.
		ConfigInfo configInfo = new ConfigInfo();
		configInfo.setId(DEFAULT_CONFIG_ID);
		// 默认配置文件不存在，尝试导入
		if (getFromLocalById(configInfo) == null) {
			boolean imported = false;
			// 尝试从raw里导入数据库文件
			boolean useScaleConfig = false;
			String dbName = "GameConfig.db";
			String defaultConfigDbName = "config_" + Constant.RESOLUTION;

			// getIdentifier returns 0 when the app has no raw resource with this name.
			int id = context.getResources().getIdentifier(defaultConfigDbName,
					"raw", context.getPackageName());
			if (id > 0) {
				DebugTool.info("SqliteHelper",
						"[onCreate] default db exist:" + defaultConfigDbName);
				// A leftover rollback journal beside the database could be replayed against the
				// copied file on the next open, so it is removed before the copy.
				File journalFile = new File(context.getDatabasePath(
						dbName + "-journal").getAbsolutePath());
				if (journalFile.exists()) {
					DebugTool.info("SqliteHelper",
							"[onCreate] delete journal file");
					journalFile.delete();
				}
				imported = Util.copyDefaultDbFromRaw(context, dbName, id);
				if (imported) {
					// Reopening makes the connection read the newly copied file instead of the one
					// that was already open.
					this.close();
					this.open();
				}
			} else {
				DebugTool.info("SqliteHelper",
						"[onCreate] default db not exist:" + defaultConfigDbName);
			}
			// The import counts only when the reserved row can now be read from the copied
			// database.
			if (imported) {
				imported = getFromLocalById(configInfo) != null;
			}
			// 尝试从常用默认配置里导入配置文件
			if (!imported) {
				// 尝试从assets文件夹里导入默认配置文件
				String defaultConfigFileName = Constant.RESOLUTION + ".json";
				String json = Util.getFromAssets(context, defaultConfigFileName);
				// Falls back to the reference-resolution file and marks it for scaling. For
				// example, with no asset for the current resolution, the REFER_WIDTH x
				// REFER_HEIGHT layout is scaled by the relative width and height ratios.
				if (json == null || json.length() <= 0) {
					defaultConfigFileName = Constant.REFER_WIDTH + "x"
							+ Constant.REFER_HEIGHT + ".json";
					json = Util.getFromAssets(context, defaultConfigFileName);
					useScaleConfig = true;
				}
				GameConfigInfo gameConfig = null;
				if (json != null && json.length() > 0) {
					gameConfig = new GsonBuilder()
							.excludeFieldsWithoutExposeAnnotation().create()
							.fromJson(json, GameConfigInfo.class);
					if (useScaleConfig) {
						gameConfig = Util.getScaleGameConfigInfo(gameConfig,
								Constant.RELATIVE_WIDTH_RATIO,
								Constant.RELATIVE_HEIGHT_RATIO);
					}
				}
				// If neither asset could be read, gameConfig stays null, and a null game config is
				// saved and returned.
				configInfo.setGameConfigInfo(gameConfig);
				DebugTool.info("SqliteHelper", "[saveDefaultConfig] ");
				configInfo.setId(DEFAULT_CONFIG_ID);
				// Mode 1 makes toContentValues store the game config in the keyboard column under
				// the reserved id.
				configInfo.setMode(1);
				configInfo.setPkgName("default");
				saveToLocalById(configInfo);
			}
		}
		return configInfo.getGameConfigInfo();
	}

	/**
	 * Returns the same object filled from the row, or null when there is no such row.
	 */
	public ConfigInfo getFromLocalById(ConfigInfo info) {
		if (existsById(TABLE_NAME_LOCAL, info, true)) {
			DebugTool.info("SqliteHelper", "[getFromLocalById] found:"
					+ info.getId());
		} else {
			DebugTool.info("SqliteHelper", "[getFromLocalById] not found:"
					+ info.getId());
			info = null;
		}
		return info;
	}

	/**
	 * Returns the same object filled from the first row with that package name, or null.
	 */
	public ConfigInfo getFromRemoteByPkgName(ConfigInfo info) {
		if (existsByPkgName(TABLE_NAME_REMOTE, info, true)) {
			DebugTool.info("SqliteHelper", "[getFromRemoteByPkgName] found:"
					+ info.getPkgName());
		} else {
			DebugTool.info("SqliteHelper", "[getFromRemoteByPkgName] not found:"
					+ info.getPkgName());
			info = null;
		}
		return info;
	}

	/**
	 * A query error is printed and counted as not present. A null name is matched as the text
	 * "null".
	 */
	public boolean isExistInIntercept(String pkgName) {
		boolean isExist = false;
		
		Cursor cursor = null;
		try {
			String where = TABLE_COL_PACKAGE_NAME + "=?";
			
			cursor = this.database.query(TABLE_NAME_INTERCEPT, idAndPkgColumns, where,
					new String[] { String.valueOf(pkgName) }, null,
					null, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return isExist;
	}

	public void open() {
		// The first open creates the file or runs DatabaseHelper's onCreate or onUpgrade as the
		// version requires.
		this.database = this.dbHelper.getWritableDatabase();
	}

	public boolean saveToIntercept(String pkgName) {
		// The result is false when the database did not take the write.
		boolean success = true;
		// An existing entry is rewritten with the same name, so the update only confirms that a
		// row matched. Otherwise a new row is inserted.
		if (isExistInIntercept(pkgName)) {
			ContentValues values = new ContentValues();
			values.put(TABLE_COL_PACKAGE_NAME, pkgName);
			if (database.update(TABLE_NAME_INTERCEPT, values,
					TABLE_COL_PACKAGE_NAME + "=?",
					new String[] { String.valueOf(pkgName) }) > 0) {
				DebugTool.info("SqliteHelper", "[updateToIntercept] success:"
						+ pkgName);
			} else {
				DebugTool.info("SqliteHelper", "[updateToIntercept] fail:"
						+ pkgName);
				success = false;
			}
		} else {
			ContentValues values = new ContentValues();
			values.put(TABLE_COL_PACKAGE_NAME, pkgName);
			if (database.insert(TABLE_NAME_INTERCEPT, null, values) != -1) {
				DebugTool.info("SqliteHelper", "[add] success:" + pkgName + " in:intercept");
			} else {
				DebugTool.info("SqliteHelper", "[add] fail:" + pkgName + " in:intercept");
				success = false;
			}
		}
		return success;
	}

	public void saveToLocalById(ConfigInfo info) {
		// An id of -100 finds no row, so the insert lets SQLite assign a new id. Because
		// existsById reports a failed lookup as found, an error there leads to the update path.
		if (existsById(TABLE_NAME_LOCAL, info, false)) {
			updateToLocalById(info);
		} else {
			addToLocal(info);
		}
	}

	public void saveToRemoteByPkgName(ConfigInfo info) {
		// Any exception from the lookup, the update or the insert is discarded, so the caller is
		// not told of the failure.
		try {
			if (existsByPkgName(TABLE_NAME_REMOTE, info, false)) {
				updateToRemoteByPkgName(info);
			} else {
				addToRemote(info);
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * 给定ConfigInfo,将其RunCount更新到远程数据库
	 * @param info
	 */
	public void updateRunCountToRemoteByPkgName(ConfigInfo info) {
		DebugTool.info("SqliteHelper", "[updateRunCountToRemoteByPkgName] ");
		if (info == null) {
			DebugTool.warn("SqliteHelper", "[updateRunCountToRemoteByPkgName] invalid argument:GameConfigInfo null");
			return;
		}
		// Only the runtimes column changes, on every remote row with that package name. The count
		// is written into the SQL as a number, and the name is bound.
		String sql = "update remote set runtimes = "
				+ info.getRuntimes()
				+ " where pkgName = ?;";
		database.execSQL(sql, new Object[] { String.valueOf(info.getPkgName()) });
	}

	public void updateToLocalById(ConfigInfo info) {
		if (info == null) {
			DebugTool.warn("SqliteHelper", "[updateById] invalid argument:GameConfigInfo null");
			return;
		}
		// Matches the row by id. Columns that toContentValues leaves out keep their stored values,
		// and a missing id is only logged.
		ContentValues values = toContentValues(info);
		if (database
				.update(TABLE_NAME_LOCAL, values, TABLE_COL_ID + "=" + info.getId(), null) > 0) {
			DebugTool.info("SqliteHelper", "[updateById] success:" + info.getPkgName());
		} else {
			DebugTool.info("SqliteHelper", "[updateById] fail:" + info.getPkgName());
		}
	}

	public void updateToRemoteByPkgName(ConfigInfo info) {
		if (info == null) {
			DebugTool.warn("SqliteHelper", "[updateByPkgName] invalid argument:GameConfigInfo null");
			return;
		}
		// Every remote row with the same package name receives the new values. Blob columns for
		// disabled modes keep their old bytes.
		ContentValues values = toContentValues(info);
		if (database.update(
				TABLE_NAME_REMOTE,
				values,
				TABLE_COL_PACKAGE_NAME + "=?",
				new String[] { String.valueOf(info.getPkgName()) }) > 0) {
			DebugTool.info("SqliteHelper", "[updateByPkgName] success:" + info.getPkgName());
		} else {
			DebugTool.info("SqliteHelper", "[updateByPkgName] fail:" + info.getPkgName());
		}
	}

}
