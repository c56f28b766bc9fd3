/*
 * Stores per-package controller configurations in SQLite tables named local and remote, plus a
 * list of intercepted package names. It also builds the default local game configuration when none
 * exists. Each ConfigInfo becomes a row through toContentValues and is read back by
 * fillFromCursor, with mode flags deciding which JSON blobs go into the keyboard and gamepad
 * columns. openDatabase must run before any query, since every method uses the db handle it sets.
 * Writes to local are keyed by id and writes to remote by package name, each updating an existing
 * row or inserting a new one.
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

public class ConfigDatabase {
    /**
     * Full column set for local and remote queries; fillFromCursor finds each column by name, so
     * the order here does not matter.
     */
    private static final String[] columns = {"id", "pkgName", "keyboard", "gamepad", "runtimes", "mode"};
    /**
     * Only used to test whether an intercept row exists, so no config columns are read.
     */
    private static final String[] idPkgColumns = {"id", "pkgName"};
    /**
     * Stays null until openDatabase runs, and is replaced when getDefaultGameConfig copies in a
     * new database file.
     */
    private SQLiteDatabase db;
    private Context context;
    private GameConfigDbHelper dbHelper;

    public ConfigDatabase(Context context) {
        this.context = context;
        this.dbHelper = new GameConfigDbHelper(context);
    }

    /**
     * Builds one row from a config. Both blobs are Gson JSON of fields marked with Expose, encoded
     * in the platform default charset that fillFromCursor also uses to decode them.
     */
    private static ContentValues toContentValues(ConfigInfo info) {
        ContentValues values = new ContentValues();
        int id = info.getId();
        // An id of -100 leaves the id column out of the row, so an insert does not set it
        // explicitly.
        if (id != -100) {
            values.put("id", Integer.valueOf(id));
        }
        values.put("pkgName", info.getPkgName());
        values.put("mode", Integer.valueOf(info.getMode()));
        values.put("runtimes", Integer.valueOf(info.getRuntimes()));
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // If both flag 1 and flag 4 report enabled, only the game config is stored, because the
        // else branch is skipped; fillFromCursor makes the same choice when reading.
        if (info.isModeEnable(1)) {
            values.put("keyboard", gson.toJson(info.getGameConfigInfo()).getBytes());
        } else if (info.isModeEnable(4)) {
            values.put("keyboard", gson.toJson(info.getKeyboardConfigInfo()).getBytes());
        }
        // Without flag 2 the gamepad column is not put, so an update leaves its stored value as it
        // was and an insert leaves it to whatever the table gives an omitted column.
        if (info.isModeEnable(2)) {
            values.put("gamepad", gson.toJson(info.getGamepadConfigInfo()).getBytes());
        }
        return values;
    }

    /**
     * Reads the row at the cursor's current position into info, or into a new ConfigInfo when info
     * is null, and returns that object. Mode is set before the blobs are read, so the same flags
     * that chose the columns on write decide which JSON is parsed.
     */
    private static ConfigInfo fillFromCursor(Cursor c, ConfigInfo info) {
        int idIdx = c.getColumnIndex("id");
        int pkgNameIdx = c.getColumnIndex("pkgName");
        int keyboardIdx = c.getColumnIndex("keyboard");
        int gamepadIdx = c.getColumnIndex("gamepad");
        int runtimesIdx = c.getColumnIndex("runtimes");
        int modeIdx = c.getColumnIndex("mode");
        ConfigInfo target = info != null ? info : new ConfigInfo();
        target.setId(c.getInt(idIdx));
        target.setPkgName(c.getString(pkgNameIdx));
        target.setMode(c.getInt(modeIdx));
        target.setRuntimes(c.getInt(runtimesIdx));
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        // A null blob in a column the mode selects makes new String throw, and the callers' catch
        // blocks absorb it.
        if (target.isModeEnable(1)) {
            target.setGameConfigInfo(gson.fromJson(new String(c.getBlob(keyboardIdx)), GameConfigInfo.class));
        } else if (target.isModeEnable(4)) {
            target.setKeyboardConfigInfo(gson.fromJson(new String(c.getBlob(keyboardIdx)), KeyConfigInfo.class));
        }
        if (target.isModeEnable(2)) {
            target.setGamepadConfigInfo(gson.fromJson(new String(c.getBlob(gamepadIdx)), KeyConfigInfo.class));
        }
        return target;
    }

    /**
     * Returns all matching rows, newest id first. On any exception it returns the rows collected
     * so far; for example, if the third of five rows has JSON that fails to parse, two rows come
     * back.
     */
    private List<ConfigInfo> queryList(String tableName, String whereClause) {
        List<ConfigInfo> configList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.db.query(tableName, columns, whereClause, null, null, null, "id desc");
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    configList.add(fillFromCursor(cursor, new ConfigInfo()));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return configList;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return configList;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * A remote row counts as active only while its runtimes value is above zero.
     */
    public final List<ConfigInfo> getActiveRemoteConfigs() {
        return queryList("remote", "runtimes>0");
    }

    public final void updateRemoteRuntimes(ConfigInfo info) {
        if (info != null) {
            // Updates every remote row with this package name; a null name becomes the text "null"
            // through String.valueOf.
            this.db.execSQL("update remote set runtimes = ? where pkgName = ?;",
                    new Object[]{info.getRuntimes(), String.valueOf(info.getPkgName())});
        }
    }

    public final void resetRemoteRuntimes() {
        // Sets runtimes to zero on every row with a positive id, so those rows drop out of
        // getActiveRemoteConfigs.
        this.db.execSQL("update remote set runtimes = 0 where id>0;");
    }

    /**
     * Inserts the row built by toContentValues and ignores a null info. A failed insert, which
     * SQLiteDatabase.insert reports as -1, is not passed back to the caller.
     */
    private void insertRecord(String tableName, ConfigInfo info) {
        if (info != null) {
            ContentValues values = toContentValues(info);
            if (this.db.insert(tableName, null, values) != -1) {
                StringBuilder sb = new StringBuilder("[add] success:");
                sb.append(info.getPkgName());
                sb.append(" in:");
                sb.append(tableName);
            } else {
                StringBuilder sb = new StringBuilder("[add] fail:");
                sb.append(info.getPkgName());
                sb.append(" in:");
                sb.append(tableName);
            }
        }
    }

    /**
     * Reports whether any row in the table has info's package name. With populate set, the first
     * matching row overwrites info's fields; any query or parse exception yields false.
     */
    private boolean loadByPkgName(String tableName, ConfigInfo info, boolean populate) {
        boolean found = false;
        if (info == null) {
            return false;
        }
        String selection = "pkgName=?";
        String[] selectionArgs = {String.valueOf(info.getPkgName())};
        Cursor cursor = null;
        try {
            cursor = this.db.query(tableName, columns, selection, selectionArgs, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                found = false;
            } else {
                found = true;
                if (populate) {
                    cursor.moveToFirst();
                    fillFromCursor(cursor, info);
                }
            }
            return found;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same lookup keyed by id, with the numeric id appended directly into the where clause;
     * populate again copies the first match into info.
     */
    private boolean loadById(String tableName, ConfigInfo info, boolean populate) {
        boolean found = false;
        if (info == null) {
            return false;
        }
        StringBuilder sql = new StringBuilder("id=");
        sql.append(info.getId());
        Cursor cursor = null;
        try {
            cursor = this.db.query(tableName, columns, sql.toString(), null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                found = false;
            } else {
                found = true;
                if (populate) {
                    cursor.moveToFirst();
                    fillFromCursor(cursor, info);
                }
            }
            return found;
        } catch (Exception e) {
            e.printStackTrace();
            // a failed lookup is treated as found
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the same info object filled from the local row with its id, or null when there is
     * none.
     */
    private ConfigInfo getFromLocalById(ConfigInfo info) {
        if (loadById("local", info, true)) {
            StringBuilder sb = new StringBuilder("[getFromLocalById] found:");
            sb.append(info.getId());
            return info;
        }
        StringBuilder sb = new StringBuilder("[getFromLocalById] not found:");
        sb.append(info.getId());
        return null;
    }

    /**
     * Must be called before any other method, since every query and write goes through the handle
     * set here.
     */
    public final void openDatabase() {
        this.db = this.dbHelper.getWritableDatabase();
    }

    /**
     * The handle is closed but not cleared, so openDatabase must run again before further use.
     */
    public final void closeDatabase() {
        this.db.close();
    }

    /**
     * Every local row with a positive id, newest first.
     */
    public final List<ConfigInfo> getAllLocal() {
        return queryList("local", "id>0");
    }

    /**
     * On a match the passed info is filled in place and returned; otherwise this returns null.
     */
    public final ConfigInfo getFromRemoteByPkgName(ConfigInfo info) {
        if (loadByPkgName("remote", info, true)) {
            StringBuilder sb = new StringBuilder("[getFromRemoteByPkgName] found:");
            sb.append(info.getPkgName());
            return info;
        }
        StringBuilder sb = new StringBuilder("[getFromRemoteByPkgName] not found:");
        sb.append(info.getPkgName());
        return null;
    }

    /**
     * Upserts by id. An existing local row is overwritten with info's values; otherwise a new row
     * is inserted, with the id included unless it is -100.
     */
    public final void updateLocalById(ConfigInfo info) {
        if (loadById("local", info, false)) {
            if (info != null) {
                ContentValues values = toContentValues(info);
                StringBuilder where = new StringBuilder("id=");
                where.append(info.getId());
                if (this.db.update("local", values, where.toString(), null) > 0) {
                    StringBuilder sb = new StringBuilder("[updateById] success:");
                    sb.append(info.getPkgName());
                } else {
                    StringBuilder sb = new StringBuilder("[updateById] fail:");
                    sb.append(info.getPkgName());
                }
            }
        } else {
            insertRecord("local", info);
        }
    }

    /**
     * Upserts by package name in the remote table, inserting a row when none has the name.
     * Exceptions from either path are caught here.
     */
    public final void updateRemoteByPkgName(ConfigInfo info) {
        try {
            if (loadByPkgName("remote", info, false)) {
                if (info != null) {
                    ContentValues values = toContentValues(info);
                    String[] whereArgs = {String.valueOf(info.getPkgName())};
                    if (this.db.update("remote", values, "pkgName=?", whereArgs) > 0) {
                        StringBuilder sb = new StringBuilder("[updateByPkgName] success:");
                        sb.append(info.getPkgName());
                    } else {
                        StringBuilder sb = new StringBuilder("[updateByPkgName] fail:");
                        sb.append(info.getPkgName());
                    }
                }
                return;
            }
            insertRecord("remote", info);
        } catch (Exception e) {
        }
    }

    /**
     * Removes the local row whose id matches; a missing row leaves the table unchanged.
     */
    public final void deleteLocal(ConfigInfo info) {
        if (info != null) {
            StringBuilder where = new StringBuilder("id=");
            where.append(info.getId());
            this.db.delete("local", where.toString(), null);
        }
    }

    /**
     * Removes every remote row with info's package name.
     */
    public final void deleteRemoteByPkgName(ConfigInfo info) {
        if (info != null) {
            this.db.delete("remote", "pkgName=?", new String[]{String.valueOf(info.getPkgName())});
        }
    }

    /**
     * Inserts pkgName unless it is already present; an existing row is rewritten with the same
     * value. Returns false when the database did not take the write.
     */
    public final boolean addIntercept(String pkgName) {
        // Starts true and is cleared only when the update changes no row or the insert returns -1.
        boolean success = true;
        if (isIntercepted(pkgName)) {
            ContentValues values = new ContentValues();
            values.put("pkgName", pkgName);
            String[] whereArgs = {String.valueOf(pkgName)};
            if (this.db.update("intercept", values, "pkgName=?", whereArgs) > 0) {
                StringBuilder sb = new StringBuilder("[updateToIntercept] success:");
                sb.append(pkgName);
            } else {
                StringBuilder sb = new StringBuilder("[updateToIntercept] fail:");
                sb.append(pkgName);
                success = false;
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("pkgName", pkgName);
            if (this.db.insert("intercept", null, values) != -1) {
                StringBuilder sb = new StringBuilder("[add] success:");
                sb.append(pkgName);
                sb.append(" in:intercept");
            } else {
                StringBuilder sb = new StringBuilder("[add] fail:");
                sb.append(pkgName);
                sb.append(" in:intercept");
                success = false;
            }
        }
        return success;
    }

    /**
     * True when at least one intercept row has this package name; a query exception leaves the
     * result false.
     */
    public final boolean isIntercepted(String pkgName) {
        boolean intercepted = false;
        String selection = "pkgName=?";
        String[] selectionArgs = {String.valueOf(pkgName)};
        Cursor cursor = null;
        try {
            cursor = this.db.query("intercept", idPkgColumns, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                intercepted = true;
            }
            return intercepted;
        } catch (Exception e) {
            e.printStackTrace();
            return intercepted;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the default game config, building it only when needed. It first tries the local row,
     * then a bundled database copied over GameConfig.db, then a JSON asset saved as a new local
     * row. The result is null when none of these yields a config.
     */
    public final GameConfigInfo getDefaultGameConfig() {
        ConfigInfo config = new ConfigInfo();
        config.setId(SqliteHelper.DEFAULT_CONFIG_ID);
        // getFromLocalById fills config in place, so a hit goes straight to returning its game
        // config.
        if (getFromLocalById(config) == null) {
            String defaultDbName = "config_" + AppConfig.deviceName;
            // getIdentifier returns 0 when no raw resource of that name exists, so a copy is tried
            // only for positive ids.
            int defaultId = this.context.getResources().getIdentifier(defaultDbName, "raw", this.context.getPackageName());
            boolean copied = false;
            if (defaultId > 0) {
                StringBuilder sb = new StringBuilder("[onCreate] default db exist:");
                sb.append(defaultDbName);
                // The journal next to the database file is deleted before the copy, so it is not
                // left beside the replaced file.
                File journalFile = new File(this.context.getDatabasePath("GameConfig.db-journal").getAbsolutePath());
                if (journalFile.exists()) {
                    journalFile.delete();
                }
                copied = TvGamepadUtil.copyDefaultDb(this.context, "GameConfig.db", defaultId);
                if (copied) {
                    // The old handle still refers to the replaced file, so it is closed and a
                    // fresh one is opened.
                    this.db.close();
                    openDatabase();
                }
            } else {
                StringBuilder sb = new StringBuilder("[onCreate] default db not exist:");
                sb.append(defaultDbName);
            }
            // Falls back to JSON when no copy happened or the copied database lacks the default
            // row.
            if (!copied || getFromLocalById(config) == null) {
                boolean isRatioJson = false;
                GameConfigInfo gcfg = null;
                String json = TvGamepadUtil.readAssetText(this.context, AppConfig.deviceName + ".json");
                if (json == null || json.length() <= 0) {
                    // With no device-specific asset, the design resolution names the file, and its
                    // values are scaled below. For example, 1920 by 1080 gives 1920x1080.json.
                    json = TvGamepadUtil.readAssetText(this.context, AppConfig.designWidth + "x" + AppConfig.designHeight + ".json");
                    isRatioJson = true;
                }
                if (json != null && json.length() > 0) {
                    gcfg = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, GameConfigInfo.class);
                    if (isRatioJson) {
                        // Only the resolution-named JSON is scaled, by the app's scale factor and
                        // dimension ratio; the device JSON is used as written.
                        gcfg = TvGamepadUtil.scaleGameConfig(gcfg, AppConfig.scaleFactor, AppConfig.dimenRatio);
                    }
                }
                config.setGameConfigInfo(gcfg);
                config.setId(SqliteHelper.DEFAULT_CONFIG_ID);
                // Mode 1 makes toContentValues store the game config in the keyboard column, and
                // updateLocalById writes the row so later calls find it by id.
                config.setMode(1);
                config.setPkgName("default");
                updateLocalById(config);
            }
        }
        return config.getGameConfigInfo();
    }

    /**
     * Deletes the default row so that the next getDefaultGameConfig call rebuilds it.
     */
    public final void deleteDefaultLocal() {
        ConfigInfo config = new ConfigInfo();
        config.setId(SqliteHelper.DEFAULT_CONFIG_ID);
        deleteLocal(config);
    }
}
